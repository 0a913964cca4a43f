/*
 * Stand-in for the Tencent COS upload service: putObject sends the request's local file to the
 * backend replacement by POST HttpUtil.serverUrl + "upload?name=<last part of the object key>",
 * which stores it and answers {"name","url"}; putObjectAsync does the same on a background thread
 * and answers on the main thread.
 */
package com.tencent.cos.xml;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CosXmlService {
    private static final String TAG = "CosXmlService";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler main;
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.main = new Handler(context.getMainLooper());
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public PutObjectResult putObject(PutObjectRequest request) throws CosXmlClientException, CosXmlServiceException {
        // The config and credential provider only go into this log line, and nothing here uses the
        // region or signs the request, whereas the COS SDK sends each upload to the configured
        // region's endpoint, signed with the provider's credentials.
        Log.d(TAG, "put " + request + " in " + config + ", signed with " + credentialProvider);
        String key = request.getCosPath();
        // Only the part of the key after the last slash is sent, and the bucket is not sent at
        // all, whereas the COS SDK stores the object under the whole key in the named bucket.
        String name = key.substring(key.lastIndexOf('/') + 1);
        File file = new File(request.getSrcPath());
        CosXmlProgressListener progress = request.getProgressListener();
        int status;
        String answer;
        try {
            URL url = new URL(HttpUtil.serverUrl + "upload?name=" + URLEncoder.encode(name, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            try {
                c.setConnectTimeout(15000);
                c.setReadTimeout(60000);
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/octet-stream");
                long max = file.length();
                long sent = 0;
                InputStream in = new FileInputStream(file);
                try {
                    OutputStream out = c.getOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        sent += n;
                        if (progress != null) {
                            progress.onProgress(sent, max);
                        }
                    }
                    out.close();
                } finally {
                    in.close();
                }
                status = c.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new CosXmlServiceException("服务器错误: " + status);
                }
                InputStream body = c.getInputStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = body.read(buf)) > 0) {
                    text.write(buf, 0, n);
                }
                body.close();
                answer = text.toString("UTF-8");
            } finally {
                c.disconnect();
            }
            JSONObject stored = new JSONObject(answer);
            return new PutObjectResult(stored.getString("name"), stored.getString("url"));
        } catch (CosXmlServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new CosXmlClientException("上传失败: " + e.getMessage(), e);
        }
    }

    public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PutObjectResult result = null;
                CosXmlClientException clientException = null;
                CosXmlServiceException serviceException = null;
                try {
                    result = putObject(request);
                } catch (CosXmlClientException e) {
                    clientException = e;
                } catch (CosXmlServiceException e) {
                    serviceException = e;
                }
                final PutObjectResult r = result;
                final CosXmlClientException ce = clientException;
                final CosXmlServiceException se = serviceException;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (r != null) {
                            listener.onSuccess(request, r);
                        } else {
                            listener.onFail(request, ce, se);
                        }
                    }
                });
            }
        });
    }
}
