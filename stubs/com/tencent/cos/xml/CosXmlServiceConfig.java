/* Stand-in for the COS SDK's service config. Region and scheme do not matter here: the bucket is on this machine. */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {

    public static class Builder {

        public Builder setRegion(String region) {
            return this;
        }

        public Builder isHttps(boolean https) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}
