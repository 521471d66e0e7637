package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;

import cn.fenvonix.easy_work.util.MediaConnector;
import cn.fenvonix.flutter.plugin.PluginConstants;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

//播放声音
public class PlaySoundCall extends AbstractCall {

    /**
     * Created once by FlutterCallFactory for "playSound" and reused for every later call.
     */
    public PlaySoundCall(Activity activity) {
        super(activity);
    }

    /**
     * The arguments are the sound's number in MediaConnector's list (1 to 8, as PushReceiver
     * plays them), as a number or its text; anything else answers the error.
     */
    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
        try {
            MediaConnector.getInstance().play(Integer.parseInt(String.valueOf(call.arguments)));
            result.success(PluginConstants.FLUTTER_RESULT_OK);
        } catch (NumberFormatException e) {
            result.success(PluginConstants.FLUTTER_RESULT_ERROR);
        }
    }
}
