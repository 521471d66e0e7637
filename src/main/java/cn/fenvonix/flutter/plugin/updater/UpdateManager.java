/*
 * Drives a package update: downloadPackage starts a download through the shared Downloader, and
 * its status events arrive in onStatusChange because register subscribed this object under ACTION.
 * A finished download is handed to an UnzipRequest on the AsyncCall queue. Every outcome reaches
 * the caller's DownloadProgressCallback as a DownloadProgress. The isUpdateLoading flag spans that
 * whole cycle, so only one download runs at a time, and isUnzipRequest ensures each download is
 * unzipped once. register has to be called before downloadPackage for status events to arrive
 * here, and deRegister stops them.
 */
package cn.fenvonix.flutter.plugin.updater;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.universal.UCallback;
import cn.fenvonix.core.universal.UResponse;
import cn.fenvonix.downloader.DownloadListener;
import cn.fenvonix.downloader.Downloader;
import cn.fenvonix.downloader.entity.DownloadEntity;

public class UpdateManager implements DownloadListener {
    private static final String TAG = "UpdateManager";
    /**
     * Action name passed to Downloader.register; status events are subscribed under it.
     */
    private String ACTION = "easy_work";
    private Context mContext;
    private Downloader downloader = new Downloader();
    private DownloadProgressCallback mDownloadListener;
    /**
     * Set when a start is attempted and cleared by a start failure, an unzip result or a terminal
     * status; while it is set, downloadPackage ignores further calls.
     */
    private boolean isUpdateLoading = false;
    /**
     * Stops a second UnzipRequest from being enqueued if the downloader reports status 5 more than
     * once for one download; downloadPackage resets it for each new download.
     */
    private boolean isUnzipRequest;
    private String mDocumentsDirectory;
    /**
     * Stored for each download and handed to UnzipRequest; it is true until downloadPackage sets
     * it.
     */
    private boolean isAll = true;

    public UpdateManager(Context context, String documentsDirectory) {
        Log.v(TAG, "UpdateManager  documentsDirectory:" + documentsDirectory);
        mDocumentsDirectory = documentsDirectory;
        mContext = context;
    }

    //注册下载通知
    public void register() {
        Log.v(TAG, "UpdateManager register");
        if (downloader != null) {
            downloader.register(mContext, ACTION, this);
        }
    }

    //取消注册下载通知
    public void deRegister() {
        Log.v(TAG, "UpdateManager deRegister");
        if (downloader != null) {
            downloader.deRegister(mContext, this);
        }
    }

    public Downloader getDownloader() {
        return downloader;
    }

    public String getDocumentsDirectory() {
        return mDocumentsDirectory;
    }

    /**
     * The three path getters use FileUtils to derive locations under the documents directory given
     * to the constructor.
     */
    public String getEasyWorkPath() {
        return FileUtils.getEasyWorkPath(getDocumentsDirectory());
    }

    public String getUnzippedFolderPath() {
        return FileUtils.getUnzippedFolderPath(getDocumentsDirectory());
    }

    public String getDstFolderPath() {
        return FileUtils.getDstFolderPath(getDocumentsDirectory());
    }

    //下载安装包
    public void downloadPackage(
            Context context,
            String url,
            boolean isAll,
            DownloadProgressCallback callback
    ) {
        Log.v(TAG, "url:" + url);
        // A call made while another download is in flight returns without starting anything and
        // without calling the callback.
        if (!isUpdateLoading) {
            this.isAll = isAll;
            isUnzipRequest = false;
            isUpdateLoading = true;
            mDownloadListener = callback;
            if (!TextUtils.isEmpty(url)) {
                Log.v(TAG, "url start download:" + url);
                // start's boolean tells whether the download began. Only then does the method
                // return with the flag still set, leaving later status events to finish the cycle.
                boolean isStarted = downloader.start(
                        context.getApplicationContext(),
                        url,
                        null
                );
                if (isStarted) return;
            }
            // Reached for an empty url or a start that returned false: clears the flag and reports
            // one failed 0/0 progress, so the caller is not left waiting.
            isUpdateLoading = false;
            if (callback != null) {
                Log.v(TAG, "UpdateManager downloadPackage fail:" + url);
                DownloadProgress progress = new DownloadProgress(0L, 0L);
                progress.setFailed(true);
                callback.call(progress);
            }
        }
    }

