/*
 * Stand-in for the WeCom (WeChat Work) sign-in SDK: base of the messages sent to and from WeCom.
 */
package com.tencent.wework.api.model;

public class BaseMessage {
}
