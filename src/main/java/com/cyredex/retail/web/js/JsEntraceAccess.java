package com.cyredex.retail.web.js;

import com.tencent.smtt.sdk.ValueCallback;

public interface JsEntraceAccess extends QuickCallJs {

    /**
     * 调用js方法
     *
     * @param methodName js 方法名称
     */
    public void callJs(String methodName);

    /**
     * 调用js方法
     *
     * @param methodName     js 方法名称
     * @param callBackMethod js 回调
     */
    public void callJs(String methodName, ValueCallback<String> callBackMethod);
}
