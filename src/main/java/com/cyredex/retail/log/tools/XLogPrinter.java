/*
 * Logcat printer that prefixes each message with the tracking number. If LogTracker has a context,
 * it also forwards error, warn and verbose entries to LogService. Info and debug entries are
 * printed only.
 */
package com.cyredex.retail.log.tools;

import android.util.Log;

import com.elvishew.xlog.printer.AndroidPrinter;
import com.cyredex.retail.log.LogTracker;

public class XLogPrinter extends AndroidPrinter {
    @Override
    public void println(int level, String tag, String msg) {
        // Example: with tracking number T and message "hi", this builds " T hi". The same string
        // is used for both logcat and the upload.
        msg = " "+ LogTracker.getInstance().getTrackNo() + " " + msg;
        super.println(level, tag, msg);

        if (LogTracker.getInstance().getContext() == null) {
            return;
        }
        // The upload text adds the tag, giving " tag   T hi", and the tracking number goes
        // separately as the id.
        if (level == Log.ERROR) {
            LogService.sendLog(LogTracker.getInstance().getContext(), "error", " " + tag + "  " + msg, LogTracker.getInstance().getTrackNo());
        } else if (level == Log.WARN) {
            LogService.sendLog(LogTracker.getInstance().getContext(), "warn", " " + tag + "  " + msg, LogTracker.getInstance().getTrackNo());
        } else if (level == Log.VERBOSE) {
            LogService.sendLog(LogTracker.getInstance().getContext(), "verbose", " " + tag + "  " + msg, LogTracker.getInstance().getTrackNo());
        }
    }
}
