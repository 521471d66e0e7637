/* Stand-in for the COS SDK's upload task: the local file is copied into the local bucket. */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.LocalBucket;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.File;
import java.io.IOException;

/**
 * The upload always reports HTTP 200 "OK" here, while the SDK reports the status the server
 * actually answered.
 */
public class COSXMLUploadTask extends COSXMLTask {

    private final CosXmlRequest request;
    private final String srcPath;

    COSXMLUploadTask(CosXmlRequest request, String srcPath, QCloudLifecycleCredentials credentials) {
        super(request, new File(srcPath), LocalBucket.file(request.getBucket(), request.getCosPath()), credentials);
        this.request = request;
        this.srcPath = srcPath;
    }

    @Override
    Exception missingSource() {
        return new CosXmlClientException("upload file does not exist: " + srcPath);
    }

    @Override
    CosXmlResult result() throws IOException {
        COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
        result.httpCode = 200;
        result.httpMessage = "OK";
        result.accessUrl = LocalBucket.url(request.getBucket(), request.getCosPath());
        return result;
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }
}
