/*
 * Wraps the Tencent COS XML SDK to presign, upload and download objects for one configured region
 * over HTTPS. One of the two init overloads must run first, because every other method uses the
 * CosXmlService it builds. upload and download each create a TransferManager, start a task and
 * store it in xmlTask, which pause, cancel and resume then act on. Progress, success and failure
 * from the SDK are passed on to the caller's StatusListener.
 */
package com.cyredex.retail.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.PresignedUrlRequest;
import com.tencent.cos.xml.transfer.COSXMLDownloadTask;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

public class CloudStorage {

    /**
     * Built by either init overload and null before that, so calling getPreSignUrl, upload or
     * download first fails on it.
     */
    private CosXmlService cosXmlService;
    private Context context;

    /**
     * Holds the most recently started transfer; each upload or download call replaces it, so
     * pause, cancel and resume reach only the latest task.
     */
    private COSXMLTask xmlTask;

    /**
     * Uses temporary credentials: secret id, key, session token and the start and expiry times all
     * go to CloudSessionCredentialProvider, and the service talks to the given region over HTTPS.
     */
    public void init(Context context, String region, String secretId, String secretKey, String token, long startime, long expiredTime) {
        this.context = context;

        //初始化 COS token 临时密钥计算器
        CloudSessionCredentialProvider cosCredentialProvider = new CloudSessionCredentialProvider(secretId, secretKey, token, startime, expiredTime);

        CosXmlServiceConfig cosXmlServiceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true)
                .builder();

