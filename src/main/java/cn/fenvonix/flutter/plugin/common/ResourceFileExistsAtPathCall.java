/*
 * Answers OK when a relative path from Flutter names an existing file under the folder that
 * FileUtils.getDstFolderPath derives from the app's files directory. Otherwise, including for a
 * null or empty path, it answers the error constant.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.flutter.plugin.PluginConstants;
import cn.fenvonix.flutter.plugin.updater.FileUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

//检测app内部文件是否存在
public class ResourceFileExistsAtPathCall extends AbstractCall {

    public ResourceFileExistsAtPathCall(Activity activity) {
        super(activity);
    }

    @Override
    public void done(MethodCall methodCall, MethodChannel.Result result) {
        String filepath = (String) methodCall.arguments;
        if (!TextUtils.isEmpty(filepath)) {
            EasyWorkApp app = EasyWorkApp.getInstance();
            // The argument is appended after a slash: for example "img/a.png" becomes <dst
            // folder>/img/a.png.
            String path = FileUtils.getDstFolderPath(app.getFilesDir().getAbsolutePath()) + "/" + filepath;
            Log.v("ResourceFile", "PATH:" + path);
            File file = new File(path);
            if (file.exists()) {
                result.success(PluginConstants.FLUTTER_RESULT_OK);
                return;
            }
        }
        result.success(PluginConstants.FLUTTER_RESULT_ERROR);
    }
}
