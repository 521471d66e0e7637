package cn.fenvonix.easy_work.ui.web.bridge;

/**
 * JS 互调 接口
 */

public interface IJSBridgeH5 {
    /**
     *   JS接受原生放回值
     * @param json 返回的json
     */
    public void receiveMessage(String json);
}
