/*
 * Wraps another Interceptor and by default forwards intercept straight to it; subclasses call
 * super.intercept to hand a finished response on to that delegate.
 */
package com.cyredex.retail.bridge.network;

import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.Interceptor;
import cn.fenvonix.core.Response;

public abstract class AbstractInterceptor implements Interceptor {

    private Interceptor mInterceptor;

    public AbstractInterceptor(Interceptor interceptor) {
        mInterceptor = interceptor;
    }

    public Interceptor getInterceptor() {
        return mInterceptor;
    }

    public void setInterceptor(Interceptor interceptor) {
        mInterceptor = interceptor;
    }

    @Override
    public Response intercept(Chain chain) throws ErrorException {
        // With no delegate set this throws NullPointerException, so subclasses check
        // getInterceptor before calling it.
        return mInterceptor.intercept(chain);
    }
}
