package cn.fenvonix.core;

/**
 * 请求的回调, 由 Call 在 perform 线程或 UI 线程调用
 */
public interface Callback<C extends Request, R extends Response> {

    void onFailure(C request, ErrorException exception);

    void onResponse(C request, R response);
}
