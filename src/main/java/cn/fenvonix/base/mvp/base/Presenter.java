package cn.fenvonix.base.mvp.base;

/**
 * mvp中p的基类
 */
public interface Presenter {

    /**
     * 入口
     */
    void start();
}
