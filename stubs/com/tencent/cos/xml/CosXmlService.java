/* Stand-in for the COS SDK's client: signs requests with the provider's credentials against the local bucket (LocalBucket). */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.model.PresignedUrlRequest;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.IOException;

public class CosXmlService {

    private final BasicLifecycleCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    public QCloudLifecycleCredentials getCredentials() {
        return credentialProvider.getCredentials();
    }

    /** A URL on this machine that fetches the object until the credentials expire. */
    public String getPresignedURL(PresignedUrlRequest request) throws CosXmlClientException {
        try {
            return LocalBucket.presign(request.getRequestMethod(), request.getBucket(), request.getCosPath(), getCredentials());
        } catch (IOException e) {
            throw new CosXmlClientException(e.toString());
        }
    }
}
