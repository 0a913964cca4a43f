/*
 * Stand-in for the Tencent COS SDK's service settings. The backend replacement is reached at
 * HttpUtil.serverUrl whatever the region or scheme, so these only describe the service.
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String region;
    private final boolean https;

    private CosXmlServiceConfig(Builder b) {
        region = b.region;
        https = b.https;
    }

    @Override
    public String toString() {
        return region + (https ? " (https)" : " (http)");
    }

    public static class Builder {
        private String region;
        private boolean https;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
