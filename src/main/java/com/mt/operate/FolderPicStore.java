/*
 * Saves and loads two cached indexes as Java-serialized files under AppPaths.dir: a
 * ListFolderFirstPic in FolderFristPic.xml and a MapFolderAllPic in FolderAllPic.xml, despite the
 * .xml names. Each kind has save, load, delete and exists methods built on the same fixed path.
 * Nothing throws to callers: loads return null, saves return false and deletes only log, so an
 * absent file and an unreadable one look alike to a loader.
 */
package com.mt.operate;

import com.mt.mtgif.AppPaths;
import com.mt.tools.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/*
 * 类的职责：实现对一个类的实例对象的IO流的存储操作，主要有:
 * 		保存一个存储所有文件夹下的第一张图片的类实例【ListFolderFirstPic】
 */
public class FolderPicStore {
	
	/*
	 * 功能；反序列化一个list的对象,存储文件夹下每个文件夹下的选中图片路径
	 * (注：只存储了每个文件夹下的第一图片和每个文件夹下图片选中的第一张图片)
	 * 实现原理：直接从SD卡中读取并反序列化
	 * 返回值：ListFolderFirstPic类型
	 */

	public static ListFolderFirstPic loadFolderList() {
		try {
			// Checked first so a missing cache returns null without an exception being logged.
			File file = new File(AppPaths.dir+"/FolderFristPic.xml");
			if (!file.exists()) {
				return null;
			}
			FileInputStream stream = new FileInputStream(AppPaths.dir+"/FolderFristPic.xml");
			try {
				ObjectInputStream ois = new ObjectInputStream(stream);
				// A stream holding some other class fails this cast; the catch turns that, like
				// any I/O or class-version error, into null.
				return (ListFolderFirstPic) ois.readObject();
			} finally {
				// Closing the file stream releases the handle even when readObject throws.
				stream.close();
			}
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}

	/*
	 * 功能：序列化保存一个list对象到SD卡中
	 * (注：只存储了每个文件夹下的第一图片和每个文件夹下图片选中的第一张图片)
	 * 实现原理：直接将类的实例对象序列化写入到SD卡中
	 * 返回值：是否保存成功
	 */

	public static boolean saveFolderList(ListFolderFirstPic folderList) {
		try {
			File file = new File(AppPaths.dir+"/FolderFristPic.xml");
			if(file.exists() == false){
				file.createNewFile();
			}
			// Opening without append truncates any earlier content, so the file holds only this
			// object.
			FileOutputStream stream = new FileOutputStream(AppPaths.dir+"/FolderFristPic.xml");
			try {
				ObjectOutputStream oos = new ObjectOutputStream(stream);
				oos.writeObject(folderList);
				// Only the file stream is closed below, so this flush is what pushes the object
				// stream's buffered bytes into the file.
				oos.flush();
			} finally {
				stream.close();
			}
			return true;	
		}catch(Exception e){
			Logger.logException(e);
			return false;
		}
	}

	/*
	 * 功能；保存一个MapFolderAllPic的对象
	 * 实现原理：将MapFolderAllPic的对象序列化写入到SD卡中
	 * 返回值：是否成功的存入到SD卡中
	 */

	public static boolean saveAllPics(MapFolderAllPic allPics) {
		try {
			File file = new File(AppPaths.dir+"/FolderAllPic.xml");
			if(file.exists() == false){
				file.createNewFile();
			}
			FileOutputStream stream = new FileOutputStream(AppPaths.dir+"/FolderAllPic.xml");
			try {
				ObjectOutputStream oos = new ObjectOutputStream(stream);
				oos.writeObject(allPics);
				oos.flush();
			} finally {
				stream.close();
			}
			return true;
		} catch (Exception e) {
			Logger.logException(e);
			return false;
		}
	}

	/*
	 * 功能；删除ListFolderFirstPic中存储的文件图片的类的对象
	 * 实现原理：直接删除存储在SD卡中的序列化文件
	 */
	public static void deleteFolderList() {
		try {
			File file = new File(AppPaths.dir+"/FolderFristPic.xml");
			// Deleting an absent file just returns false, which is ignored, so the call is then a
			// no-op.
			file.delete();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/*
	 * 功能；反序列化一个MapFolderAllPic的对象
	 * 实现原理：直接将类的实例对象反序列化
	 * 返回值：保存所有图片信息的MapFolderAllPic对象
	 */

	public static MapFolderAllPic loadAllPics() {
		try {
			File file = new File(AppPaths.dir+"/FolderAllPic.xml");
			if (!file.exists()) {
				return null;
			}
			FileInputStream stream = new FileInputStream(AppPaths.dir+"/FolderAllPic.xml");
			try {
				ObjectInputStream ois = new ObjectInputStream(stream);
				return (MapFolderAllPic) ois.readObject();
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return null;
	}

	/*
	 * 功能；删除MapFolderAllPic的对象，此对象存储在SD卡中
	 * 实现原理：直接删除存储在SD卡上的序列化的文件
	 */
	public static void deleteAllPics() {
		try {
			File file = new File(AppPaths.dir+"/FolderAllPic.xml");
			file.delete();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
	
	public static boolean hasAllPics() {
		// Only tests existence; the file may still fail to deserialize in loadAllPics.
		File file = new File(AppPaths.dir+"/FolderAllPic.xml");
		return file.exists();
	}

	public static boolean hasFolderList() {
		File file = new File(AppPaths.dir+"/FolderFristPic.xml");
		return file.exists();
	}

}
