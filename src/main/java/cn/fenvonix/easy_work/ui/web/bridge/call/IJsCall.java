/*
 * Callback contract that receives a single string parameter when triggered.
 */
package cn.fenvonix.easy_work.ui.web.bridge.call;

public interface IJsCall {
    void onExcute(String param);
}
