/*
 * Base request type that turns its parameters into a form or JSON body, adds app-wide headers
 * once, and starts itself on the shared THHttpCall. start picks SodiumInterceptor or
 * DefaultInterceptor and gives it this request's own interceptor as the delegate, so that
 * interceptor receives the parsed response. Subclasses supply extra headers by overriding
 * getAppHttpHeaders.
 */
package com.cyredex.retail.bridge.network;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvonix.core.Interceptor;
import cn.fenvonix.core.http.HttpRequest;

import com.google.gson.Gson;
import com.cyredex.retail.bridge.sodium.DefaultSodiumConfig;
import com.cyredex.retail.bridge.sodium.ISodiumConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public abstract class THHttpRequest<T> extends HttpRequest<T> {
    /**
     * A post parameter under this key, matched case-insensitively, becomes the whole body; see
     * encodeParameters.
     */
    protected static final String JSON_TOKEN = "JSON";
    /**
     * Set on the first getHeaders call, so getAppHttpHeaders is merged only once.
     */
    private volatile boolean isHasAppHttpHeader;
    private ISodiumConfig mSodiumConfig;
    private Interceptor mInterceptor;

    public THHttpRequest(Context c) {
        isHasAppHttpHeader = false;
        // Encoding is on by default with DefaultSodiumConfig; setSodiumConfig(null) makes
        // SodiumInterceptor skip the headers, encoding and decoding.
        mSodiumConfig = new DefaultSodiumConfig();
        setParser(new THJsonParser());
    }

    public THHttpRequest() {
        this(null);
    }


    public Interceptor getInterceptor() {
        return mInterceptor;
    }

    public THHttpRequest setInterceptor(Interceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    public THHttpRequest setSodiumConfig(ISodiumConfig config) {
        mSodiumConfig = config;
        return this;
    }

    public ISodiumConfig getSodiumConfig() {
        return mSodiumConfig;
    }

    public void addJsonParam(Object object) {
        addPostParams(JSON_TOKEN, object);
    }

    @Override
    public boolean start() {
        return start(true);
    }

    /**
     * start() passes true; with false the body is sent exactly as encodeParameters builds it, with
     * no nonce or key headers.
     */
    public boolean start(boolean isOpenSodium) {
        if (isOpenSodium) {
            return THHttpCall.getInstance().enqueue(this, new SodiumInterceptor(mInterceptor, getSodiumConfig()));
        }
        return THHttpCall.getInstance().enqueue(this, new DefaultInterceptor(mInterceptor));
    }

    @Override
    public Map<String, String> getHeaders() {
        if (!isHasAppHttpHeader) {
            isHasAppHttpHeader = true;
            Map<String, String> headers = getAppHttpHeaders();
            if (headers != null) {
                addHeaders(headers);
            }
        }
        return super.getHeaders();
    }

    @Override
    public byte[] encodeParameters(Map<String, Object> map, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            StringBuilder formParams = new StringBuilder();
            if (map != null) {
                int i = 0;
                int size = map.size();
                Set<Map.Entry<String, Object>> sets = map.entrySet();
                for (Map.Entry<String, Object> item : sets) {
                    i++;
                    String key = item.getKey();
                    if (!TextUtils.isEmpty(key) && key.compareToIgnoreCase(JSON_TOKEN) == 0) {
                        // Resetting here and then breaking drops any form pairs collected so far;
                        // a String value is used verbatim and anything else goes through Gson.
                        encodedParams = new StringBuilder();
                        Object obj = item.getValue();
                        if (obj instanceof String) {
                            encodedParams.append(obj);
                        } else {
                            encodedParams.append(new Gson().toJson(obj));
                        }
                        break;
                    }
                    if (!TextUtils.isEmpty(key)) {
                        formParams.append(URLEncoder.encode(key, paramsEncoding));
                        formParams.append('=');
                        if (item.getValue() instanceof String) {
                            String value = (String) item.getValue();
                            if (!TextUtils.isEmpty(value)) {
                                formParams.append(URLEncoder.encode(value, paramsEncoding));
                            }
                        }
                        // i counts every entry, including skipped ones, so '&' follows each pair
                        // except one written for the last entry in iteration order.
                        if (i < size) {
                            formParams.append('&');
                        }
                    }

                }
            }
            if (encodedParams.length() == 0) {
                encodedParams.append(formParams);
            }
            // An empty result, such as from a null or empty map, becomes a placeholder body that
            // is JSON-shaped when the content type mentions json.
            if (encodedParams.length() == 0) {
                if (getContentType() != null && getContentType().toLowerCase().contains("json")) {
                    encodedParams.append("{default:null}");
                } else {
                    encodedParams.append("default=null");
                }

            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // An unsupported charset surfaces as an unchecked RuntimeException rather than
            // UnsupportedEncodingException.
            throw new RuntimeException((new StringBuilder()).append("Encoding not supported: ").append(paramsEncoding).toString(), uee);
        }
    }

    /**
     * Adds no headers by default; override to return headers merged into the request on its first
     * getHeaders call.
     */
    public Map<String, String> getAppHttpHeaders() {
        return null;
    }
}
