package com.dornetec.photo.photopickup.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The device's images, read from the media store.
 */
public class MediaUtils {

    /**
     * One picked image: its file on the device and, once uploaded, the name it was stored under.
     * Serializable so that lists of them travel in intents.
     */
    public static class ImageProperty implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 本地文件路径 */
        public String path;
        /** 上传后的图片名称，上传完成前为 null */
        public String desc;

        public ImageProperty(String path) {
            this.path = path;
        }
    }

    /**
     * 查询媒体库中的全部图片，最新的在前。Rows whose file is gone are left out.
     *
     * @throws SecurityException when the app may not read external storage
     */
    public static ArrayList<ImageProperty> getImages(Context context) {
        ArrayList<ImageProperty> images = new ArrayList<ImageProperty>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return images;
        }
        try {
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                if (path != null && new File(path).isFile()) {
                    images.add(new ImageProperty(path));
                }
            }
        } finally {
            cursor.close();
        }
        return images;
    }
}