    @Override
    public void onStatusChange(DownloadEntity entity) {
        // Status 5 leads to unzipping; any other status, or a null entity, is forwarded below as
        // plain progress.
        if (entity != null && entity.getDownloadStatus().intValue() == 5) {
            Log.v(TAG, "UpdateManager UnzipRequest totalsize:" + entity.getTotalSize());
            Log.v(TAG, "UpdateManager UnzipRequest");
            if (!isUnzipRequest) {
                isUnzipRequest = true;
                // The unzip works on the downloaded entity and uses the isAll choice from the
                // latest downloadPackage call.
                UnzipRequest request = new UnzipRequest(mContext, this, isAll, entity);
                request.setCallback(new UCallback<UnzipRequest, String>() {
                    @Override
                    public void onFailure(UnzipRequest request, ErrorException ex) {
                        Log.v(TAG, "UpdateManager UnzipRequest onFailure");
                        isUpdateLoading = false;
                        DownloadProgress progress = new DownloadProgress(
                                entity.getTotalSize(),
                                entity.getCompletedSize()
                        );
                        progress.setFailed(true);
                        notifyListener(progress);
                    }

                    @Override
                    public void onResponse(UnzipRequest request, UResponse<String> response) {
                        Log.v(TAG, "UpdateManager UnzipRequest onResponse:");
                        // Success needs a non-empty value, which becomes the app path of a done
                        // progress; a null response or empty value is reported as a failure.
                        if (response != null && !TextUtils.isEmpty(response.getValue())) {
                            Log.v(
                                    TAG,
                                    "UpdateManager UnzipRequest onResponse:" + response.getValue()
                            );
                            isUpdateLoading = false;
                            DownloadProgress progress = new DownloadProgress(
                                    entity.getTotalSize(),
                                    entity.getCompletedSize()
                            );
                            progress.setFailed(false);
                            progress.setDone(true);
                            progress.setAppPath(response.getValue());
                            notifyListener(progress);
                        } else {
                            isUpdateLoading = false;
                            DownloadProgress progress = new DownloadProgress(
                                    entity.getTotalSize(),
                                    entity.getCompletedSize()
                            );
                            progress.setFailed(true);
                            notifyListener(progress);
                        }
                    }
                });

                //请求队列开始执行
                if (!AsyncCall.getInstance().enqueue(request)) {
                    Log.v(TAG, "UpdateManager UnzipRequest enqueue fail");
                    isUpdateLoading = false;
                    DownloadProgress progress = new DownloadProgress(
                            entity.getTotalSize(),
                            entity.getCompletedSize()
                    );
                    progress.setFailed(true);
                    notifyListener(progress);
                }
            }

        } else {
            // A null entity yields a 0/0 progress.
            DownloadProgress progress = entity != null
                    ? new DownloadProgress(entity.getTotalSize(), entity.getCompletedSize())
                    : new DownloadProgress(0L, 0L);
            // A null entity, status 6 and status 4 end the cycle as failures; other statuses are
            // reported as ongoing progress and leave the flag set. The null test comes first, so
            // the status calls never see null.
            if (entity == null
                    || (entity != null
                    && entity.getDownloadStatus().intValue() == 6)
                    || entity.getDownloadStatus().intValue() == 4
            ) {
                isUpdateLoading = false;
                progress.setFailed(true);
            }
            notifyListener(progress);
        }

    }

    /**
     * Synchronized on this manager so that reports are delivered one at a time; with no callback
     * set, the progress is dropped.
     */
    private synchronized void notifyListener(DownloadProgress progress) {
        if (mDownloadListener != null) {
            mDownloadListener.call(progress);
        }
    }
}
