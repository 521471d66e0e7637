/*
 * Builds each HttpResponse from the raw bytes, decoding them to text with the request's encoding
 * and copying in the headers and status code.
 */
package com.cyredex.retail.bridge.network;

import cn.fenvonix.core.http.DefaultHttpClient;
import cn.fenvonix.core.http.HttpRequest;
import cn.fenvonix.core.http.HttpResponse;
import cn.fenvonix.core.http.StringParser;

import java.util.Map;

public final class THHttpClient extends DefaultHttpClient {

    @Override
    protected HttpResponse response(HttpRequest request, int statusCode, long requestTime, Map<String, String> headers, byte[] rawData) {
        HttpResponse httpResponse = null;
        // With no body bytes, no response object is built and null is returned, whatever the
        // status code.
        if (rawData != null) {
            String rawText = new StringParser().parser(request.getEncoding(), String.class, rawData);
            httpResponse = HttpResponse.response(rawData, rawText);
            httpResponse.addHeaders(headers);
            httpResponse.setStatusCode(statusCode);
        }
        return httpResponse;
    }
}
