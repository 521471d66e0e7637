/*
 * Started service that carries log reports to the uploader. The static sendLog packs level, text,
 * id and a start flag into intent extras and calls startService. onStartCommand passes the intent
 * to processStart. If the start flag is true, it forwards the data to the uploader held by
 * LogTracker; otherwise it calls stopSelf. The binder only exposes this instance.
 */
package com.cyredex.retail.log.tools;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cyredex.retail.log.LogTracker;

public class LogService extends Service {
    private static final String REPORT_START = "REPORT_START";
    private static final String REPORT_LEVEL = "REPORT_LEVEL";
    private static final String REPORT_LOG = "REPORT_LOG";
    private static final String REPORT_ID = "REPORT_ID";
    private LogServiceBinder reportServiceBinder;

    public static void sendLog(Context context, String level, String log, String id) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, LogService.class);
        serviceIntent.putExtra(REPORT_START, true);
        serviceIntent.putExtra(REPORT_LEVEL, level);
        serviceIntent.putExtra(REPORT_LOG, log);
        serviceIntent.putExtra(REPORT_ID, id);
        context.startService(serviceIntent);
    }

    public static void stopLogService(Context context) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, LogService.class);
        serviceIntent.putExtra(REPORT_START, false);
        context.startService(serviceIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return reportServiceBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        reportServiceBinder = new LogServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        processStart(intent, flags, startId);
        // START_STICKY lets the system recreate the service after killing it, with a null intent
        // that processStart ignores.
        return START_STICKY;
    }

    /**
     * If no uploader is set, the log is silently dropped. Called from onStartCommand, so the
     * upload starts on the main thread.
     */
    public void sendLog(String level, String log, String id) {
        IHttpUploader uploader = LogTracker.getInstance().getHttpUploader();
        if (uploader != null) {
            uploader.execute(level, log, id);
        }
    }

    private void processStart(Intent intent, int flags, int startId) {
        if (intent != null) {
            // If the extra is missing it defaults to false, so such an intent stops the service
            // instead of sending anything.
            boolean start = intent.getBooleanExtra(REPORT_START, false);
            String level = intent.getStringExtra(REPORT_LEVEL);
            String log = intent.getStringExtra(REPORT_LOG);
            String id = intent.getStringExtra(REPORT_ID);
            if (start) {
                sendLog(level, log, id);
            } else {
                stopSelf();
            }


        }
    }

    @Override
    public void onDestroy() {
        if (reportServiceBinder != null) {
            reportServiceBinder = null;
        }
        super.onDestroy();
    }
}
