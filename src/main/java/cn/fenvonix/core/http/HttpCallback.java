/*
 * Callback whose response type is fixed to an HttpResponse carrying T.
 */
package cn.fenvonix.core.http;

import cn.fenvonix.core.Callback;

public interface HttpCallback<C extends HttpRequest, T> extends Callback<C, HttpResponse<T>> {
}
