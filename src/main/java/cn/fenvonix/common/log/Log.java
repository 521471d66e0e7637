package cn.fenvonix.common.log;

/**
 * API for sending log output. Generally use the Log.v() Log.d() Log.i() Log.w()
 * and Log.e() methods.
 *
 * <p>
 * Output is only written after logging has been enabled with
 * {@link #setLog(boolean)}; {@link #setShowStack(boolean)} appends the
 * caller's stack trace to each message.
 * </p>
 *
 */

public class Log {
	/**
	 * Only static methods; never instantiated.
	 */
	private Log() {
	}

	/**
	 * Defaults to false, so every call does nothing and returns -1 until setLog(true). Both flags
	 * are static and apply to every caller in the process.
	 */
	private static boolean ISLOG;
	private static boolean ISSTACK = false;

	public static void setLog(boolean isLog) {
		ISLOG = isLog;
	}

	/**
	 * When on, each message gets the current stack trace appended, which creates a Throwable per
	 * call.
	 */
	public static void setShowStack(boolean isShowStack) {
		ISSTACK = isShowStack;
	}

	public static final int LOG_ID_MAIN = 0;
	public static final int LOG_ID_RADIO = 1;
	public static final int LOG_ID_EVENTS = 2;
	public static final int LOG_ID_SYSTEM = 3;
	public static final int LOG_ID_CRASH = 4;

	/**
	 * Priority constant for the println method; use Log.v.
	 */
	public static final int VERBOSE = 2;

	/**
	 * Priority constant for the println method; use Log.d.
	 */
	public static final int DEBUG = 3;

	/**
	 * Priority constant for the println method; use Log.i.
	 */
	public static final int INFO = 4;

	/**
	 * Priority constant for the println method; use Log.w.
	 */
	public static final int WARN = 5;

	/**
	 * Priority constant for the println method; use Log.e.
	 */
	public static final int ERROR = 6;

	/**
	 * Priority constant for the println method.
	 */
	public static final int ASSERT = 7;

	/**
	 * Send a {@link #VERBOSE} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int v(String tag, String msg) {
		// Returns -1 when logging is off; otherwise it returns the result of android.util.Log. The
		// v, d, i, w and e methods all follow this rule.
		return ISLOG ? android.util.Log.v(tag, (ISSTACK ? showStackLog(msg)
				: msg)) : -1;
	}

	/**
	 * Send a {@link #VERBOSE} log message and log the exception.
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
		return ISLOG ? android.util.Log.v(tag,
				(ISSTACK ? showStackLog(msg) : msg), tr) : -1;
	}

	/**
	 * Send a {@link #DEBUG} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int d(String tag, String msg) {
		return ISLOG ? android.util.Log.d(tag, (ISSTACK ? showStackLog(msg)
				: msg)) : -1;
	}

	/**
	 * Send a {@link #DEBUG} log message and log the exception.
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
		return ISLOG ? android.util.Log.d(tag,
				(ISSTACK ? showStackLog(msg) : msg), tr) : -1;
	}

	/**
	 * Send an {@link #INFO} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int i(String tag, String msg) {
		return ISLOG ? (ISSTACK ? android.util.Log.i(tag, showStackLog(msg))
				: android.util.Log.i(tag, msg)) : -1;
	}

	/**
	 * Send a {@link #INFO} log message and log the exception.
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
		return ISLOG ? android.util.Log.i(tag,
				(ISSTACK ? showStackLog(msg) : msg), tr) : -1;
	}

	/**
	 * Send a {@link #WARN} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int w(String tag, String msg) {
		return ISLOG ? android.util.Log.w(tag, (ISSTACK ? showStackLog(msg)
				: msg)) : -1;
	}

	/**
	 * Send a {@link #WARN} log message and log the exception.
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
		return ISLOG ? android.util.Log.w(tag,
				(ISSTACK ? showStackLog(msg) : msg), tr) : -1;
	}

	/**
	 * Send a {@link #WARN} log message for the exception.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param tr
	 *            An exception to log
	 */
	public static int w(String tag, Throwable tr) {
		// With stacks on, the message is the empty text plus the stack, so it reads ":" followed
		// by the trace before the exception.
		return ISLOG ? (ISSTACK ? android.util.Log.w(tag, showStackLog(""), tr)
				: android.util.Log.w(tag, tr)) : -1;
	}

	/**
	 * Send an {@link #ERROR} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int e(String tag, String msg) {
		return ISLOG ? (ISSTACK ? android.util.Log.e(tag, showStackLog(msg))
				: android.util.Log.e(tag, msg)) : -1;
	}

	/**
	 * Send a {@link #ERROR} log message and log the exception.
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
		return ISLOG ? (ISSTACK ? android.util.Log.e(tag, showStackLog(msg), tr)
				: android.util.Log.e(tag, msg, tr)) : -1;
	}

	/**
	 * Handy function to get a loggable stack trace from a Throwable
	 * 
	 * @param tr
	 *            An exception to log
	 */
	public static String getStackTraceString(Throwable tr) {
		// Returns an empty string while logging is off, even for a non-null Throwable.
		return ISLOG ? android.util.Log.getStackTraceString(tr) : "";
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
		// Unlike the level methods, this ignores ISSTACK and never appends a stack.
		return ISLOG ? android.util.Log.println(priority, tag, msg) : -1;
	}

	/**
	 * The new Throwable captures the current call stack, so the trace starts with this method and
	 * the Log wrapper frame before the real caller. For example, "saved" becomes "saved:" followed
	 * by the trace lines.
	 */
	private static String showStackLog(String msg) {
		return msg
				+ ":"
				+ android.util.Log.getStackTraceString(new Throwable());
	}
}
