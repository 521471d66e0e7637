/*
 * Prints tagged messages to standard output, filtered by a bitmask of levels that defaults to all.
 */
package cn.fenvonix.core;

public class Log {
    public static final int DISABLE = 0;
    public static final int DEBUG = 0x1;
    public static final int INFO = 0x2;
    public static final int ERROR = 0x4;
    public static final int ALL = ERROR|INFO|DEBUG;

    private static int IS_DEBUG = ALL;

    /**
     * 设置打印的时候显示的 log级别
     */
    public static void setDebug(int debug) {
        IS_DEBUG = debug;
    }

    public static void d(String tag, String msg) {
        if (isEnable(DEBUG)) {
            System.out.println(tag + ":" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isEnable(INFO)) {
            System.out.println(tag + ":" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isEnable(ERROR)) {
            System.out.println(tag + ":" + msg);
        }
    }

    private static boolean isEnable(int type) {
        // A level prints only when its bit is set in the mask, so setDebug(DEBUG|ERROR) shows d
        // and e but hides i, and DISABLE hides everything.
        return (IS_DEBUG & type) == type;
    }
}
