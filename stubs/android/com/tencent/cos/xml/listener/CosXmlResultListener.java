/*
 * Stand-in for the Tencent COS SDK's result listener of CosXmlService.putObjectAsync, called on
 * the main thread. On failure one of the two exceptions is set and the other is null.
 */
package com.tencent.cos.xml.listener;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;

public interface CosXmlResultListener {
    void onSuccess(PutObjectRequest request, PutObjectResult result);

    void onFail(PutObjectRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException);
}
