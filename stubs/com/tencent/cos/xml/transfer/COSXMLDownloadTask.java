/* Stand-in for the COS SDK's download task: the object is copied from the local bucket to savePath/fileName. */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.LocalBucket;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.File;
import java.io.IOException;

public class COSXMLDownloadTask extends COSXMLTask {

    private final CosXmlRequest request;

    COSXMLDownloadTask(CosXmlRequest request, String savePath, String fileName, QCloudLifecycleCredentials credentials) {
        super(request, LocalBucket.file(request.getBucket(), request.getCosPath()), new File(savePath, fileName), credentials);
        this.request = request;
    }

    @Override
    Exception missingSource() {
        return new CosXmlServiceException("404 NoSuchKey: " + request.getCosPath());
    }

    @Override
    CosXmlResult result() throws IOException {
        COSXMLDownloadTaskResult result = new COSXMLDownloadTaskResult();
        // The code and message are fixed here, while the COS SDK takes them from the server's
        // response.
        result.httpCode = 200;
        result.httpMessage = "OK";
        result.accessUrl = LocalBucket.url(request.getBucket(), request.getCosPath());
        return result;
    }

    public static class COSXMLDownloadTaskResult extends CosXmlResult {
    }
}
