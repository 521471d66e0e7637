/*
 * Checked error carried through the request pipeline. It combines a numeric state from the STATE_
 * constants, an optional wrapped exception kept apart from the cause, and a message that can be
 * replaced after construction.
 */
package cn.fenvonix.core;

public class ErrorException extends Exception {

    public static final int STATE_UNKNOWN = -1;
    //在Parser时,解析异常的 catch 错误信息
    public static final int STATE_PARSER_ERROR = 1;
    //在 Request 请求时 request 是null
    public static final int STATE_REQUEST_NULL_ERROR = 2;
    //在 Perform 请求时 perform 是null 或者 业务上 为false
    public static final int STATE_PERFORM_ERROR = 3;
    //在 interceptor.intercept 搞出来幺蛾子
    public static final int STATE_INTERCEPTOR_ERROR = 4;
    public static final int STATE_MAX = 5;


    private int mState = STATE_UNKNOWN;
    private Exception mException;
    private String mMsg;

    public ErrorException() {
        super();
    }

    public ErrorException(String detailMessage) {
        super(detailMessage);
        this.mMsg = detailMessage;
    }

    public ErrorException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.mMsg = detailMessage;
    }

    public ErrorException(String detailMessage, Throwable cause, boolean enableSuppression, boolean
            writableStackTrace) {
        super(detailMessage, cause, enableSuppression, writableStackTrace);
        this.mMsg = detailMessage;
    }

    public ErrorException(Throwable cause) {
        super(cause);
    }

    public void wrapException(Exception exception) {
        this.mException = exception;
    }

    public Exception getException() {
        return mException;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    /**
     * 返回设置的信息, 没有设置时返回原始的信息
     */
    @Override
    public String getMessage() {
        // When no message was set, falls back to the superclass message, which for the cause-only
        // constructor is the cause's string form, and caches it in mMsg.
        if (mMsg == null || mMsg.isEmpty()) {
            mMsg = super.getMessage();
        }
        return mMsg;
    }

    public String getMessage(boolean isOrigin) {
        // With true, ignores any setMessage value and returns the message held by the superclass.
        return isOrigin ? super.getMessage() : getMessage();
    }

    public void setMessage(String msg) {
        this.mMsg = msg;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
