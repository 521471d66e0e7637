/*
 * Carries an HTTP result: the parsed entity, the raw body, the status code, the content length and
 * the headers, with a check that treats 2xx codes as success.
 */
package cn.fenvonix.core.http;

import cn.fenvonix.core.Response;

import java.util.TreeMap;
import java.util.Map;

public class HttpResponse<T> extends Response<T> {
    /**
     * Keys are case-insensitive: Content-Type and content-type are one entry, and the later put
     * wins.
     */
    private Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private long contentLength;
    /**
     * Stays 0 until setStatusCode is called, so isSuccessful is false for a response that was
     * never given a status.
     */
    private int statusCode;

    public HttpResponse(byte[] temp, T entity) {
        super(temp, entity);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public T getEntity() {
        return value;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean addHeader(String key, String value) {
        if (headers != null) {
            headers.put(key, value);
            return true;
        }
        return false;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    /**
     * A null map makes putAll throw NullPointerException.
     */
    public boolean addHeaders(Map<String, String> value) {
        if (headers != null) {
            headers.putAll(value);
            return true;
        }
        return false;
    }

    public byte[] getRawData() {
        return entity;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccessful() {
        // Example: 200 and 204 count as success; 199 and 300 do not.
        return statusCode >= 200 && statusCode < 300;
    }

    public void setRawData(byte[] rawData) {
        entity = rawData;
    }

    public static <T> HttpResponse<T> response(byte[] temp, T value) {
        return new HttpResponse<T>(temp, value);
    }
}
