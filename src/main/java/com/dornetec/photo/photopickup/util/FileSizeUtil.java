package com.dornetec.photo.photopickup.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap compression into the app's cache folder, and file sizes.
 */
public class FileSizeUtil {

    /** size units taken by getFileOrFilesSize */
    private static final int SIZETYPE_B = 1;
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    /** JPEG/WEBP quality of the compressed copies */
    private static final int QUALITY = 80;

    /**
     * Reads only the image header: outWidth/outHeight are set, no pixels are decoded. A file that
     * is no image gives -1 for both.
     */
    public static BitmapFactory.Options getBitmapOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * 压缩图片：解码 srcPath，缩放到 width x height，按 format 写入缓存目录下名为 name 的文件。
     *
     * @param filter passed to Bitmap.createScaledBitmap (smoother scaling when true)
     * @return the path of the compressed copy, or srcPath itself when the image cannot be read
     * or written, so the caller can still send the original
     */
    public static String compressBitmap(Context context, String srcPath, Bitmap.CompressFormat format,
                                        int width, int height, boolean filter, String name) {
        Bitmap bitmap = compressBitmap(srcPath, width, height);
        if (bitmap == null) {
            return srcPath;
        }
        if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, filter);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        String path = compressBitmapToCache(context, format, name, bitmap);
        bitmap.recycle();
        return path == null ? srcPath : path;
    }

    /**
     * Decodes the file at about the given size (a power-of-two reduction that keeps it at least
     * that large), for showing it in a view of that size. A width or height of 0 or less (a view
     * not laid out yet) decodes at full size. Null when the file is no image.
     */
    public static Bitmap compressBitmap(String path, int width, int height) {
        BitmapFactory.Options options = getBitmapOptions(path);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            // Halve while the next halving still covers the wanted size: a 4000x3000 photo for a
            // 1000x750 view decodes at 1000x750 (sample 4), for a 900x600 view also at sample 4.
            while (options.outWidth / (sampleSize * 2) >= width
                    && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, decode);
    }

    /**
     * 将bitmap按 format 压缩保存到缓存目录，文件名为 name。
     *
     * @return the file's path, or null when it cannot be written
     */
    public static String compressBitmapToCache(Context context, Bitmap.CompressFormat format, String name,
                                               Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(format, QUALITY, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取文件或文件夹（含其中所有文件）的大小
     *
     * @param sizeType SIZETYPE_B, SIZETYPE_KB, SIZETYPE_MB or SIZETYPE_GB; for example 2 gives
     *                 kilobytes, so a 1.5 MB file gives 1536.0
     * @return 0 for a path that does not exist
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        long size = sizeOf(new File(path));
        switch (sizeType) {
            case SIZETYPE_KB:
                return size / 1024.0;
            case SIZETYPE_MB:
                return size / (1024.0 * 1024.0);
            case SIZETYPE_GB:
                return size / (1024.0 * 1024.0 * 1024.0);
            case SIZETYPE_B:
            default:
                return size;
        }
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
