/*
 * Implements ILog as a silent sink: each method ignores its arguments and returns 0. Callers can
 * keep their log statements in place while nothing is written, and no argument is ever inspected,
 * so null tags or messages pass through without effect.
 */
package cn.fenvonix.downloader.log;

/**
 * Drops every message.
 */
public class NullLog implements ILog {
    @Override
    public int v(String tag, String msg) {
        return 0;
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        return 0;
    }

    @Override
    public int d(String tag, String msg) {
        return 0;
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        return 0;
    }

    @Override
    public int i(String tag, String msg) {
        return 0;
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        return 0;
    }

    @Override
    public int w(String tag, String msg) {
        return 0;
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        return 0;
    }

    @Override
    public int w(String tag, Throwable tr) {
        return 0;
    }

    @Override
    public int e(String tag, String msg) {
        return 0;
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        return 0;
    }

    @Override
    public int wtf(String tag, String msg) {
        // Unlike DefaultLog, wtf here never reaches the system handler, so it cannot end the
        // process.
        return 0;
    }

    @Override
    public int wtf(String tag, Throwable tr) {
        return 0;
    }

    @Override
    public int wtf(String tag, String msg, Throwable tr) {
        return 0;
    }

    @Override
    public int println(int priority, String tag, String msg) {
        return 0;
    }
}
