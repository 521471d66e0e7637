/*
 * Executes a request through a replaceable HttpClient, resending after each failure while the
 * request's retry policy allows, and returns the client's response.
 */
package cn.fenvonix.core.http;

import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.Log;
import cn.fenvonix.core.Perform;
import cn.fenvonix.core.Request;
import cn.fenvonix.core.Response;

public class HttpPerform implements Perform {

    /**
     * Starts as a DefaultHttpClient; setHttpClient replaces it for later execute calls, for
     * example with a PureHttpClient.
     */
    private HttpClient mHttpClient;

    public HttpPerform() {
        super();
        mHttpClient = new DefaultHttpClient();
    }

    /**
     * 替换HttpClient
     */
    public void setHttpClient(HttpClient httpClient) {
        mHttpClient = httpClient;
    }

    @Override
    public Response execute(Request request) throws ErrorException {
        Log.d(getClass().getName(), "execute start");
        // A null request fails at once with STATE_REQUEST_NULL_ERROR and never reaches the client.
        if (request == null) {
            Log.d(getClass().getName(), "execute end");
            ErrorException error = new ErrorException("request is null");
            error.setState(ErrorException.STATE_REQUEST_NULL_ERROR);
            throw error;
        }
        boolean task = true;
        HttpResponse response = null;
        // retry until success or the retry policy gives up
        while (task) {
            try {
                // The request must be an HttpRequest; any other Request throws ClassCastException
                // here, which this loop does not catch.
                response = mHttpClient.performRequest((HttpRequest) request);
                task = false;
            } catch (ErrorException e) {
                // The policy is asked again after every failure: with no policy the error is
                // rethrown at once, and while retry() returns true the request is sent again.
                if (request.getRetryPolicy() == null || !request.getRetryPolicy().retry()) {
                    Log.d(getClass().getName(), "execute end");
                    throw e;
                }
            }
        }
        Log.d(getClass().getName(), "execute end");
        return response;
    }

    @Override
    public void finalize() throws Throwable {
    }
}
