/*
 * Holds the settings of one HTTP request: method, headers, timeouts, content type, encoding, and a
 * body given either as raw bytes or as form parameters. getBody uses the raw bytes if they are
 * set, and otherwise form-encodes the String parameters with the request encoding. parseResponse
 * turns returned bytes into an HttpResponse through the parser, which defaults to StringParser.
 * Setters return this so that calls can be chained. Subclasses supply getClazz, and HttpBuilder
 * builds an anonymous subclass from a URL, a result class and headers.
 */
package cn.fenvonix.core.http;

import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.Request;
import cn.fenvonix.core.utils.Progress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpRequest<T> extends Request<T> {
    /**
     * Default post parameter encoding.
     */
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
    /**
     * Connect timeout default; the read timeout default below is ten times this value.
     */
    public static final int DEFAULT_TIMEOUT_MS = 2500;
    /**
     * 用于post 进度显示
     */
    private Progress mProgress;
    private int connectTimeout = DEFAULT_TIMEOUT_MS;
    private int readTimeout = 25000;
    /**
     * Stored without a charset; getContentType appends the current encoding when it is read.
     */
    private String contentType = "application/x-www-form-urlencoded";
    private String encoding = DEFAULT_PARAMS_ENCODING;
    private int method = HttpMethod.GET;
    /**
     * Null until the first addHeader or addHeaders call, so getHeaders can return null.
     */
    private Map<String, String> mHttpHeaders;
    /**
     * post 参数
     */
    private Map<String, Object> mPostParams;
    /**
     * When non-null, getBody returns these bytes and ignores the post parameters.
     */
    private byte[] body;

    public HttpRequest() {
        super();
        // Default parser; parseResponse uses whatever parser is set when it runs, and a null
        // parser gives a null entity.
        setParser(new StringParser());
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * 设定进度
     */
    public void setProgress(Progress progress) {
        mProgress = progress;
    }

    /**
     * 获取进度
     */
    public Progress getProgress() {
        return mProgress;
    }

    /**
     * Creates the map on first use and returns the live map, so edits to the returned map change
     * this request's headers; a repeated key replaces the earlier value.
     */
    public Map<String, String> addHeader(String key, String value) {
        if (mHttpHeaders == null)
            mHttpHeaders = new HashMap<String, String>();
        mHttpHeaders.put(key, value);
        return mHttpHeaders;
    }

    /**
     * Merges all entries into the headers; a null map makes putAll throw NullPointerException.
     */
    public Map<String, String> addHeaders(Map<String, String> value) {
        if (mHttpHeaders == null)
            mHttpHeaders = new HashMap<String, String>();
        mHttpHeaders.putAll(value);
        return mHttpHeaders;
    }

    public Map<String, String> getHeaders() {
        return mHttpHeaders;
    }

    public int getMethod() {
        return method;
    }

    public byte[] getBody() {
        if (body != null)
            return body;
        // With no raw body and no post parameters, an empty map is encoded, giving a zero-length
        // array rather than null.
        Map<String, Object> params = getPostParams();
        return encodeParameters(params == null ? new HashMap<String, Object>() : params, encoding);
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public HttpRequest setMethod(int method) {
        this.method = method;
        return this;

    }

    @Override
    public HttpResponse<T> parseResponse(byte[] data) throws ErrorException {
        Object entity = null;
        try {
            // The parser receives the request encoding and result class; any exception it throws,
            // runtime ones included, is rewrapped as ErrorException with STATE_PARSER_ERROR.
            entity = getParser() != null ? getParser().parser(encoding, getClazz(), data) : null;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorException error = new ErrorException("parse error");
            error.wrapException(e);
            error.setState(ErrorException.STATE_PARSER_ERROR);
            throw error;
        }
        // The raw bytes are kept alongside the parsed entity; the cast to T is unchecked, so a
        // mismatched type shows up only where the entity is used.
        return HttpResponse.response(data, (T) entity);
    }

    public Map<String, Object> getPostParams() {
        return mPostParams;
    }

    public HttpRequest setPostParams(Map<String, Object> postParams) {
        // The first call keeps the caller's own map, so later addPostParams calls write into it;
        // later calls merge into the held map, replacing equal keys.
        if (mPostParams != null) {
            mPostParams.putAll(postParams);
        } else {
            mPostParams = postParams;
        }
        return this;
    }

    public HttpRequest addPostParams(String key, Object value) {
        if (mPostParams == null)
            mPostParams = new HashMap<String, Object>();
        mPostParams.put(key, value);
        return this;
    }

    @Override
    public abstract Class<T> getClazz();

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public HttpRequest setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public HttpRequest setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public String getContentType() {
        // Example: the defaults give application/x-www-form-urlencoded; charset=UTF-8, so
        // setContentType should be given the type without a charset.
        return contentType + "; charset=" + encoding;
    }

    public HttpRequest setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public String getEncoding() {
        return encoding;
    }

    public HttpRequest setEncoding(String encoding) {
        this.encoding = encoding;
        return this;
    }

    /**
     * Builds key=value& pairs from String values only, URL-encoded in paramsEncoding; for example,
     * {q: "a b"} gives q=a+b& with the trailing ampersand kept. Non-String values are skipped,
     * pairs follow the map's iteration order, and params must be non-null.
     */
    public byte[] encodeParameters(Map<String, Object> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            // only String values are form-encoded
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    final String string = (String) value;
                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(string, paramsEncoding));
                    encodedParams.append('&');
                }
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // An unknown encoding name comes out as an unchecked RuntimeException, not as
            // ErrorException.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    public boolean isWait() {
        return false;
    }

    @Override
    public Builder builder() {
        return null;
    }

    public boolean hasNetwork() {
        return true;
    }

    /**
     * Collects a URL, a result class and headers; build then creates a request from them.
     */
    public static class HttpBuilder extends Builder {

        private String mUrl;
        private Class mClazz;
        private Map<String, String> mHttpHeader;

        public HttpBuilder() {
            super();
            mHttpHeader = new HashMap<String, String>();
        }

        public HttpBuilder clazz(Class clazz) {
            mClazz = clazz;
            return this;
        }

        public HttpBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public HttpBuilder header(String key, String value) {
            mHttpHeader.put(key, value);
            return this;
        }

        @Override
        public HttpRequest build() {
            // The anonymous request reads mUrl and mClazz from this builder on every call, so
            // changing the builder after build also changes the built request.
            HttpRequest builder = new HttpRequest() {

                @Override
                public Class getClazz() {
                    return mClazz;
                }

                @Override
                public String getServer() {
                    return mUrl;
                }
            };
            // Headers are copied into the request's own map here, so header calls made after build
            // do not reach it.
            builder.addHeaders(mHttpHeader);
            return builder;
        }

        @Override
        public void finalize() throws Throwable {
            super.finalize();
        }
    }
}
