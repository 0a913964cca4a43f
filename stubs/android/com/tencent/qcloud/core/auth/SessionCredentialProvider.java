/*
 * Stand-in for the Tencent Cloud core provider of temporary keys fetched by a request to the app's
 * own server. The backend replacement takes uploads without keys, so the request is kept and
 * never sent (the address the app builds for it is not the replacement's).
 */
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.http.HttpRequest;

public class SessionCredentialProvider implements QCloudCredentialProvider {
    private final HttpRequest<String> request;

    public SessionCredentialProvider(HttpRequest<String> request) {
        this.request = request;
    }

    @Override
    public String toString() {
        return "temporary keys from " + request;
    }
}
