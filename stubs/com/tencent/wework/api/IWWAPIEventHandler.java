/*
 * Stand-in for the WeCom (WeChat Work) sign-in SDK: the callback that receives WeCom's answer.
 */
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPIEventHandler {

    void handleResp(BaseMessage resp);
}
