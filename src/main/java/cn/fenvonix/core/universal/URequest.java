/*
 * A request whose result comes from its own synchronous run() rather than from server data.
 */
package cn.fenvonix.core.universal;

import cn.fenvonix.core.Request;

public abstract class URequest<T> extends Request<T> implements URunnable<T> {

    @Override
    public UResponse<T> parseResponse(byte[] temp) {
        // temp is passed through as raw data, and the value is whatever run() returns.
        return UResponse.response(temp, run());
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public String getServer() {
        return null;
    }
}
