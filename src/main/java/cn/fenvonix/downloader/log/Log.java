package cn.fenvonix.downloader.log;

/**
 * Static facade that forwards every call to the ILog currently installed and returns whatever that
 * implementation returns.
 */
public class Log {

    /**
     * Starts as a DefaultLog and can be replaced, or set to null, through setLogImpl at any time.
     */
    private static ILog LOG;

    static {
        LOG = new DefaultLog();
    }

    /**
     * set Log implement
     * 
     * @param log
     *            ILog Implement
     * @hide
     */
    public static void setLogImpl(ILog log) {
        // Null is accepted. getInstance then falls back to a NullLog instead of failing, so
        // callers never have to check for a missing logger.
        LOG = log;
    }

    /**
     * @return ILog Implement
     * @hide
     */
    static synchronized ILog getInstance() {
        // While LOG is null, a new NullLog is created on every call. The result is never null, so
        // the level methods below can delegate without a null check.
        return LOG != null ? LOG : new NullLog();
    }

    /**
     * Send a VERBOSE log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static int v(String tag, String msg) {

        // Every level method delegates unchanged. A null tag, msg or throwable is passed through,
        // and how it is handled depends on the installed ILog.
        return getInstance().v(tag, msg);
    }

    /**
     * Send a VERBOSE log message and log the exception.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int v(String tag, String msg, Throwable tr) {

        return getInstance().v(tag, msg, tr);
    }

    /**
     * Send a DEBUG log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static int d(String tag, String msg) {

        return getInstance().d(tag, msg);
    }

    /**
     * Send a DEBUG log message and log the exception.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int d(String tag, String msg, Throwable tr) {

        return getInstance().d(tag, msg, tr);
    }

    /**
     * Send an INFO log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static int i(String tag, String msg) {

        return getInstance().i(tag, msg);
    }

    /**
     * Send a INFO log message and log the exception.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int i(String tag, String msg, Throwable tr) {

        return getInstance().i(tag, msg, tr);
    }

    /**
     * Send a WARN log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static int w(String tag, String msg) {

        return getInstance().w(tag, msg);
    }

    /**
     * Send a WARN log message and log the exception.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int w(String tag, String msg, Throwable tr) {

        return getInstance().w(tag, msg, tr);
    }

    /*
     * Send a WARN log message and log the exception.
     * 
     * @param tag Used to identify the source of a log message.
     * It usually identifies the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    public static int w(String tag, Throwable tr) {

        // This overload carries no message text; only the tag and the throwable reach the
        // implementation.
        return getInstance().w(tag, tr);
    }

    /**
     * Send an ERROR log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static int e(String tag, String msg) {

        return getInstance().e(tag, msg);
    }

    /**
     * Send a ERROR log message and log the exception.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int e(String tag, String msg, Throwable tr) {

        return getInstance().e(tag, msg, tr);
    }

    /**
     * What a Terrible Failure: Report a condition that should never happen.
     * The error will always be logged at level ASSERT with the call stack.
     * Depending on system configuration, a report may be added to the
     * {@link android.os.DropBoxManager} and/or the process may be terminated
     * immediately with an error dialog.
     * 
     * @param tag
     *            Used to identify the source of a log message.
     * @param msg
     *            The message you would like logged.
     */
    public static int wtf(String tag, String msg) {

        // The termination and report behaviour described above depends on the installed ILog. This
        // class itself only forwards the call.
        return getInstance().wtf(tag, msg);
    }

    /**
     * What a Terrible Failure: Report a condition that should never happen.
     * The error will always be logged at level ASSERT with the call stack.
     * Depending on system configuration, a report may be added to the
     * {@link android.os.DropBoxManager} and/or the process may be terminated
     * immediately with an error dialog.
     * 
     * @param tag
     *            Used to identify the source of a log message.
     * @param tr
     *            An exception to log
     */
    public static int wtf(String tag, Throwable tr) {

        return getInstance().wtf(tag, tr);
    }

    /**
     * What a Terrible Failure: Report a condition that should never happen.
     * The error will always be logged at level ASSERT with the call stack.
     * Depending on system configuration, a report may be added to the
     * {@link android.os.DropBoxManager} and/or the process may be terminated
     * immediately with an error dialog.
     * 
     * @param tag
     *            Used to identify the source of a log message.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int wtf(String tag, String msg, Throwable tr) {

        return getInstance().wtf(tag, msg, tr);
    }

    /**
     * Low-level logging call.
     * 
     * @param priority
     *            The priority/type of this log message
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static int println(int priority, String tag, String msg) {

        // The priority is handed on without any range check, so values outside the usual log
        // levels reach the implementation as they are.
        return getInstance().println(priority, tag, msg);
    }

}
