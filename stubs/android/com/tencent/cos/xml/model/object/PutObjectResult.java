/*
 * Stand-in for the Tencent COS SDK's upload result: what the backend replacement answered, the
 * name it stored the file under and the address it serves it at.
 */
package com.tencent.cos.xml.model.object;

public class PutObjectResult {
    public final String name;
    public final String url;

    public PutObjectResult(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
