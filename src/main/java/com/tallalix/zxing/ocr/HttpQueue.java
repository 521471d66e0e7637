/*
 * Holds one shared instance of the HttpCall subclass, reached through getInstance, which OCR
 * requests enqueue themselves on.
 */
package com.tallalix.zxing.ocr;

import cn.fenvonix.core.http.HttpCall;

public class HttpQueue extends HttpCall {
    private HttpQueue(){}

    private static final HttpQueue INSTANCE = new HttpQueue();

    public static HttpQueue getInstance() {
        return INSTANCE;
    }
}
