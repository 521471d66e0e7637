package cn.fenvonix.base.app;

/**
 * Activity和Activity之间交互使用的回调接口
 */
public interface IActivityCallback {
    /**
     * 返回回调对象的标识
     * @return 回调标识
     */
    String getIdentifier();

    /**
     * 用于Activity和Activity之间交互的回调
     * @param callback 回调对象
     * @param extras 回调参数
     */
    void onActivityCallback(IActivityCallback callback, Object extras);
}
