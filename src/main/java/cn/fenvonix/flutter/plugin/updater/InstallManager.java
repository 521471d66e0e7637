/*
 * Downloads an update package and reports its progress as DownloadProgress snapshots to a single
 * callback. register() subscribes this object to the downloader under a fixed action, and
 * deRegister() removes it. downloadPackage starts a download only when none is running, tracked by
 * isUpdateLoading. onStatusChange turns each downloader status into a snapshot and clears that
 * flag on completion or failure. The path getters resolve folders under the documents directory
 * through FileUtils.
 */
package cn.fenvonix.flutter.plugin.updater;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.fenvonix.downloader.DownloadListener;
import cn.fenvonix.downloader.Downloader;
import cn.fenvonix.downloader.entity.DownloadEntity;

public class InstallManager implements DownloadListener {
    private final static String TAG = "InstallManager";
    private Context mContext;
    private String ACTION = "easy_work_install";
    private Downloader downloader;
    private DownloadProgressCallback mDownloadListener;
    private String mDocumentsDirectory;
    private boolean isUpdateLoading = false;
    private boolean isAll = true;
    private boolean isUnzipRequest;

    public InstallManager(Context context, String documentsDirectory) {
        Log.v(TAG, "UpdateManager  documentsDirectory:" + documentsDirectory);
        downloader = new Downloader();
        mDocumentsDirectory = documentsDirectory;
        mContext = context;
    }

    /**
     * This class subscribes to downloader events only through this method.
     */
    public void register() {
        Log.v(TAG, "UpdateManager register");
        if(downloader != null) {
            downloader.register(mContext, ACTION, this);
        }
    }

    public void deRegister() {
        Log.v(TAG, "UpdateManager deRegister");
        if(downloader != null) {
            downloader.deRegister(mContext, this);
        }
    }

    public Downloader getDownloader() {
        return downloader;
    }

    public String getDocumentsDirectory() {
        return mDocumentsDirectory;
    }

    public String getEasyWorkPath() {
        return FileUtils.getEasyWorkPath(getDocumentsDirectory());
    }

    public String getUnzippedFolderPath() {
        return FileUtils.getUnzippedFolderPath(getDocumentsDirectory());
    }

    public String getDstFolderPath() {
        return FileUtils.getDstFolderPath(getDocumentsDirectory());
    }

    public void downloadPackage(Context context, String url, boolean all, DownloadProgressCallback listener) {
        Log.v(TAG, "url:" + url);
        // A call made while a download is running is ignored: the new listener is not stored and
        // is never called.
        if (isUpdateLoading) {
            return;
        }
        isAll = all;
        isUnzipRequest = false;
        isUpdateLoading = true;
        mDownloadListener = listener;
        if (!TextUtils.isEmpty(url)) {
            Log.v(TAG, "url start download:" + url );
            // The application context is used to start the download; a true result leaves the
            // loading flag set until a status event clears it.
            boolean start = downloader.start(context.getApplicationContext(), url, null);
            if (start) {
                return;
            }
        }

        // The code reaches here for an empty url or a failed start. Clearing the flag allows a
        // retry, and the listener gets one failed 0-of-0 snapshot.
        isUpdateLoading = false;
        if (listener != null) {
            Log.v(TAG, "UpdateManager downloadPackage fail:" + url);
            DownloadProgress progress = new DownloadProgress(0L, 0L);
            progress.setFailed(true);
            listener.call(progress);
        }
    }

    // status 5 = finished, 6 = network changed, 4 = error
    @Override
    public void onStatusChange(DownloadEntity entity) {
        if (entity != null && entity.getDownloadStatus() == 5) {
            Log.v(TAG, "UpdateManager UnzipRequest");
            if(isUnzipRequest) {
                return;
            }
            isUpdateLoading = false;
            DownloadProgress progress = new DownloadProgress(entity.getTotalSize(), entity.getCompletedSize());
            progress.setFailed(false);
            progress.setDone(true);
            // The reported path is the entity's save directory joined with its file name.
            progress.setAppPath(FileUtils.appendPathComponent(entity.getSaveDirPath(), entity.getFileName()));
            notifyListener(progress);
            isUnzipRequest =false;
        } else{
            // A null entity still produces a snapshot, with 0 of 0 bytes.
            DownloadProgress progress = entity == null ? new DownloadProgress(0L, 0L)
                    : new DownloadProgress(entity.getTotalSize(), entity.getCompletedSize());
            // A null entity, status 6 or status 4 marks the snapshot failed and ends loading.
            // Other statuses pass through as in-progress updates; for example, 300 of 1200 bytes
            // reports completedPercent 25.
            if (entity == null || entity != null && entity.getDownloadStatus() == 6 ||(entity.getDownloadStatus() == 4)) {
                isUpdateLoading = false;
                progress.setFailed(true);
            }
            notifyListener(progress);
        }
    }

    /**
     * Synchronized on this manager, so listener calls made from different threads do not overlap.
     */
    private synchronized void notifyListener(DownloadProgress progress) {

        if (mDownloadListener != null) {
            mDownloadListener.call(progress);
        }
    }
}
