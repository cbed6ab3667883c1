/*
 * Holds one album's name and numeric id; toString lists each declared field by reflection as
 * name=value pairs, returning null if reflection fails.
 */
package com.mt.share.renren;

import java.lang.reflect.Field;

public class AlbumInfo {
	
	public String albumName;
	public int albumId;
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			Field[] fields = this.getClass().getDeclaredFields();
			for (Field f : fields) {
				sb.append(f.getName() + "=" + f.get(this) + "  ");
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
