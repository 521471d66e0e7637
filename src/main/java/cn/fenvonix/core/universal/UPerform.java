/*
 * Executes a request without any transport by asking it to parse a null payload.
 */
package cn.fenvonix.core.universal;

import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.Perform;
import cn.fenvonix.core.Request;
import cn.fenvonix.core.Response;

public class UPerform implements Perform {
    public UPerform() {
        super();
    }

    @Override
    public Response execute(Request request) throws ErrorException {
        // For a URequest, this is where run() produces the value; a null request throws
        // NullPointerException.
        return request.parseResponse(null);
    }

    @Override
    public void finalize() throws Throwable {
    }
}
