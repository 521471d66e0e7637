package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;
import android.content.Intent;

/**
 * Base of the Flutter calls: keeps the activity the call works on. Cancelling and activity results
 * do nothing unless a call overrides them.
 */
public abstract class AbstractCall implements IFlutterCall {

    private Activity activity;

    public AbstractCall(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
