/*
 * Stand-in for the Tencent COS SDK's client-side failure: the upload to the backend replacement
 * did not get through (file unreadable, no connection, unreadable answer).
 */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
