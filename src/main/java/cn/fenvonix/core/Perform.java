package cn.fenvonix.core;

/**
 * 真正执行请求的一方, 由 Call 交给队列中的每个请求
 */
public interface Perform {

    Response execute(Request request) throws ErrorException;
}
