package cn.fenvonix.base.app;

/**
 * Activity和Fragment的界面交互实现接口
 */
public interface IView {
    /**
     * 界面初始化方法
     */
    void initView();

    /**
     * 数据初始化方法
     */
    void initData();

    /**
     * 添加监听方法
     */
    void initListener();

    /**
     * 获取布局
     * @return 布局ID
     */
    int getContent();
}
