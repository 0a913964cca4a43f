/*
 * Stand-in for the Tencent COS SDK's server-side failure: the backend replacement answered the
 * upload with an error status.
 */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
