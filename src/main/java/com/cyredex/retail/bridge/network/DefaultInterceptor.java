/*
 * Sends the request down the chain without encoding the body and parses the raw reply with the
 * request's own parser. The parsed result then goes to the wrapped interceptor inside a
 * ResponseChain, so that interceptor can inspect or replace it.
 */
package com.cyredex.retail.bridge.network;

import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.Interceptor;
import cn.fenvonix.core.Response;
import cn.fenvonix.core.http.HttpRequest;
import cn.fenvonix.core.http.HttpResponse;

public class DefaultInterceptor extends AbstractInterceptor {


    public DefaultInterceptor(Interceptor interceptor) {
        super(interceptor);
    }

    @Override
    public Response intercept(Chain chain) throws ErrorException {
        HttpResponse response = null;
        HttpRequest req = null;
        if (chain != null) {
            req = (HttpRequest) chain.request();
            if (req != null) {
                try {
                    HttpResponse httpResponse = (HttpResponse) chain.proceed(req);
                    response = req.parseResponse(httpResponse.getRawData());
                    response.addHeaders(httpResponse.getHeaders());
                } catch (Exception e) {
                    e.printStackTrace();
                    //业务方要自己决定处理方法
                    if (getInterceptor() != null) {
                        // response is still null if proceed or parsing failed. A non-null result
                        // from the delegate replaces the exception; otherwise the exception is
                        // rethrown.
                        Response result = super.intercept(new ResponseChain(req, response));
                        if (result != null) {
                            return result;
                        }
                    }
                    throw e;
                }
            }
        }

        // With no delegate, the parsed response is returned as is, or null when the chain or its
        // request is null.
        if (getInterceptor() != null) {
            return super.intercept(new ResponseChain(req, response));
        }

        return response;
    }
}
