/*
 * Compresses a local image, or passes it through unchanged, on a background AsyncTask and hands it
 * to the static upload service with a CDN token. Results come back only through the listener set
 * beforehand. Both upload methods read the shared mListener field when their task runs, so
 * addUploadListener must be called first. mActivity supplies the screen size for the compressing
 * path. A static helper makes and returns an image cache folder under external storage.
 */
package com.dornetec.photo.photopickup.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.dornetec.photo.photopickup.util.DensityUtils;
import com.dornetec.photo.photopickup.util.FileSizeUtil;
import com.torbeto.dianniu.logical.DnApplication;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.File;

public class HeadPresenter {

    public static final String namespace = "dianniu";
    /**
     * 上传图片的回调
     */
    private UploadListener mListener;
    private Activity mActivity;
    /**
     * Holds the value returned by the service's upload call in the compressing path; each call
     * overwrites it.
     */
    private String mTaskId;

    public HeadPresenter(Activity activity) {
        mActivity = activity;
    }


    /**
     * 上传图片的回调
     */
    public void addUploadListener(UploadListener listener) {
        this.mListener = listener;
    }


    /**
     * 上传图片url 可进行压缩
     *
     * @param filePath 路径
     * @param key      上传后的图片名称
     */
    public void uploadImageUrl(final String filePath, final String key) {
        // An empty or null path starts no task, so the listener hears nothing.
        if (!TextUtils.isEmpty(filePath)) {
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    File file = new File(filePath);
                    //先获得图片的尺寸信息
                    BitmapFactory.Options options = FileSizeUtil.getBitmapOptions(file.getPath());
                    int screenWidth = DensityUtils.getWindowWidth(mActivity);//获取屏幕的宽度
                    int screenHeight = DensityUtils.getWindowHeight(mActivity);//获取屏幕的高度
                    int winMaxSize = Math.max(screenWidth, screenHeight);//获取最大的值
                    int bitMapMaxSize = Math.max(options.outWidth, options.outHeight);
                    int scale = 1;
                    // Scale is an integer divisor: when the screen's longer side exceeds the
                    // image's, nothing shrinks; otherwise it is the image's side divided by the
                    // screen's, truncated. For example, 4000 on 1920 gives 2 and halves both
                    // sides, while 3000 on 1920 gives 1.
                    if (winMaxSize > bitMapMaxSize) {
                        scale = 1;
                    } else {
                        scale = Math.max(winMaxSize, bitMapMaxSize) / Math.min(winMaxSize, bitMapMaxSize);
                    }
                    // This compressed JPEG, not the source file, is what gets uploaded and
                    // returned.
                    String resultPath = FileSizeUtil.compressBitmap(mActivity, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG, options.outWidth / scale, options.outHeight / scale, false, key);
                    // The elapsed-time tag sets each request apart; files go under images with key
                    // as alias.
                    UploadOptions uploadOptions = new UploadOptions.Builder().tag(String.valueOf(SystemClock.elapsedRealtime()))
                            .dir("images").aliases(key)
                            .build();
                    // With no service, nothing uploads and the listener is never called.
                    if (DnApplication.wantuService != null) {
                        mTaskId = DnApplication.wantuService.upload(new File(resultPath), uploadOptions, mListener, GlobalContext.getCdnToken());
                    }
                    return resultPath;
                }

                @Override
                protected void onPostExecute(String imagePath) {

                }
            }.execute();
        }
    }

    /**
     * 上传图片url
     *
     * @param filePath 路径
     * @param key      上传后的图片名称
     */
    public void uploadImageNotCompress(final String filePath, final String key) {
        if (!TextUtils.isEmpty(filePath)) {
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    File file = new File(filePath);
                    String resultPath = "";
                    UploadOptions uploadOptions = new UploadOptions.Builder().tag(String.valueOf(SystemClock.elapsedRealtime()))
                            .dir("images").aliases(key)
                            .build();
                    if (DnApplication.wantuService != null) {
                        // The source file is sent unchanged, and the upload's return value is
                        // returned instead of kept in mTaskId.
                        resultPath = DnApplication.wantuService.upload(file, uploadOptions, mListener, GlobalContext.getCdnToken());
                    }
                    return resultPath;
                }

                @Override
                protected void onPostExecute(String imagePath) {

                }
            }.execute();
        }
    }


    /**
     * 获取图片缓存目录
     */
    public static String getImageCacheDir(Context mContext) {
        // Returns the path with a trailing separator, creating the folder on first use.
        String rootPath = Environment.getExternalStorageDirectory() + File.separator + "DnImage" + File.separator;
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return rootPath;
    }

}
