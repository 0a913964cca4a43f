/*
 * Stand-in for the Alibaba media (Wantu) upload service: a file goes to the backend replacement by
 * POST HttpUtil.serverUrl + "upload?name=<name>" on a background thread, and the listener hears
 * the outcome on the main thread. The name is the options' alias (else the file's own name), so
 * the file is found again at GlobalContext.cdndownUrl + that name.
 */
package com.alibaba.sdk.android.media;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.torbeto.dianniu.http.HttpUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WantuService {
    private static final String TAG = "WantuService";
    private static WantuService instance;

    private ExecutorService executor;
    private Handler main;

    public static synchronized WantuService getInstance() {
        if (instance == null) {
            instance = new WantuService();
        }
        return instance;
    }

    /** readies the upload thread and the main-thread handler the results go through */
    public synchronized void asyncInit(Context context) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        main = new Handler(context.getMainLooper());
    }

    /**
     * Starts uploading file and returns the task's id (the options' tag, else a new id) at once.
     *
     * @param token the cdn token of the session, sent along as the "token" header
     */
    public synchronized String upload(final File file, UploadOptions options, final UploadListener listener, final String token) {
        if (executor == null) {
            throw new IllegalStateException("WantuService.asyncInit was not called");
        }
        final String taskId = options != null && options.getTag() != null ? options.getTag() : UUID.randomUUID().toString();
        final String name = options != null && options.getAliases() != null ? options.getAliases() : file.getName();
        final UploadTask task = new UploadTask(taskId);
        Log.d(TAG, "upload " + file + " as " + name + (options != null && options.getDir() != null ? " (dir " + options.getDir() + ")" : ""));
        final Handler handler = main;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onUploading(task);
                        }
                    }
                });
                String failure = null;
                try {
                    int status = post(file, name, token, task);
                    if (status != HttpURLConnection.HTTP_OK) {
                        failure = "服务器错误: " + status;
                    }
                } catch (Exception e) {
                    failure = "上传失败: " + e;
                }
                final String reason = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (reason == null) {
                            listener.onUploadComplete(task);
                        } else {
                            listener.onUploadFailed(task, new FailReason(reason));
                        }
                    }
                });
            }
        });
        return taskId;
    }

    /** sends the file and returns the HTTP status; a 200 answer must name the stored file */
    private static int post(File file, String name, String token, UploadTask task) throws Exception {
        URL url = new URL(HttpUtil.serverUrl + "upload?name=" + URLEncoder.encode(name, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(60000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/octet-stream");
            if (token != null) {
                c.setRequestProperty("token", token);
            }
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = c.getOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                out.close();
            } finally {
                in.close();
            }
            int status = c.getResponseCode();
            task.answered();
            if (status == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream answer = c.getInputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = answer.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                answer.close();
                JSONObject stored = new JSONObject(body.toString("UTF-8"));
                Log.d(TAG, "stored as " + stored.getString("name") + " at " + stored.optString("url"));
            }
            return status;
        } finally {
            c.disconnect();
        }
    }
}
