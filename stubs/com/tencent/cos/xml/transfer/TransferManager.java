/* Stand-in for the COS SDK's transfer manager: starts upload and download tasks with the service's credentials. */
package com.tencent.cos.xml.transfer;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.model.CosXmlRequest;

public class TransferManager {

    private final CosXmlService cosXmlService;

    public TransferManager(CosXmlService cosXmlService, TransferConfig transferConfig) {
        this.cosXmlService = cosXmlService;
    }

    /** uploadId resumes an earlier multipart upload; a local copy has none. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(new CosXmlRequest(bucket, cosPath), srcPath, cosXmlService.getCredentials());
        task.start();
        return task;
    }

    public COSXMLDownloadTask download(Context context, String bucket, String cosPath, String savePath, String fileName) {
        COSXMLDownloadTask task = new COSXMLDownloadTask(new CosXmlRequest(bucket, cosPath), savePath, fileName, cosXmlService.getCredentials());
        task.start();
        return task;
    }
}
