package com.torbeto.dianniu.video.videoupload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.video.videoupload.impl.TVCUploadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 视频发布：uploads a video file and its cover to the server's upload path
 * (HttpUtil.serverUrl + "upload?name=..&signature=..", which answers {"name":..,"url":..}) on a
 * background thread, and reports progress and the outcome to its listener on the main thread.
 */
public class TXUGCPublish {

    /** publishVideo return values besides 0; the caller asks for a new signature on 1012 */
    private static final int ERR_SIGNATURE = 1012;
    private static final int ERR_VIDEO_PATH = 1013;
    private static final int ERR_VIDEO_FILE = 1014;
    private static final int ERR_UPLOAD = 1015;
    private static final int ERR_COVER_FILE = 1016;

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;

    /** finished video uploads, for enableResume: file path|size|modified time -> name + '\n' + url */
    private final SharedPreferences mUploaded;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener mListener;
    private volatile HttpURLConnection mConnection;
    /** publishes started so far; those numbered up to mCancelledRuns were cancelled */
    private volatile int mRuns;
    private volatile int mCancelledRuns;
    /** the number of the publish that the current worker thread runs */
    private final ThreadLocal<Integer> mRun = new ThreadLocal<Integer>();

    /**
     * @param customKey names the store of finished uploads that enableResume draws on
     */
    public TXUGCPublish(Context context, String customKey) {
        mUploaded = context.getSharedPreferences(customKey, Context.MODE_PRIVATE);
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        mListener = listener;
    }

    /**
     * Checks the parameters and starts the upload.
     *
     * @return 0 when the upload started; 1012 without a signature, 1013 without a video path,
     * 1014 when the video file cannot be read, 1016 when a cover is named but cannot be read
     */
    public int publishVideo(final TXUGCPublishTypeDef.TXPublishParam param) {
        if (TextUtils.isEmpty(param.signature)) {
            return ERR_SIGNATURE;
        }
        if (TextUtils.isEmpty(param.videoPath)) {
            return ERR_VIDEO_PATH;
        }
        final File video = new File(param.videoPath);
        if (!video.isFile() || !video.canRead()) {
            return ERR_VIDEO_FILE;
        }
        final File cover = TextUtils.isEmpty(param.coverPath) ? null : new File(param.coverPath);
        if (cover != null && (!cover.isFile() || !cover.canRead())) {
            return ERR_COVER_FILE;
        }
        final int run = ++mRuns;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mRun.set(run);
                upload(param, video, cover, mainThreadListener());
            }
        }).start();
        return 0;
    }

    /**
     * 取消上传: stops the running upload; its listener hears nothing more.
     */
    public void canclePublish() {
        mCancelledRuns = mRuns;
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Passes the worker's reports on to the listener, on the main thread, unless cancelled.
     */
    private TVCUploadListener mainThreadListener() {
        final int run = mRun.get();
        return new TVCUploadListener() {
            @Override
            public void onSucess(String vodFileId, String videoUrl, String coverUrl) {
                TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
                result.retCode = 0;
                result.descMsg = "";
                result.videoId = vodFileId;
                result.videoURL = videoUrl;
                result.coverURL = coverUrl;
                complete(result);
            }

            @Override
            public void onFailed(int errCode, String errDesc) {
                TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
                result.retCode = errCode;
                result.descMsg = errDesc;
                complete(result);
            }

            @Override
            public void onProgress(final long totalSize, final long uploadedSize) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled(run) && mListener != null) {
                            mListener.onPublishProgress(uploadedSize, totalSize);
                        }
                    }
                });
            }

            private void complete(final TXUGCPublishTypeDef.TXPublishResult result) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled(run) && mListener != null) {
                            mListener.onPublishComplete(result);
                        }
                    }
                });
            }
        };
    }

    /**
     * Sends the video, then the cover; progress counts the bytes of both.
     */
    private void upload(TXUGCPublishTypeDef.TXPublishParam param, File video, File cover, TVCUploadListener listener) {
        long total = video.length() + (cover == null ? 0 : cover.length());
        String resumeKey = video.getAbsolutePath() + "|" + video.length() + "|" + video.lastModified();
        try {
            String[] videoDone = null;
            if (param.enableResume) {
                String stored = mUploaded.getString(resumeKey, null);
                if (stored != null && stored.indexOf('\n') > 0) {
                    videoDone = stored.split("\n", 2);
                    listener.onProgress(total, video.length());
                }
            }
            if (videoDone == null) {
                videoDone = send(video, uploadName(param.fileName, video), param.signature, 0, total, listener);
                mUploaded.edit().putString(resumeKey, videoDone[0] + "\n" + videoDone[1]).apply();
            }
            String coverUrl = null;
            if (cover != null) {
                coverUrl = send(cover, uploadName(param.fileName, cover), param.signature, video.length(), total, listener)[1];
            }
            if (!cancelled(mRun.get())) {
                listener.onSucess(videoDone[0], videoDone[1], coverUrl);
            }
        } catch (IOException e) {
            if (!cancelled(mRun.get())) {
                listener.onFailed(ERR_UPLOAD, "视频上传失败，请检查网络后重试");
            }
        }
    }

    /**
     * The given name with the file's extension, e.g. "1528090000000" and "/x/a.mp4" give
     * "1528090000000.mp4"; the file's own name when none is given.
     */
    private static String uploadName(String fileName, File file) {
        if (TextUtils.isEmpty(fileName)) {
            return file.getName();
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? fileName : fileName + name.substring(dot);
    }

    /**
     * POSTs one file and returns the stored name and its address.
     *
     * @param sentBefore bytes of earlier files, counted into the progress
     */
    private String[] send(File file, String name, String signature, long sentBefore, long total,
                          TVCUploadListener listener) throws IOException {
        URL url = new URL(HttpUtil.serverUrl + "upload?name=" + URLEncoder.encode(name, "UTF-8")
                + "&signature=" + URLEncoder.encode(signature, "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        mConnection = conn;
        InputStream in = null;
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode((int) file.length());
            in = new FileInputStream(file);
            OutputStream out = conn.getOutputStream();
            byte[] buf = new byte[64 * 1024];
            long sent = sentBefore;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buf)) > 0) {
                if (cancelled(mRun.get())) {
                    throw new IOException("cancelled");
                }
                out.write(buf, 0, n);
                sent += n;
                // One report per percent, e.g. 512 KB of 2 MB reports once at 25.
                int percent = (int) (sent * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    listener.onProgress(total, sent);
                }
            }
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("upload answered " + conn.getResponseCode());
            }
            JsonObject answer = new JsonParser().parse(read(conn.getInputStream())).getAsJsonObject();
            if (!answer.has("name") || !answer.has("url")) {
                throw new IOException("upload answer without name or url");
            }
            return new String[]{answer.get("name").getAsString(), answer.get("url").getAsString()};
        } catch (RuntimeException e) {
            // an answer that is no JSON object
            throw new IOException(e);
        } finally {
            if (in != null) {
                in.close();
            }
            conn.disconnect();
            if (mConnection == conn) {
                mConnection = null;
            }
        }
    }

    /** Whether the publish numbered run was cancelled. */
    private boolean cancelled(int run) {
        return run <= mCancelledRuns;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
