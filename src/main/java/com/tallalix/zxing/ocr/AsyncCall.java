/*
 * Holds one shared instance of the UCall subclass, reached through getInstance, for queueing
 * asynchronous requests.
 */
package com.tallalix.zxing.ocr;

import cn.fenvonix.core.universal.UCall;

public class AsyncCall extends UCall {
    private AsyncCall(){}

    private static final AsyncCall INSTANCE = new AsyncCall();

    public static AsyncCall getInstance() {
        return INSTANCE;
    }
}