        cosXmlService = new CosXmlService(context, cosXmlServiceConfig, cosCredentialProvider);
    }

    /**
     * Uses a permanent key pair; ShortTimeCredentialProvider signs each request with a signature
     * valid for 300 seconds.
     */
    public void init(Context context, String region, String secretId, String secretKey) {
        this.context = context;

        long durationSecond = 300;  //每次请求签名的有效时长，单位为秒
        //初始化 COS 短时签名密钥计算器
        ShortTimeCredentialProvider cosCredentialProvider = new ShortTimeCredentialProvider(secretId, secretKey, durationSecond);

        CosXmlServiceConfig cosXmlServiceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true)
                .builder();

        cosXmlService = new CosXmlService(context, cosXmlServiceConfig, cosCredentialProvider);
    }

    /**
     * 暂停上传/下载任务
     */
    public void pause() {
        // Does nothing until upload or download has stored a task.
        if (xmlTask != null) {
            xmlTask.pause();
        }
    }

    /**
     * 取消上传/下载任务
     */
    public void cancel() {
        if (xmlTask != null) {
            xmlTask.cancel();
        }
    }

    /**
     * 恢复上传/下载任务
     */
    public void resume() {
        if (xmlTask != null) {
            xmlTask.resume();
        }
    }

    /**
     * Builds a URL for an HTTP GET of bucketName/cosPath, signed by the configured credential
     * provider; on CosXmlClientException it returns "", so callers must test for an empty string,
     * not null.
     */
    public String getPreSignUrl(Context context, String bucketName, String cosPath) {

        try {
            PresignedUrlRequest presignedUrlRequest = new PresignedUrlRequest(bucketName, cosPath);
            presignedUrlRequest.setRequestMethod("GET");

            String presignedUrl = cosXmlService.getPresignedURL(presignedUrlRequest);
            return presignedUrl;
        } catch (CosXmlClientException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 上传，通用方式
     *
     * @param context
     * @param bucketName
     * @param cosPath
     * @param srcPath
     * @param listener
     */
    public void upload(Context context, String bucketName, String cosPath, String srcPath, final StatusListener listener) {
        // Default transfer settings; a new TransferManager is made on every call, all sharing the
        // same cosXmlService.
        TransferConfig transferConfige = new TransferConfig.Builder().build();

        TransferManager transferManager = new TransferManager(cosXmlService, transferConfige);

        xmlTask = transferManager.upload(bucketName, cosPath, srcPath, null);
        // The field may be replaced by a later transfer before this one ends, so the callbacks
        // below use this local copy.
        final COSXMLTask uploadTask = xmlTask;

        xmlTask.setCosXmlProgressListener(new CosXmlProgressListener() {

            @Override
            public void onProgress(long complete, long target) {
                if (listener != null) {
                    // finished is complete == target, so 512 of 1024 bytes reports false and 1024
                    // of 1024 reports true; this can arrive before onSuccess.
                    listener.onStatus(complete == target, complete, target);
                }
            }
        });
        xmlTask.setCosXmlResultListener(new CosXmlResultListener() {

            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                COSXMLUploadTask.COSXMLUploadTaskResult cOSXMLUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                // Success is forwarded only when the result carries a non-empty accessUrl;
                // otherwise the listener receives neither onSuccess nor onFail.
                if (cOSXMLUploadTaskResult != null && !TextUtils.isEmpty(cOSXMLUploadTaskResult.accessUrl)) {
                    if (listener != null) {
                        listener.onSuccess(cOSXMLUploadTaskResult.httpCode, cOSXMLUploadTaskResult.accessUrl, cOSXMLUploadTaskResult.httpMessage);
                    }
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // The client exception is printed when present; otherwise the service exception is
                // printed.
                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
                if (listener != null) {
                    // Reads the task captured when this upload started, so it reports the state of
                    // the task that failed.
                    listener.onFail(uploadTask.getTaskState().name());
                }

            }
        });
        // State changes are received but not forwarded; the listener learns of them only through
        // progress, success and failure.
        xmlTask.setTransferStateListener(new TransferStateListener() {

            @Override
            public void onStateChanged(TransferState state) {

            }
        });
    }


    /**
     * 下载
     *
     * @param context
     * @param bucketName
     * @param cosPath
     * @param savePath
     * @param fileName
     */
    public void download(Context context, String bucketName, String cosPath, String savePath, String fileName, final StatusListener listener) {
        TransferConfig transferConfig = new TransferConfig.Builder().build();

        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        // The application context is passed instead of the caller's, so the task holds no
        // shorter-lived context such as an Activity.
        xmlTask = transferManager.download(context.getApplicationContext(), bucketName, cosPath, savePath, fileName);
        final COSXMLTask downloadTask = xmlTask;

        xmlTask.setCosXmlProgressListener(new CosXmlProgressListener() {

            @Override
            public void onProgress(long complete, long target) {
                if (listener != null) {
                    listener.onStatus(complete == target, complete, target);
                }
            }
        });
        xmlTask.setCosXmlResultListener(new CosXmlResultListener() {

            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // Unlike upload, download success is forwarded without checking accessUrl, which
                // is passed as fileUrl.
                COSXMLDownloadTask.COSXMLDownloadTaskResult cOSXMLDownloadTaskResult = (COSXMLDownloadTask.COSXMLDownloadTaskResult) result;
                if (listener != null) {
                    listener.onSuccess(cOSXMLDownloadTaskResult.httpCode, cOSXMLDownloadTaskResult.accessUrl, cOSXMLDownloadTaskResult.httpMessage);
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
                if (listener != null) {
                    // Reports the name of the TransferState of this download's own task, not of
                    // whatever task xmlTask holds now.
                    listener.onFail(downloadTask.getTaskState().name());
                }
            }
        });
        xmlTask.setTransferStateListener(new TransferStateListener() {

            @Override
            public void onStateChanged(TransferState state) {

            }
        });
    }

    /**
     * Callback contract for both transfers: onStatus carries progress, onSuccess the HTTP code,
     * access URL and HTTP message (in the errorMsg slot), onFail the task state name.
     */
    public interface StatusListener {
        void onStatus(boolean finished, long current, long max);

        void onSuccess(int statusCode, String fileUrl, String errorMsg);

        void onFail(String errorMsg);
    }

}
