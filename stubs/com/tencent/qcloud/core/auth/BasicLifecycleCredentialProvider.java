/* Stand-in for the COS SDK's credential provider: fetches new credentials when the held ones are no longer valid. */
package com.tencent.qcloud.core.auth;

public abstract class BasicLifecycleCredentialProvider {

    private QCloudLifecycleCredentials credentials;

    protected abstract QCloudLifecycleCredentials fetchNewCredentials();

    public synchronized QCloudLifecycleCredentials getCredentials() {
        if (credentials == null || !credentials.isValid()) {
            credentials = fetchNewCredentials();
        }
        return credentials;
    }
}
