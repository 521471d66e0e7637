/*
 * Abstract request that carries its own callback, parser, retry policy, tag map and cancel flag.
 * Subclasses supply the server, target class and wait behaviour, and provide a Call by overriding
 * call(), which start uses to enqueue the request. Once enqueued, the job reads getCallback,
 * isUICallback, isWait and isCancel to decide how and whether to call back and repeat. Setters
 * return the request so calls can be chained.
 */
package cn.fenvonix.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用以发送的 请求
 */
public abstract class Request<T> {

    protected final static String ENCODING = "UTF-8";
    private boolean mCanceled;
    private boolean isUICallback = true;
    private Callback mCallback;
    private Parser mParser = null;
    private Map<String, Object> mKeyTag = new HashMap<String, Object>();

    /**
     * 为 true 时 Request会 循环不断地 去 发送 perform, 直到 cancel; 为 false 则只发送一次
     */
    public abstract boolean isWait();

    /**
     * 发起 请求servlet
     */
    public abstract String getServer();

    /**
     * 用以解析后数据的 对象
     */
    public abstract Class<T> getClazz();

    /**
     * 取消请求，不在对原有的进行回调
     */
    public void cancel() {
        // Only sets the flag. Jobs check it before each callback and after each attempt, so an
        // attempt already in progress still finishes.
        mCanceled = true;
    }

    public Callback getCallback() {
        return mCallback;
    }

    /**
     * 开始发送请求
     */
    public boolean start() {
        // Unless call() is overridden this returns false and nothing is sent.
        Call call = call();
        if (call != null) {
            return call.enqueue(this);
        }
        return false;
    }

    public Call call() {
        return null;
    }

    public abstract Builder builder();

    public Parser getParser() {
        return mParser;
    }

    /**
     * 用该方法进行传入的 bs 进行解析,将 解析的异常 通过errorException 抛出
     */
    public Response<T> parseResponse(byte[] bs) throws ErrorException {
        T value = null;
        try {
            // With no parser the value stays null, but a Response holding the raw bytes is still
            // returned. Any exception from the parser is rethrown as STATE_PARSER_ERROR, with the
            // original kept via wrapException.
            if (getParser() != null) {
                value = getParser().parser(ENCODING, getClazz(), bs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorException errorException = new ErrorException("parse error");
            errorException.wrapException(e);
            errorException.setState(ErrorException.STATE_PARSER_ERROR);
            throw errorException;
        }
        return Response.response(bs, value);
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public Object getTag(String key) {
        return mKeyTag.get(key);
    }

    public boolean isCancel() {
        return mCanceled;
    }

    /**
     * 设置 是否Callback回调执行是 decode perform的线程 还是 UI线程
     *
     * @param UIcallback true 为 UI线程
     */
    public void setUICallback(boolean UIcallback) {
        this.isUICallback = UIcallback;
    }

    /**
     * 设置 是否Callback回调执行是 decode perform的线程 还是 UI线程
     *
     * @return false 为 decode perform的线程
     */
    public boolean isUICallback() {
        return isUICallback;
    }

    public <K extends Callback> Request setCallback(K callback) {
        this.mCallback = callback;
        return this;
    }

    public Request setParser(Parser parser) {
        mParser = parser;
        return this;
    }

    private RetryPolicy mRetryPolicy;

    public Request setRetryPolicy(RetryPolicy retryPolicy) {
        this.mRetryPolicy = retryPolicy;
        return this;
    }

    public Request setTag(String key, Object tag) {
        // Null or empty keys are ignored; a repeated key replaces the earlier tag.
        if (!TextUtils.isEmpty(key)) {
            mKeyTag.put(key, tag);
        }
        return this;
    }

    @Override
    public void finalize() throws Throwable {
    }

    public static class Builder{
        private RetryPolicy mRetryPolicy;
        private Callback mCallback;

        public Request build(){
            return null;
        }

        @Override
        public void finalize() throws Throwable {
        }
    }
}
