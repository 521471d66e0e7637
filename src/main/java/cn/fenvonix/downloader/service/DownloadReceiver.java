/*
 * Base receiver that forwards a broadcast to onProcess only when its action equals
 * CommonUtils.getBroadcastAction applied to the subclass's getAction value, the same mapping
 * DownloadOp uses when sending.
 */
package cn.fenvonix.downloader.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.fenvonix.downloader.utils.CommonUtils;

public abstract class DownloadReceiver extends BroadcastReceiver {

    public static String INTENT_DOWNLOAD_ENTITY = "INTENT_DOWNLOAD_ENTITY";

    public static String INTENT_DOWNLOAD_RECEIVER_ACTION = "INTENT_DOWNLOAD_RECEIVER_ACTION";

    /**
     * 
     * getAction 
     *
     * @return actionString
     */
    public abstract String getAction();

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = CommonUtils.getBroadcastAction(getAction());

        // compareTo returns 0 only for equal strings; intents with no action are ignored.
        if (intent.getAction() != null
                && intent.getAction().compareTo(action) == 0) {

            onProcess(context, intent);
        }
    }

    /**
     * 
     * onProcess
     *
     * @param context
     * @param intent
     */
    public abstract void onProcess(Context context, Intent intent);

}
