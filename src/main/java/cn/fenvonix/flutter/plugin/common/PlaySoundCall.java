package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;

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

    @Override
    public void done(MethodCall arguments, MethodChannel.Result result) {
    }
}
