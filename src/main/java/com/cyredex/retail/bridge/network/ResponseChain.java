/*
 * Carries a request and an already obtained response so an interceptor can read both; proceed
 * ignores its argument and returns the stored response without sending anything.
 */
package com.cyredex.retail.bridge.network;

import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.Interceptor;
import cn.fenvonix.core.Request;
import cn.fenvonix.core.Response;

public class ResponseChain implements Interceptor.Chain {

    private Request req;
    private Response res;

    public ResponseChain(Request req, Response response) {
        this.req = req;
        this.res = response;
    }

    public Response response() {
        return res;
    }

    public void response(Response res) {
        this.res = res;
    }


    @Override
    public Request request() {
        return req;
    }

    @Override
    public Response proceed(Request request) throws ErrorException {
        return res;
    }
}
