/*
 * Process-wide singleton that shares state between the logging classes. LZLog sets the context and
 * uploader through package-private setters. XLogPrinter and LogService read them back, and
 * XLogPrinter also reads the tracking number.
 */
package com.cyredex.retail.log;

import android.content.Context;
import android.text.TextUtils;

import com.cyredex.retail.log.tools.IHttpUploader;

public class LogTracker {
    private Context mContext;
    /**
     * "unkown" is a placeholder that getTrackNo replaces on the first read.
     */
    private String mTrackNo = "unkown";

    private IHttpUploader mUploader;

    static LogTracker INSTANCE = new LogTracker();

    private LogTracker() {
    }

    public static LogTracker getInstance() {
        return INSTANCE;
    }

    void setHttpUploader(IHttpUploader uploader) {
        mUploader = uploader;
    }

    void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public IHttpUploader getHttpUploader() {
        return mUploader;
    }

    /**
     * Replaces a null, empty, or "unkown" value (any letter case) with "unkown" followed by the
     * current milliseconds. The new value no longer matches "unkown", so later calls return the
     * same string. Synchronizing means concurrent first reads share one generated value. Setting
     * null or empty causes a new value to be generated on the next read.
     */
    public synchronized String getTrackNo() {
        if (mTrackNo == null || TextUtils.isEmpty(mTrackNo)
                || mTrackNo.compareToIgnoreCase("unkown") == 0) {
            long timestamp = System.currentTimeMillis();
            mTrackNo = "unkown" + timestamp;
        }

        return mTrackNo;
    }

    public synchronized void setTrackNo(String trackNo) {
        mTrackNo = trackNo;
    }
}
