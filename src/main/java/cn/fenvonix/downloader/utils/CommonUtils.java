/*
 * Helpers for a download flow: one broadcasts a serializable payload under a given action, another
 * builds that action from the receiver's base action and the download URL, another unboxes a
 * nullable Long, and another picks the directory that downloaded files are written to. The action
 * builder and the broadcaster are meant to be used together, so receivers can subscribe per
 * download.
 */
package cn.fenvonix.downloader.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import cn.fenvonix.common.crypt.MD5;
import cn.fenvonix.downloader.service.DownloadReceiver;

import java.io.File;
import java.io.Serializable;

public class CommonUtils {
    private static final String APK_CACHE_FILE_NAME = "apk";

    /**
     * The payload goes under the receiver's extra key, so a receiver must read it back with that
     * same key.
     */
    public static void sendBroadcast(Context context, String action, Serializable data) {
        Intent intent = new Intent(action);
        intent.putExtra(DownloadReceiver.INTENT_DOWNLOAD_ENTITY, data);
        context.sendBroadcast(intent);
    }

    /**
     * An empty or null URL yields the bare base action. Otherwise the value of MD5.MD5 for the URL
     * is appended, giving each URL its own action.
     */
    public static String getBroadcastAction(String downloadUrl) {
        return DownloadReceiver.INTENT_DOWNLOAD_RECEIVER_ACTION
                + (TextUtils.isEmpty(downloadUrl) ? "" : MD5.MD5(downloadUrl));
    }

    /**
     * A null input gives 0, so callers never unbox null.
     */
    public static long lObject2long(Long data){
        return data != null ? data : 0;
    }

    /**
     * The returned path always ends with a separator unless it is empty, so a file name can be
     * appended directly. Example: an external cache of "/x/cache" gives "/x/cache/apk/".
     */
    public static String getSaveDirPath(Context context) {
        String saveDirPath;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || !Environment.isExternalStorageRemovable()) {
            File cacheFile = context.getExternalCacheDir();
            // The external cache can be null even when storage is reported usable, so the app's
            // external Pictures directory is tried next.
            if(cacheFile == null) {
                cacheFile = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }

            if (cacheFile != null) {
                saveDirPath = cacheFile.getAbsolutePath() + File.separator + APK_CACHE_FILE_NAME + File.separator;
                File rootFile = new File(saveDirPath);
                // The "apk" subfolder is created here so later writes into it don't fail. The
                // result of mkdirs is not checked.
                rootFile.mkdirs();
            } else {
                cacheFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                saveDirPath = cacheFile.getAbsolutePath();
                if(!TextUtils.isEmpty(saveDirPath) && !saveDirPath.endsWith(File.separator)) {
                    saveDirPath += File.separator;
                }
            }
        } else {
            // When external storage is neither mounted nor built in, the internal cache directory
            // is used.
            saveDirPath = context.getCacheDir().getAbsolutePath();
            if(!TextUtils.isEmpty(saveDirPath) && !saveDirPath.endsWith(File.separator)) {
                saveDirPath += File.separator;
            }
        }

        return saveDirPath;
    }
}
