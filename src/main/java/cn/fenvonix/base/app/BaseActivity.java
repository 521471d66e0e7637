/*
 * Base activity that passes each lifecycle step to a replaceable IActivityLifeCycle. By default
 * that object sets the layout, runs the view's init methods, and manages the loading dialog and
 * intent data. The activity also handles permission requests through a PermChecker and hides the
 * soft keyboard on touch while a view has focus. It takes part in the app-wide activity callback
 * by finishing when notified. Each lifecycle override calls super first and then the lifecycle
 * object, and skips the lifecycle object when it is null.
 */
package cn.fenvonix.base.app;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.fenvonix.base.utils.PermChecker;

import java.io.Serializable;

public abstract class BaseActivity extends AppCompatActivity implements IActivityCallback, IView,  PermChecker.OnPermissionResult {


    /**
     * Created with this activity as its IView, so during onCreate it calls back into getContent
     * and the init methods.
     */
    private IActivityLifeCycle lifeCycle = new BaseActivityLifecycle(this);

    /**
     * Switches keyboard hiding in onTouchEvent on or off; setKeypadDispear sets it.
     */
    private boolean			   keypadDismissEnabled = true;



    protected IActivityLifeCycle getLifeCycle() {
        return lifeCycle;
    }

    /**
     * Must be called before onCreate if the new object is to receive the creation step and set the
     * layout.
     */
    protected void setLifeCycle(IActivityLifeCycle lifeCycle){
        this.lifeCycle = lifeCycle;
    }

  public Serializable getData() {
      return lifeCycle != null ? lifeCycle.getData() : null;
}

    public Serializable getData(String keyName) {
        return lifeCycle != null ? lifeCycle.getData(keyName) : null;
    }

    @Override
    public String getIdentifier() {
        // Joins the class name with this object's string form, so instances of one class are told
        // apart by their string forms.
        return getClass().getName()+""+this;
    }

    @Override
    public void onActivityCallback(IActivityCallback callback, Object param) {
        // Every notification finishes this activity, whatever the sender or parameter.
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (lifeCycle != null) {
            lifeCycle.onActivityCreated(this, savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lifeCycle != null) {
            lifeCycle.onActivityPaused(this);
        }
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
 @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The checker sees the result before the framework's own handling runs.
        permChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifeCycle != null) {
            lifeCycle.onActivityResumed(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (lifeCycle != null) {
            lifeCycle.onActivitySaveInstanceState(this, outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (lifeCycle != null) {
            lifeCycle.onActivityStarted(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lifeCycle != null) {
            lifeCycle.onActivityStopped(this);
        }
    }


    public void setData(Serializable data) {
        if (lifeCycle != null) {
            lifeCycle.setData(data);
        }
    }

    public void setData(Serializable data, String key) {
        if (lifeCycle != null) {
            lifeCycle.setData(data, key);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifeCycle != null) {
            lifeCycle.onActivityDestroyed(this);
        }
    }

    public void setKeypadDispear(boolean hide) {
        keypadDismissEnabled = hide;
    }

    @Override
    public boolean onTouchEvent( MotionEvent event) {
        // While a view has focus and dismissal is enabled, the touch only hides the keyboard and
        // returns that result; super never receives the event.
        if (getCurrentFocus() != null && keypadDismissEnabled) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            return super.onTouchEvent(event);
        }
    }



    /**
     * Field initializers run in order, so this checker exists before any constructor body or
     * lifecycle method runs.
     */
    private PermChecker permChecker = new PermChecker(this);


    public boolean requestPermissions(@NonNull Context context,@NonNull String[] permissions , @IntRange(from = 0) int  requesttCode) {
        // The checker always receives this activity, whatever context is passed in.
        return permChecker.requestPermissions(this,permissions,requesttCode);
    }


    public boolean requestPermissions(@NonNull Context context,@NonNull String[] permissions
            , @IntRange(from = 0) int  requestCode, @Nullable PermChecker.OnPermissionResult onPermissionResult) {
        return permChecker.requestPermissions(this,permissions,requestCode,onPermissionResult);
    }


    public void showLoading(boolean loading, String msg) {
        if (lifeCycle != null) {
            lifeCycle.showLoading(loading, msg);
        }
    }
}
