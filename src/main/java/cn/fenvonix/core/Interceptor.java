/*
 * Each interceptor reads chain.request() and returns what chain.proceed gives for it or for
 * another request.
 */
package cn.fenvonix.core;

/**
 * 拦截请求, 由 chain.proceed 决定是否真正发送
 */
public interface Interceptor {

    Response intercept(Chain chain) throws ErrorException;

    interface Chain {

        Request request();

        Response proceed(Request request) throws ErrorException;
    }
}
