/*
 * Static helpers that set the given tag and forward the content to XLog at the matching level.
 * Output follows whatever configuration XLog.init received, such as through LZLog.init.
 */
package com.cyredex.retail.log;

import com.elvishew.xlog.XLog;

public class Log {
    public static final boolean IS_DEBUG = true;

    public static void v(String tag, String content) {
        XLog.tag(tag).v(content);
    }

    public static void i(String tag, String content) {
        XLog.tag(tag).i(content);
    }

    public static void d(String tag, String content) {
        XLog.tag(tag).d(content);
    }

    public static void w(String tag, String content) {
        XLog.tag(tag).w(content);
    }

    public static void e(String tag, String content) {
        XLog.tag(tag).e(content);
    }
}
