/*
 * Stand-in for the Tencent Cloud core HTTP request: an address and a method, built with
 * {@code new HttpRequest.Builder().url(..).method(..).build()}. SessionCredentialProvider keeps
 * one as the request for temporary keys.
 */
package com.tencent.qcloud.core.http;

import java.net.URL;

public class HttpRequest<T> {
    private final URL url;
    private final String method;

    private HttpRequest(Builder<T> b) {
        url = b.url;
        method = b.method;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }

    public static class Builder<T> {
        private URL url;
        private String method = "GET";

        public Builder<T> url(URL url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(String method) {
            this.method = method;
            return this;
        }

        public HttpRequest<T> build() {
            return new HttpRequest<T>(this);
        }
    }
}
