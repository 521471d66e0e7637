/*
 * Eagerly created single AsyncCall; the private constructor leaves getInstance as the only way to
 * obtain it.
 */
package com.cyredex.retail.bridge.async;

import cn.fenvonix.core.universal.UCall;

public class AsyncCall extends UCall {

    private static final AsyncCall INSTANCE;

    static {
        INSTANCE = new AsyncCall();
    }

    private AsyncCall() {
    }

    public static AsyncCall getInstance() {
        return INSTANCE;
    }

}
