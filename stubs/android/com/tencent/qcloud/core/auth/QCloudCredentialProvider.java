/*
 * Stand-in for the Tencent Cloud core credential provider type: what CosXmlService is given to
 * sign its requests with. The backend replacement checks no signature, so the stand-in service
 * asks it for nothing.
 */
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
}
