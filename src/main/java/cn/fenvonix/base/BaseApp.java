/*
 * Application base that installs one BaseActivityLifeCycleCallback and exposes its current
 * activity and its notifications through the app object. A subclass must call setApplication
 * before super.onCreate, because onCreate registers the callback only when the static application
 * field is already set.
 */
package cn.fenvonix.base;

import android.app.Activity;
import android.app.Application;

import cn.fenvonix.base.app.IActivityCallback;

public class BaseApp extends Application {

    /**
     * Static, so one value is shared by every instance; only setApplication writes it.
     */
    protected static Application application;

    private BaseActivityLifeCycleCallback activityLifeCycleCallback = new BaseActivityLifeCycleCallback();


    public BaseActivityLifeCycleCallback getActivityLifeCycleCallback() {
        return activityLifeCycleCallback;
    }


    public Application getApplication() {
        return application;
    }


    public Activity getCurrentActivity() {

        return activityLifeCycleCallback != null ? activityLifeCycleCallback.getCurrentActivity() : null;
    }

    public void notifyCallbacks(IActivityCallback... excludeCallbacks) {

        // A call with no arguments still passes an empty, non-null array, so only an explicit null
        // array is dropped here.
        if (excludeCallbacks != null) {
            activityLifeCycleCallback.notifyCallbacks(excludeCallbacks);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (application != null) {
            application.registerActivityLifecycleCallbacks(activityLifeCycleCallback);
        }
    }

    public void setActivityLifeCycleCallback(BaseActivityLifeCycleCallback activityLifeCycleCallback) {
        this.activityLifeCycleCallback = activityLifeCycleCallback;
    }


    protected void setApplication(Application application) {
        this.application = application;

    }

}
