/*
 * Backs a list whose items each have an image URL, a title and a description, and caches
 * downloaded images under /sdcard/MTGIF/.temp/ad/. For each row, getView derives a key from the
 * URL's file name. If a key.path record exists, getView reads the image path from that record and
 * decodes the file it names. Otherwise it starts an ImageLoadTask, which shows the download and
 * hands it to an ImageCacheWriter thread that calls saveBitmapToCache. That method writes key.mtd
 * first and key.path second, so a failed image write leaves no record.
 */
package com.mt.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mt.mtgifx.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends BaseAdapter {
    private WeakReference<Context> contextRef;
    /**
     * One holder field is shared by all rows and reset on each getView call, so it only refers to
     * the row being bound during that call.
     */
    private ViewHolder holder;
    private List<String> imageUrls;
    /**
     * The constructor always overwrites these empty lists with the caller's lists. getView indexes
     * all three lists by the same position, so these lists must be at least as long as imageUrls.
     */
    private List<String> descriptions = new ArrayList<String>();
    private List<String> titles = new ArrayList<String>();

    /**
     * The lists are stored as given, not copied, so later changes by the caller show in the
     * adapter.
     */
    public ImageListAdapter(Context context, List<String> imageUrls, List<String> titles, List<String> introduces) {
        this.contextRef = new WeakReference<Context>(context);
        this.imageUrls = imageUrls;
        this.titles = titles;
        this.descriptions = introduces;
    }

    /**
     * Reads the whole record and joins its lines with no separator, so a path written on one line
     * comes back unchanged. If opening or reading fails, the exception is logged and null is
     * returned.
     */
    private String readSavedPath(File pathFile) {
        String path = null;
        BufferedReader bread = null;
        try {
            bread = new BufferedReader(new InputStreamReader(new FileInputStream(pathFile)));
            StringBuilder builder = new StringBuilder();
            while (true) {
                String str = bread.readLine();
                if (str == null) {
                    break;
                }
                builder.append(str);
            }
            path = builder.toString();
            Logger.log("path", "get savePath from SDCard-->" + path);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            com.renvozo.util.common.FileUtils.closeQuietly(bread);
        }
        return path;
    }

    /**
     * Writes the path of fileName.mtd into fileName.path, replacing any earlier content. On
     * failure the exception is logged and no usable record is left, so getView will download the
     * image again.
     */
    private void saveAdPathRecord(String fileName, int position) {
        String pathFileName;
        try {
            File mkdirs = new File("/sdcard/MTGIF/.temp/ad/");
            if (!mkdirs.exists()) {
                mkdirs.mkdirs();
            }
            pathFileName = "/sdcard/MTGIF/.temp/ad/" + fileName + ".path";
            File pathFile = new File(pathFileName);
            if (!pathFile.exists()) {
                pathFile.createNewFile();
            }
            PrintWriter writer = new PrintWriter(new FileOutputStream(pathFile));
            writer.write("/sdcard/MTGIF/.temp/ad/" + fileName + ".mtd");
            writer.close();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * The key is the URL's last path segment without its extension. For example, a URL ending in
     * /img/ad12.png gives ad12 and the file ad12.mtd. A URL with no dot after its last slash makes
     * substring throw, which is caught and logged, so nothing is cached.
     */
    void saveBitmapToCache(String url, Bitmap bitmap, int position) {
        try {
            String fileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
            File mkdirs = new File("/sdcard/MTGIF/.temp/ad/");
            if (!mkdirs.exists()) {
                mkdirs.mkdirs();
            }
            String fullPath = "/sdcard/MTGIF/.temp/ad/" + fileName + ".mtd";
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Only an extension exactly equal to png, in lower case, is encoded as PNG. Every
            // other extension is encoded as JPEG at quality 100. A null bitmap from a failed
            // download throws here, and the exception is only logged.
            if (url.substring(url.lastIndexOf(".") + 1).equals("png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            }
            byte[] b = baos.toByteArray();
            File saveFile = new File(fullPath);
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(saveFile);
            outputStream.write(b);
            outputStream.flush();
            outputStream.close();
            // The record is written after the image file, so it appears only once the image bytes
            // have been written.
            saveAdPathRecord(fileName, position);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Packs the arguments in the order ImageLoadTask.loadBitmap reads them: URL, view, position.
     */
    public void loadImage(ImageView imageView, String url, int position) {
        new ImageLoadTask(this).execute(new Object[]{url, imageView, Integer.valueOf(position)});
    }

    /**
     * Only imageUrls decides how many rows the list has.
     */
    public int getCount() {
        return this.imageUrls.size();
    }

    public Object getItem(int position) {
        return this.imageUrls.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView brings its ViewHolder in the tag, so findViewById runs only for newly
     * inflated rows.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            this.holder = new ViewHolder(this);
            convertView = View.inflate(this.contextRef.get(), R.layout.jingpin_item, null);
            this.holder.imageView = (ImageView) convertView.findViewById(R.id.imageId);
            this.holder.titleView = (TextView) convertView.findViewById(R.id.appName);
            this.holder.descView = (TextView) convertView.findViewById(R.id.appIntroduce);
            convertView.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) convertView.getTag();
        }
        String url = this.imageUrls.get(position);
        // Derives the key the same way saveBitmapToCache does, and both must stay in step or
        // cached images are never found. Here a URL without a dot after its last slash throws
        // outside any try block.
        String subUrl = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        File file = null;
        String savePath = null;
        String savePathFileName = subUrl + ".path";
        Logger.log("test", "save path file name-->" + savePathFileName);
        File pathFile = new File("/sdcard/MTGIF/.temp/ad/" + savePathFileName);
        // If the record exists but its image file is missing or cannot be decoded, the row keeps
        // whatever image it had and no download starts. Only a missing record triggers loadImage.
        if (pathFile.exists()) {
            Logger.log("test", "get image from SDCard");
            try {
                savePath = readSavedPath(pathFile);
                if (savePath != null) {
                    file = new File(savePath);
                    if (file.exists()) {
                        this.holder.imageView.setImageBitmap(BitmapFactory.decodeFile(savePath));
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            Logger.log("test", "get image from web");
            loadImage(this.holder.imageView, this.imageUrls.get(position), position);
        }
        this.holder.titleView.setText(this.titles.get(position));
        this.holder.descView.setText(this.descriptions.get(position));
        return convertView;
    }
}
