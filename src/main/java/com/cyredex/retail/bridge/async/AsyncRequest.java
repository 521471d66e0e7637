package com.cyredex.retail.bridge.async;

import cn.fenvonix.core.universal.URequest;

/**
 * Local work run once on the shared AsyncCall; its callback comes on the main thread.
 */
public abstract class AsyncRequest<T> extends URequest<T> {

    @Override
    public Builder builder() {
        return null;
    }

    @Override
    public boolean isWait() {
        return false;
    }

    @Override
    public boolean start() {
        return AsyncCall.getInstance().enqueue(this);
    }
}
