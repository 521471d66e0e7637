/*
 * Opens the system location settings for Flutter, falling back to the general settings screen when
 * no activity handles the location action.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import cn.fenvonix.flutter.plugin.PluginConstants;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

//打开定位设置
public class OpenGpsCall extends AbstractCall {

    public OpenGpsCall(Activity activity) {
        super(activity);
    }

    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS); // 系统定位设置界面
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // The same intent is reused with only its action changed, so the NEW_TASK flag carries
            // over to the fallback; a failure of the fallback is swallowed.
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                getActivity().startActivity(intent);
            } catch (Exception e) {
            }
        }
        // Success is answered after both attempts regardless of their outcome, so it does not
        // confirm that any screen opened.
        result.success(PluginConstants.FLUTTER_RESULT_OK);

    }
}
