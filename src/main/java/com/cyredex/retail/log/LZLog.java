/*
 * Sets up logging once per process. It configures XLog with the given level and the tag "LZLog".
 * Output goes to two places: XLogPrinter for logcat and uploads, and a rolling file printer under
 * a directory in external storage. init also stores the context and uploader in LogTracker for
 * later use by XLogPrinter and LogService. It then enables the crash handler. deInit only clears
 * the tracker references.
 */
package com.cyredex.retail.log;

import android.content.Context;
import android.os.Environment;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.Printer;
import com.cyredex.retail.log.tools.IHttpUploader;
import com.cyredex.retail.log.tools.XLogPrinter;
import com.cyredex.retail.log.tools.crash.CrashHandler;
import com.cyredex.retail.log.tools.utils.DateFileNameDeleteGenerator;
import com.cyredex.retail.log.tools.utils.FileDeletePrinter;
import com.cyredex.retail.log.tools.utils.FileSizeBackupDeleteStrategy;

import java.io.File;

public class LZLog {
    private static final String TAG = "LZLog";

    /**
     * Static and unsynchronized. It is set before the setup steps run, so a second call returns
     * false even if the first call's setup later throws.
     */
    private static boolean INIT = false;

    public static boolean init(Context context, String crashDir, int logLevel, boolean debugable) {
        return init(context, crashDir, logLevel, null, debugable);
    }

    public static boolean init(Context context, String crashDir, int logLevel, IHttpUploader uploader, boolean debugable) {
        boolean ret = true;
        // When debugable is false, nothing is configured and false is returned. A repeat call also
        // returns false.
        if (INIT || !debugable) {
            return false;
        }

        INIT = true;
        LogConfiguration config = new LogConfiguration.Builder().logLevel(logLevel).tag(TAG).build();
        LogTracker.getInstance().setContext(context);
        LogTracker.getInstance().setHttpUploader(uploader);
        // For crashDir "logs", files go to <external storage>/logs. The backup strategy limit is
        // 12 * 1024 * 1024 = 12,582,912 bytes.
        Printer filePrinter = new FileDeletePrinter.Builder(new File(Environment.getExternalStorageDirectory(), crashDir).getPath())
                .fileNameGenerator(new DateFileNameDeleteGenerator())
                .backupStrategy(new FileSizeBackupDeleteStrategy(12 * 1024 * 1024))
                .build();
        XLog.init(config, new XLogPrinter(), filePrinter);
        CrashHandler.instance().turnOnHandler();

        return ret;
    }

    /**
     * INIT is not reset here, so a later init call still returns false. With the context cleared,
     * XLogPrinter stops forwarding logs to LogService.
     */
    public static void deInit() {
        LogTracker.getInstance().setContext(null);
        LogTracker.getInstance().setHttpUploader(null);
    }
}
