/*
 * Records uncaught exceptions for the whole process. turnOnHandler installs the shared instance as
 * the default handler and keeps whatever handler was there before. When a thread dies, an optional
 * interceptor may act before and after the stack trace is logged with the current track number.
 * The exception then goes on to the earlier handler unless the interceptor stops it.
 */
package com.cyredex.retail.log.tools.crash;

import com.cyredex.retail.log.Log;
import com.cyredex.retail.log.LogTracker;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常，用于捕获系统的异常，统一记录
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private volatile Thread.UncaughtExceptionHandler originDefaultHandler;
    private volatile boolean crashing = false;
    private volatile UncaughtExceptionInterceptor interceptor;

    private CrashHandler() {
    }

    public static CrashHandler instance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 打开{@link #uncaughtException(Thread, Throwable)}
     */
    public void turnOnHandler() {
        Thread.UncaughtExceptionHandler originHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The identity check keeps a second call from saving this handler as its own predecessor,
        // which would make uncaughtException call itself.
        if (this != originHandler) {
            this.originDefaultHandler = originHandler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    private boolean handleException(Throwable ex) {
        try {
            String exceptionInfo = getStackTrace(ex);
            Log.e("error", " " + LogTracker.getInstance().getTrackNo() + "  Damn IT:" + exceptionInfo);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The flag is set once and never cleared, so only the first uncaught exception is
        // processed; later ones return here without logging or forwarding.
        if (crashing) {
            return;
        }
        crashing = true;
        // Copied to a local so both hook calls use the same interceptor even if the volatile field
        // changes meanwhile.
        UncaughtExceptionInterceptor interceptor = this.interceptor;
        if (null != interceptor && interceptor.onBeforeHandlingException(t, e)) {
            return;
        }
        handleException(e);
        if (null != interceptor && interceptor.onAfterHandlingException(t, e)) {
            return;
        }
        if (null != this.originDefaultHandler) {
            this.originDefaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * 退出
     */
    private void byeBye() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private String getStackTrace(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(sw);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        return sw.toString();
    }
}
