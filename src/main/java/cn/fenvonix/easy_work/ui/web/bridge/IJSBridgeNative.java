package cn.fenvonix.easy_work.ui.web.bridge;

/**
 * JS 互调 接口
 */

public interface IJSBridgeNative {
    /**
     * JS传输给原生
     * @param json
     */
    public void postMessage(String json);
}
