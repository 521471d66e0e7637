/*
 * Its run() supplies URequest's result value and is called once for each parseResponse call.
 */
package cn.fenvonix.core.universal;

/**
 * 同步生产者接口
 */
public interface URunnable<T> {
    T run();
}
