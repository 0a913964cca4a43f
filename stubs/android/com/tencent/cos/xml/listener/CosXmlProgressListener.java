/*
 * Stand-in for the Tencent COS SDK's progress listener: CosXmlService calls it on the uploading
 * thread with the bytes sent so far and the file's size.
 */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long progress, long max);
}
