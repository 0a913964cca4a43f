/*
 * Saves a remote image into the app's image cache directory and asks the media scanner to index
 * it. Glide fetches the original-size file on an AsyncTask background thread, the file is copied
 * under a new name, and a scan broadcast is sent for the copy. onPostExecute then runs on the main
 * thread and shows the folder in a toast only when a file came back.
 */
package com.torbeto.dianniu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.alibaba.mobileim.channel.util.FileUtils;
import com.dornetec.photo.photopickup.presenter.HeadPresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class Downloader {
    /**
     * 图片保存
     *
     * @param context
     * @param url
     */
    public static void download(final Context context, final String url) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                File file = null;
                try {
                    FutureTarget<File> future = Glide.with(context)
                            .load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    // get() blocks until Glide has the original-size file, which is why the work
                    // runs in doInBackground rather than on the main thread.
                    file = future.get();
                    File appDir = new File(HeadPresenter.getImageCacheDir(context));
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                    // The copy is named by the current milliseconds and always ends in .jpg,
                    // whatever format was downloaded.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    File destFile = new File(appDir, fileName);
                    FileUtils.copyFile(file, destFile);
                    // The scan broadcast asks the media scanner to add the copy to the media
                    // store; the Uri comes from PermissionUtils.openUri.
                    Uri uri = PermissionUtils.getInstance().openUri(new File(destFile.getPath()));
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (Exception e) {
                    // Errors are logged and null is returned, so onPostExecute shows no saved
                    // message.
                    e.printStackTrace();
                    file = null;
                }
                // On success this is Glide's cached file, not the copy; onPostExecute only checks
                // that it is non-null.
                return file;
            }

            @Override
            protected void onPostExecute(Object o) {
                if (o != null) {
                    Notification.showToastMsg(context, "图片已保存到：" + HeadPresenter.getImageCacheDir(context));
                }
            }
        }.execute();
    }
}
