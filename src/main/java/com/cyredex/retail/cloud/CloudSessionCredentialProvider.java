/*
 * Wraps one set of temporary credentials, issued by the server, in the provider type that the
 * cloud storage SDK asks for. The base class obtains its credentials through fetchNewCredentials.
 */
package com.cyredex.retail.cloud;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

/**
 * Hands out the temporary key and session token the server issued, valid from startTime to
 * expiredTime (seconds).
 */
public class CloudSessionCredentialProvider extends BasicLifecycleCredentialProvider {

    private final String tmpSecretId;
    private final String tmpSecretKey;
    private final String sessionToken;
    private final long startTime;
    private final long expiredTime;

    public CloudSessionCredentialProvider(String tmpSecretId, String tmpSecretKey, String sessionToken, long startTime, long expiredTime) {
        this.tmpSecretId = tmpSecretId;
        this.tmpSecretKey = tmpSecretKey;
        this.sessionToken = sessionToken;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() {
        // Every call builds credentials from the same fields given at construction and asks
        // nothing of the server, so the window from startTime to expiredTime never moves.
        return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime);
    }
}
