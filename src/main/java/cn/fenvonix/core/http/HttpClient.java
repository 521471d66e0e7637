/*
 * Sends one HttpRequest and returns its HttpResponse, or fails with ErrorException.
 */
package cn.fenvonix.core.http;

import cn.fenvonix.core.ErrorException;

public interface HttpClient {

    public HttpResponse performRequest(HttpRequest<?> request)
            throws ErrorException;

}
