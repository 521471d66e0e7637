/* Stand-in for the COS SDK's temporary (session) credentials: id, key and a session token. */
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials extends QCloudLifecycleCredentials {

    private final String token;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        super(secretId, secretKey, startTime, expiredTime);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
