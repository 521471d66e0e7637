/* Stand-in for the COS SDK's provider of a permanent key, each credential valid for the given seconds. */
package com.tencent.qcloud.core.auth;

public class ShortTimeCredentialProvider extends BasicLifecycleCredentialProvider {

    private final String secretId;
    private final String secretKey;
    private final long duration;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long duration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.duration = duration;
    }

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() {
        long now = System.currentTimeMillis() / 1000;
        return new QCloudLifecycleCredentials(secretId, secretKey, now, now + duration);
    }
}
