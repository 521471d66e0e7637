/*
 * Single shared HttpCall, built eagerly, whose HttpPerform sends requests through THHttpClient;
 * THHttpRequest.start enqueues on this instance.
 */
package com.cyredex.retail.bridge.network;

import cn.fenvonix.core.http.HttpCall;
import cn.fenvonix.core.http.HttpPerform;

public final class THHttpCall extends HttpCall {

    private static final THHttpCall INSTANCE;

    static {
        INSTANCE = new THHttpCall();
    }

    private THHttpCall() {
        HttpPerform perform = new HttpPerform();
        //任务请求
        perform.setHttpClient(new THHttpClient());
        setPerform(perform);

    }

    public static THHttpCall getInstance() {
        return INSTANCE;
    }


}
