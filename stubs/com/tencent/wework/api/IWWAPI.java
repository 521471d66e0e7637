/*
 * Stand-in for the WeCom (WeChat Work) sign-in SDK. There is no WeCom app here: the API reports
 * it as not installed and sends nothing.
 */
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {

    boolean registerApp(String schema);

    void unregisterApp();

    boolean isWWAppInstalled();

    /**
     * True when the message went to the WeCom app, whose answer then reaches the handler.
     */
    boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler);
}
