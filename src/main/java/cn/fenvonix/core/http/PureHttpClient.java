/*
 * A DefaultHttpClient variant whose processBody leaves the response body unread and returns its
 * content stream as the entity, with headers, status and length copied over.
 */
package cn.fenvonix.core.http;

import cn.fenvonix.core.ErrorException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.message.BasicHttpResponse;

public class PureHttpClient extends DefaultHttpClient {
    @Override
    protected HttpResponse processBody(HttpRequest<?> request, BasicHttpResponse httpResponse, Map<String, String> responseHeaders)
            throws IOException, ErrorException {
        return this.responseInputStream(httpResponse, responseHeaders);
    }

    // returns the raw content stream instead of reading the body
    private HttpResponse responseInputStream(BasicHttpResponse httpResponse, Map<String, String> responseHeaders) throws IOException {
        // The stream is passed on open and unread; nothing here reads or closes it, so whoever
        // takes the entity does.
        final InputStream mContent = httpResponse.getEntity().getContent();
        HttpResponse response = new HttpResponse(null, mContent);
        response.addHeaders(responseHeaders);
        response.setStatusCode(httpResponse.getStatusLine().getStatusCode());
        // HttpEntity reports a negative length when the length is unknown.
        response.setContentLength(httpResponse.getEntity().getContentLength());
        return response;
    }
}
