/*
 * Unpacks a downloaded package into the update manager's destination folder and returns that
 * folder's path. The constructor takes the file path and url from the download entity. run() first
 * deletes the existing destination when a full install is requested, then unzips with the same
 * flag and cancels the finished download entry by url. It returns the destination path if it
 * exists, otherwise null. builder() returns null and isWait() returns false.
 */
package cn.fenvonix.flutter.plugin.updater;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.fenvonix.core.Request;
import cn.fenvonix.core.universal.URequest;
import cn.fenvonix.downloader.Downloader;
import cn.fenvonix.downloader.entity.DownloadEntity;

import java.io.File;
import java.io.IOException;

public class UnzipRequest extends URequest<String> {
    private static final String TAG = "UnzipRequest";
    private UpdateManager mUpdateMgr;
    private String mFilePath;
    private String mDownloadUrl;
    private boolean isAll;
    private Downloader mDownLoader;
    private Context mContext;
    private DownloadEntity mDownloadEntity;

    /**
     * The update manager must be non-null, because its downloader is read here.
     */
    public UnzipRequest(Context context, UpdateManager updateMgr, boolean all, DownloadEntity downloadEntity) {
        mUpdateMgr = updateMgr;
        isAll = all;
        // A null entity leaves the file path null, so run() returns null without touching any
        // files.
        if (downloadEntity != null) {
            mFilePath = FileUtils.appendPathComponent(downloadEntity.getSaveDirPath(), downloadEntity.getFileName());
            mDownloadUrl = downloadEntity.getUrl();
        }
        mDownLoader = updateMgr.getDownloader();
        mContext = context;
        mDownloadEntity = downloadEntity;
    }

    @Override
    public Request.Builder builder() {
        return null;
    }

    @Override
    public String run() {
        Log.v(TAG, "UnzipRequest RUN :" + mFilePath);
        if (mUpdateMgr != null && !TextUtils.isEmpty(mFilePath)) {
            // A full install clears the old destination so that no stale files from an earlier
            // unpack remain.
            if (isAll && FileUtils.fileAtPathExists(mUpdateMgr.getDstFolderPath())) {
                FileUtils.deleteDirectoryAtPath(mUpdateMgr.getDstFolderPath());
            }

            String unzipPath = mUpdateMgr.getDstFolderPath();
            File srcFile = new File( mFilePath);
            try {
                Log.v(TAG, mFilePath + " UnzipRequest RUN unzipFile :" + unzipPath);
                FileUtils.unzipFile(srcFile, unzipPath,  isAll);
                if (mDownLoader != null) {
                    // The downloader entry for this url is cancelled only after a successful
                    // unzip; if unzipFile throws, that step is skipped.
                    mDownLoader.cancel(mContext, mDownloadUrl, null);
                }
                // The path is returned only if the folder exists after unzipping, so callers can
                // treat null as failure.
                if (FileUtils.fileAtPathExists(mUpdateMgr.getDstFolderPath())) {
                    return mUpdateMgr.getDstFolderPath();
                } else {
                    return null;
                }
            } catch (IOException e) {
                // An IOException is only printed and yields null; unchecked exceptions are not
                // caught here.
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    @Override
    public boolean isWait() {
        return false;
    }

    @Override
    public Class<String> getClazz() {
        return String.class;
    }
}
