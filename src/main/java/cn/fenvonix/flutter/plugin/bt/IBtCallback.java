package cn.fenvonix.flutter.plugin.bt;

/**
 * Receives true when Flutter starts listening and false when it cancels.
 */
public interface IBtCallback {
    /**
     * 事件流监听状态回调
     *
     * @param on 是否正在监听
     */
    public void onState(boolean on);
}
