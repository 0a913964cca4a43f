/*
 * Uploads a local file to a Tencent COS bucket, either asynchronously with a caller's result
 * listener or synchronously on the calling thread. Both upload methods build a PutObjectRequest
 * for the same fixed bucket and name only the Host header for signing. Each then gets a new
 * CosXmlService from getCosXmlService. That service takes its credentials from an HTTPS STS
 * endpoint whose query carries the cached login token from GlobalContext.
 */
package com.dornetec.photo.photopickup.presenter;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.SessionCredentialProvider;
import com.tencent.qcloud.core.http.HttpRequest;
import com.torbeto.dianniu.logical.GlobalContext;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class UploadImageUtil {
    /**
     * 上传文件（异步请求）
     * @param srcPath 传入本地文件路径。例如：/storage/emulated/0/DCIM/Camera/IMG_20170622_221646.jpg
     */
    public static void uploadFile(Context context, String filePath, final String srcPath,
                                  final CosXmlResultListener cosXmlResultListener) {
        String bucket = "examplebucket-1250000000";

        // filePath is the object key inside the bucket, and srcPath is the local file whose bytes
        // are sent.
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, filePath, srcPath);
        // The progress callback is empty, so callers get no progress updates, only the final
        // result.
        putObjectRequest.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {
            }
        });

        // Only the Host header is named for signing, and no extra query parameters are signed.
        Set<String> headers = new HashSet<>();
        headers.add("Host");
        putObjectRequest.setSignParamsAndHeaders(null, headers);

        CosXmlService cosXmlService = getCosXmlService(context);
        // Returns at once; success or failure is reported later through cosXmlResultListener.
        cosXmlService.putObjectAsync(putObjectRequest, cosXmlResultListener);
    }

    /**
     * 上传文件（同步请求）
     */
    public static void syncUploadFile(Context context, String filePath, final String srcPath) {
        String bucket = "examplebucket-1250000000";

        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, filePath, srcPath);
        putObjectRequest.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {}
        });

        Set<String> headers = new HashSet<>();
        headers.add("Host");
        putObjectRequest.setSignParamsAndHeaders(null, headers);

        CosXmlService cosXmlService = getCosXmlService(context);
        try {
            // Blocks the calling thread until the service reports success or throws.
            cosXmlService.putObject(putObjectRequest);
        } catch (CosXmlClientException e) {
            // Failures are rethrown unchecked, so the caller can tell the upload did not complete.
            throw new RuntimeException(e);
        } catch (CosXmlServiceException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds an HTTPS client for the ap-shanghai region whose credentials come from the app's STS
     * endpoint. Returns null if that endpoint URL cannot be formed.
     */
    public static CosXmlService getCosXmlService(Context context) {
        String region = "ap-shanghai";
        CosXmlServiceConfig cosXmlServiceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true)
                .builder();

        URL stsUrl = null;
        try {
            // The cached login token is sent as the token query parameter of the credential
            // request.
            stsUrl = new URL("https://admin.photoapp.example/api/common/tencent/sts?token="
                    + GlobalContext.getCacheToken());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        //此处实现的是从自己服务器动态获取临时密钥的 QCloudCredentialProvider 对象。
        QCloudCredentialProvider qCloudCredentialProvider  =
                new SessionCredentialProvider(new HttpRequest.Builder()
                        .url(stsUrl)
                        .method("GET")
                        .build());

        // The service uses this provider to get signing credentials, so no fixed secret key is
        // built into the client.
        return new CosXmlService(context, cosXmlServiceConfig, qCloudCredentialProvider);
    }

}
