/* Stand-in for the COS SDK's credentials: a secret id and key valid from start to expired (seconds). */
package com.tencent.qcloud.core.auth;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QCloudLifecycleCredentials {

    private final String secretId;
    private final String secretKey;
    private final long startTime;
    private final long expiredTime;

    public QCloudLifecycleCredentials(String secretId, String secretKey, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    public String getSecretId() {
        return secretId;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        return startTime <= now && now < expiredTime;
    }

    /** HMAC-SHA1 of the text with the secret key, in hex. */
    public String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
