/*
 * Implements ILog by forwarding each call unchanged to the matching android.util.Log method and
 * returning that method's result. Each level and overload maps one to one, so swapping in this
 * class sends everything the facade receives to the Android log.
 */
package cn.fenvonix.downloader.log;

/**
 * Writes to the Android log.
 */
public class DefaultLog implements ILog {
    @Override
    public int v(String tag, String msg) {
        return android.util.Log.v(tag, msg);
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        return android.util.Log.v(tag, msg, tr);
    }

    @Override
    public int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        return android.util.Log.d(tag, msg, tr);
    }

    @Override
    public int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        return android.util.Log.i(tag, msg, tr);
    }

    @Override
    public int w(String tag, String msg) {
        return android.util.Log.w(tag, msg);
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        return android.util.Log.w(tag, msg, tr);
    }

    @Override
    public int w(String tag, Throwable tr) {
        // Logs only the throwable and its stack trace, with no message text.
        return android.util.Log.w(tag, tr);
    }

    @Override
    public int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        return android.util.Log.e(tag, msg, tr);
    }

    @Override
    public int wtf(String tag, String msg) {
        // Log.wtf reports a condition that should never happen; depending on system settings it
        // can end the process instead of just logging.
        return android.util.Log.wtf(tag, msg);
    }

    @Override
    public int wtf(String tag, Throwable tr) {
        return android.util.Log.wtf(tag, tr);
    }

    @Override
    public int wtf(String tag, String msg, Throwable tr) {
        return android.util.Log.wtf(tag, msg, tr);
    }

    @Override
    public int println(int priority, String tag, String msg) {
        // priority takes the android.util.Log level constants, for example Log.DEBUG.
        return android.util.Log.println(priority, tag, msg);
    }
}
