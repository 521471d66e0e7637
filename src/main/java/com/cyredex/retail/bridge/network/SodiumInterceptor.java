/*
 * When a config is present, encodes the outgoing body and decodes the reply with SodiumTool before
 * parsing. A fresh client nonce and the client public key go out as headers, and the reply is
 * decoded with nonce and key headers sent back by the server. The parsed response then goes to the
 * wrapped interceptor, and failures are offered to it before being rethrown.
 */
package com.cyredex.retail.bridge.network;

import android.text.TextUtils;

import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.Interceptor;
import cn.fenvonix.core.Response;
import cn.fenvonix.core.http.HttpRequest;
import cn.fenvonix.core.http.HttpResponse;
import cn.fenvonix.core.utils.MultiPartUtil;
import cn.fenvonix.sodium.SodiumTool;

import com.cyredex.retail.bridge.sodium.ISodiumConfig;

import java.util.Map;
import java.util.Set;

public class SodiumInterceptor extends AbstractInterceptor {

    /**
     * May be null; the request is then sent and parsed with no headers added and no encoding or
     * decoding.
     */
    private ISodiumConfig mConfig;

    public SodiumInterceptor(Interceptor interceptor, ISodiumConfig config) {
        super(interceptor);
        mConfig = config;
    }

    @Override
    public Response intercept(Chain chain) throws ErrorException {
        HttpResponse response = null;
        HttpRequest req = null;
        if (chain != null) {
            req = (HttpRequest) chain.request();
            if (req != null) {
                try {
                    if (mConfig != null) {
                        // One nonce per request: the header carries it, and the same value is
                        // passed to encodeBySodium, so the body is encoded with the nonce the
                        // server is sent.
                        String nonce = SodiumTool.Nonce();
                        req.addHeader(mConfig.getClientNonceName(), nonce);
                        req.addHeader(mConfig.getClientPublicKeyName(), mConfig.getClientPublicKey());
                        // Multipart bodies are sent unencoded; any other body is replaced by the
                        // encoded bytes of the full parameter map.
                        if (!MultiPartUtil.isMultiPart(req.getPostParams())) {
                            if (isString(req.getPostParams())) {
                                req.setBody(encodeBySodium(req, nonce, req.getPostParams(), req.getEncoding(), mConfig));
                            } else {
                                req.setBody(encodeBySodium(req, nonce, req.getPostParams(), req.getEncoding(), mConfig));
                            }
                        }
                    }
                    HttpResponse httpResponse = (HttpResponse) chain.proceed(req);
                    if (mConfig != null) {
                        // Decoding replaces the raw data in place, so it has to run before
                        // parseResponse reads getRawData.
                        decodeBySodium(req, httpResponse, mConfig);
                    }
                    response = req.parseResponse(httpResponse.getRawData());
                    response.addHeaders(httpResponse.getHeaders());
                } catch (Exception e) {
                    e.printStackTrace();
                    //业务方要自己决定处理方法
                    if (getInterceptor() != null) {
                        Response result = super.intercept(new ResponseChain(req, response));
                        if (result != null) {
                            return result;
                        }
                    }
                    throw e;
                }
            }
        }

        if (getInterceptor() != null) {
            return super.intercept(new ResponseChain(req, response));
        }

        return response;
    }


    /**
     * Returns true as soon as any value is a String, and false for a null map, an empty one, or
     * one with no String values; for example {a: 1, b: "x"} gives true.
     */
    private boolean isString(Map<String, Object> map) {
        if (map != null) {
            Set<Map.Entry<String, Object>> sets = map.entrySet();
            for (Map.Entry<String, Object> item : sets) {
                Object obj = item.getValue();
                if (obj != null && obj instanceof String) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the server public key and nonce headers by case-insensitive match on the configured
     * names, then replaces the raw data with the decoded entity. A null response is left
     * untouched.
     */
    private void decodeBySodium(HttpRequest request, HttpResponse<String> response, ISodiumConfig config) throws ErrorException {
        if (response != null) {
            String serverPublicKey = "";
            String serverNonce = "";
            Map<String, String> headers = response.getHeaders();
            if (headers != null && headers.entrySet() != null) {
                Set<Map.Entry<String, String>> sets = headers.entrySet();
                // stop once both the server public key and the server nonce have been seen
                boolean found = false;
                for (Map.Entry<String, String> entry : sets) {
                    String key = entry.getKey();
                    if (key != null) {
                        if (key.compareToIgnoreCase(config.getServerPublicKeyName()) == 0) {
                            serverPublicKey = entry.getValue();
                        } else if (key.compareToIgnoreCase(config.getServerNonceName()) == 0) {
                            serverNonce = entry.getValue();
                        } else {
                            continue;
                        }
                        // found is set on the first matching header, and the loop breaks right
                        // after the second match.
                        if (found) {
                            break;
                        }
                        found = true;
                    }
                }
            }

            try {
                // A missing nonce is fatal, while a missing public key header falls back to
                // config.getServerPublicKey(); any failure, including this one, is wrapped in
                // ErrorException.
                if (TextUtils.isEmpty(serverNonce)) {
                    throw new IllegalStateException("Missing server nonce header: " + config.getServerNonceName());
                }
                response.setRawData(SodiumTool.decodeByServerPublicKey(response.getEntity(), config.getClientSecretKey(), TextUtils.isEmpty(serverPublicKey) ? config.getServerPublicKey() : serverPublicKey, serverNonce, request.getEncoding()));
            } catch (Exception e) {
                throw new ErrorException(e);
            }
        }
    }

    /**
     * The parameters are first turned into bytes by the request's encodeParameters. Those bytes,
     * the client secret key, the configured server public key and the nonce then go to SodiumTool.
     */
    private byte[] encodeBySodium(HttpRequest request, String nonce, Map<String, Object> postParams, String encoding, ISodiumConfig config) {
        return SodiumTool.encodeByClientSecretKey(request.encodeParameters(postParams, encoding), config.getClientSecretKey(), config.getServerPublicKey(), nonce, request.getEncoding());
    }

}
