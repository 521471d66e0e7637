/*
 * A Call whose perform step is an HttpPerform, so its requests are sent over HTTP.
 */
package cn.fenvonix.core.http;

import cn.fenvonix.core.Call;

public class HttpCall extends Call {

    public HttpCall() {
        super();
        setPerform(new HttpPerform());
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
