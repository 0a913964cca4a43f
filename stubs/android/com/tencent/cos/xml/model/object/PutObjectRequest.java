/*
 * Stand-in for the Tencent COS SDK's upload request: the local file srcPath, to be stored under
 * the last part of cosPath. The backend replacement has one store for every bucket and checks no
 * signature, so bucket and the signed names only travel with the request.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.listener.CosXmlProgressListener;

import java.util.Set;

public class PutObjectRequest {
    private final String bucket;
    private final String cosPath;
    private final String srcPath;
    private CosXmlProgressListener progressListener;
    private Set<String> signParams;
    private Set<String> signHeaders;

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    public String getCosPath() {
        return cosPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public CosXmlProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(CosXmlProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /** the query parameters and headers a signature would cover (null: none) */
    public void setSignParamsAndHeaders(Set<String> params, Set<String> headers) {
        this.signParams = params;
        this.signHeaders = headers;
    }

    @Override
    public String toString() {
        return bucket + "/" + cosPath + " <- " + srcPath + " (signed params " + signParams + ", headers " + signHeaders + ")";
    }
}
