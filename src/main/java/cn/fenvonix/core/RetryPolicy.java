package cn.fenvonix.core;

/**
 * 失败时是否重试
 */
public interface RetryPolicy {

    int getCurrentRetryCount();

    /**
     * @return true 时再试一次
     */
    boolean retry();
}
