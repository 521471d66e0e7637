/*
 * Tracks activities for the app through the platform's lifecycle callbacks. Every created activity
 * that implements IActivityCallback is added to a shared ActivityCallbackManager and is removed
 * again when it is destroyed. The last resumed activity is also remembered. Both notifyCallbacks
 * methods forward to that manager, so they reach only activities that sit between create and
 * destroy.
 */
package cn.fenvonix.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.fenvonix.base.app.IActivityCallback;
import cn.fenvonix.base.utils.ActivityCallbackManager;

/**
 * 自定义Application 类中的callback 类
 * 自行处理callback
 */
public class BaseActivityLifeCycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Set only in onActivityResumed, so it holds the most recently resumed activity and stays null
     * until the first resume.
     */
    private Activity currentActivity = null;


    private ActivityCallbackManager callbackManager = new ActivityCallbackManager();

    public BaseActivityLifeCycleCallback() {
    }


    public Activity getCurrentActivity() {
        return currentActivity;
    }


    public void notifyCallbacks() {
        if (callbackManager != null) {
            callbackManager.notifyCallbacks();
        }
    }

    public void notifyCallbacks(IActivityCallback... excludeCallbacks) {
        if (callbackManager != null) {
            callbackManager.notifyCallbacks(excludeCallbacks);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        //将新创建的activity 加入到manager 中进行统一管理


        if (activity instanceof IActivityCallback) {
            // Only activities implementing IActivityCallback are registered; any other activity
            // passes through unnoticed.
            callbackManager.addActivity((IActivityCallback) activity);
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        //移除manager集合中对应的activity的信息

        if (activity instanceof IActivityCallback) {
            callbackManager.removeActivity((IActivityCallback) activity);
        }
    }
}
