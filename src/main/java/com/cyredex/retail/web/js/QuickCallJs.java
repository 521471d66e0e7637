/*
 * Calls a named page JavaScript function, with optional string arguments and a result callback.
 */
package com.cyredex.retail.web.js;

import com.tencent.smtt.sdk.ValueCallback;

public interface QuickCallJs {

    public void quickCallJs(String methodName);


    void quickCallJs(String methodName, ValueCallback<String> callback, String... args);

    public void quickCallJs(String methodName, String... args);
}
