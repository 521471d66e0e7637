/*
 * Single shared entry point that hands a URL download to DownloadFileManager. The web bridge and
 * callback id are passed along so the manager can report back to the page.
 */
package cn.fenvonix.easy_work.ui.web.tool;

import android.app.Activity;

import cn.fenvonix.easy_work.ui.web.bridge.XWebJSCall;
import cn.fenvonix.flutter.plugin.updater.DownloadFileManager;

public class DownloadFile {
    private static DownloadFile INSTANCE = new DownloadFile();

    /**
     * Public and non-final, so any code can change this request code at runtime.
     */
    public static int DOWNLOADFILECODE = 2234;

    public static DownloadFile getInstance(){
        return INSTANCE;
    }

    /**
     * Creates a new DownloadFileManager on every call, tied to the given activity.
     */
    public void startDownloadFile(Activity activity, String url, XWebJSCall jsCall, String callid){
        DownloadFileManager downloadFileManager = new DownloadFileManager(activity);
        downloadFileManager.downloadFile(url, jsCall, callid);
    }


}
