package cn.fenvonix.base.app;

import android.app.Application;

import java.io.Serializable;

/**
 * Activity和Fragment的生命周期监听
 */
public interface IActivityLifeCycle extends Application.ActivityLifecycleCallbacks {
    /**
     * This is a single fixed Bundle key. Interface constants are static and final, so every
     * implementation shares this exact value.
     */
    String BUNDLE_DATA = "cn.fenvonix";

    /**
     * 获取数据
     * @return 数据实体
     */
    Serializable getData();

    /**
     * 获取数据
     * @param key 键
     * @return 数据实体
     */
    Serializable getData(String key);

    /**
     * 设置数据
     * @param data 数据实体
     */
    void setData(Serializable data);

    /**
     * 设置数据
     * @param data 数据实体
     * @param key TAG
     */
    void setData(Serializable data, String key);

    /**
     * 显示和隐藏全局的Loading
     * @param status Loading页面的当前状态
     * @param msg 自定义提示语
     */
    void showLoading(boolean status, String msg);
}
