/*
 * Stand-in for the WeCom (WeChat Work) sign-in SDK: the sign-in request and its answer.
 */
package com.tencent.wework.api.model;

public class WWAuthMessage {

    public static class Req extends BaseMessage {
        public String sch;
        public String appId;
        public String agentId;
        public String state;
    }

    /**
     * errCode 0 carries the auth code; any other value is a failure.
     */
    public static class Resp extends BaseMessage {
        public int errCode;
        public String code;
        public String state;
    }
}
