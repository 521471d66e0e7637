/*
 * Runs one HTTP exchange over HttpURLConnection: performRequest opens the connection from the
 * request's server, timeouts and method, builds a body (multipart when a post param is a File),
 * sets headers, writes the body with progress, then copies status, headers and stream into an
 * Apache response. processBody reads that stream to bytes, and response lets the request parse
 * them before adding headers, status and length. IOExceptions along the way are mapped to a state
 * code on an ErrorException; ErrorExceptions from parsing pass through unchanged.
 */
package cn.fenvonix.core.http;

import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.utils.MultiPartUtil;
import cn.fenvonix.core.utils.Progress;

import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a request over HttpURLConnection. Any status, 206 and errors included, becomes a response;
 * only transport failures become an ErrorException.
 */
public class DefaultHttpClient implements HttpClient {

    /**
     * Failure states, as JSONData.errorReasonResult tells them apart.
     */
    public static final int STATE_NO_CONNECTION = 6;
    public static final int STATE_TIMEOUT = 7;
    public static final int STATE_SERVER_ERROR = 9;
    public static final int STATE_URL_ERROR = 10;

    /**
     * Indexed by the request's method code: 0 sends GET, 1 POST, and so on up to 7 for PATCH.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    @Override
    public HttpResponse performRequest(HttpRequest<?> request) throws ErrorException {
        try {
            // getServer first: some requests build their params and headers there.
            URL url = new URL(request.getServer());
            Map<String, Object> postParams = request.getPostParams();
            int method = request.getMethod();
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setRequestMethod(METHODS[method]);
            byte[] body = null;
            String contentType = request.getContentType();
            // Only these three methods send a body; for the others getBody is never read.
            if (method == HttpMethod.POST || method == HttpMethod.PUT || method == HttpMethod.PATCH) {
                if (MultiPartUtil.isMultiPart(postParams)) {
                    String boundary = "----" + System.currentTimeMillis();
                    // The clock-based boundary has to appear in the header, so the request's own
                    // content type is replaced here.
                    contentType = "multipart/form-data; boundary=" + boundary;
                    body = MultiPartUtil.body(postParams, boundary, request.getEncoding());
                } else {
                    body = request.getBody();
                }
            }
            Map<String, String> headers = request.getHeaders();
            // Content-Type is set before the request headers, so a header of that name from the
            // request wins.
            if (body != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // The body is written only after all properties are set, since HttpURLConnection
            // refuses new request properties once it is connected.
            if (body != null) {
                writeBody(connection, body, request.getProgress());
            }

            int statusCode = connection.getResponseCode();
            BasicHttpResponse httpResponse = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1,
                    statusCode, connection.getResponseMessage()));
            Map<String, String> responseHeaders = new HashMap<String, String>();
            // Fields are read by index until none is left; entries with a null key, such as the
            // status line at index 0, are skipped. A repeated header keeps only its last value in
            // the map but every value in httpResponse.
            for (int i = 0; connection.getHeaderField(i) != null; i++) {
                String key = connection.getHeaderFieldKey(i);
                if (key != null) {
                    responseHeaders.put(key, connection.getHeaderField(i));
                    httpResponse.addHeader(key, connection.getHeaderField(i));
                }
            }
            // getInputStream throws for statuses of 400 and above, so the error stream is used and
            // error bodies reach the caller as responses; a missing error stream becomes an empty
            // one.
            InputStream content = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(content != null ? content : new ByteArrayInputStream(new byte[0]));
            entity.setContentLength(connection.getContentLength());
            entity.setContentType(connection.getContentType());
            httpResponse.setEntity(entity);
            return processBody(request, httpResponse, responseHeaders);
        } catch (SocketTimeoutException e) {
            throw error(STATE_TIMEOUT, e);
        } catch (ConnectException | UnknownHostException | NoRouteToHostException e) {
            throw error(STATE_NO_CONNECTION, e);
        } catch (MalformedURLException e) {
            throw error(STATE_URL_ERROR, e);
        } catch (IOException e) {
            throw error(STATE_SERVER_ERROR, e);
        }
    }

    /**
     * Reads the whole body and hands it to response.
     */
    protected HttpResponse processBody(HttpRequest<?> request, BasicHttpResponse httpResponse, Map<String, String> responseHeaders)
            throws IOException, ErrorException {
        InputStream in = httpResponse.getEntity().getContent();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        // The timestamp is taken after the whole body has been read, not when the request went
        // out.
        return response(request, httpResponse.getStatusLine().getStatusCode(), System.currentTimeMillis(),
                responseHeaders, out.toByteArray());
    }

    /**
     * The request parses the body; requestTime is when the reply was read, in ms.
     */
    protected HttpResponse response(HttpRequest request, int statusCode, long requestTime, Map<String, String> headers,
                                    byte[] rawData) throws ErrorException {
        HttpResponse response = request.parseResponse(rawData);
        response.addHeaders(headers);
        response.setStatusCode(statusCode);
        // The length is the byte count actually read, not the Content-Length header, which may be
        // -1.
        response.setContentLength(rawData.length);
        return response;
    }

    private void writeBody(HttpURLConnection connection, byte[] body, Progress progress) throws IOException {
        connection.setDoOutput(true);
        // Fixed-length streaming sends Content-Length up front and keeps the connection from
        // buffering the whole body a second time.
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        try {
            // Progress is reported after each 8192-byte chunk: a 20000-byte body reports 8192,
            // 16384, then 20000.
            for (int offset = 0; offset < body.length; offset += 8192) {
                int len = Math.min(8192, body.length - offset);
                out.write(body, offset, len);
                if (progress != null) {
                    progress.onProgress(offset + len, body.length);
                }
            }
        } finally {
            out.close();
        }
    }

    private ErrorException error(int state, IOException e) {
        ErrorException error = new ErrorException(e.getMessage(), e);
        error.wrapException(e);
        error.setState(state);
        return error;
    }
}
