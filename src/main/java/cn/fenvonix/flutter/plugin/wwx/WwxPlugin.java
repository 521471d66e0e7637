/*
 * Bridges a Flutter method channel to the IWWAPI SDK for an authorization login and an install
 * check. registerWith creates the channel on the given messenger and makes a new instance its
 * handler. onMethodCall routes openWx to wwxSendMsg, which builds a WWAuthMessage.Req from the
 * call's map arguments, registers the schema with the SDK the first time and sends the request.
 * The SDK's response handler turns its error code into a result map for Dart. cancel unregisters
 * and clears the flag, so the next login registers again.
 */
package cn.fenvonix.flutter.plugin.wwx;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.flutter.plugin.IPlugin;
import cn.fenvonix.flutter.plugin.PluginConstants;

import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class WwxPlugin implements IPlugin {

    private Activity activity;
    private final static String TAG = "WwxPlugin";
    /**
     * Dart code has to open a channel with exactly this name to reach this plugin.
     */
    private final static String WWXCHANEL = "cn.fenvonix.easy_work/flutterAppWwxLogin";
    private IWWAPI iwwapi;
    /**
     * Set after the first registerApp call and cleared by cancel, so the SDK is registered at most
     * once between cancels.
     */
    private boolean isRegister;

    public static WwxPlugin registerWith(
            FlutterActivity activity,
            BinaryMessenger messenger
    ) {
        final MethodChannel channel = new MethodChannel(
                messenger,
                WWXCHANEL
        );
        WwxPlugin instance = new WwxPlugin(activity);
        channel.setMethodCallHandler(instance);
        return instance;
    }

    public WwxPlugin(Activity mActivity) {
        this.activity = mActivity;
        // The SDK object is built from the application instance, not from the activity.
        iwwapi = WWAPIFactory.createWWAPI(EasyWorkApp.getInstance());
    }

    private void wwxSendMsg(MethodCall call, MethodChannel.Result result) {
        WWAuthMessage.Req WWreq = new WWAuthMessage.Req();
        // Arguments must be a map with schema, appid, agentId and state keys; a missing key leaves
        // its field null.
        Map argumentMap = (Map) call.arguments;
        WWreq.sch = (String) argumentMap.get("schema");
        WWreq.appId = (String) argumentMap.get("appid");
        WWreq.agentId = (String) argumentMap.get("agentId");
        WWreq.state = (String) argumentMap.get("state");
        Log.v(TAG, "call:" + (call != null ? call.toString() : ""));
        if (!isRegister) {
            isRegister = true;
            Log.v(TAG, "resp:" + (call != null ? call.toString() : ""));
            // Registration uses the schema from the first call only; later calls with a different
            // schema keep the first one until cancel.
            iwwapi.registerApp(WWreq.sch);
        }
        // The reply comes either from this handler or from the !sent branch below.
        boolean sent = iwwapi.sendMessage(WWreq, new IWWAPIEventHandler() {
            @Override
            public void handleResp(BaseMessage baseMessage) {
                Log.v(TAG, "resp:" + (baseMessage != null ? baseMessage : ""));
                if (baseMessage instanceof WWAuthMessage.Resp) {
                    WWAuthMessage.Resp rsp = (WWAuthMessage.Resp) baseMessage;
                    Log.v(TAG, "rsp:" + (rsp != null ? rsp.errCode : ""));
                    Log.v(TAG, "state:" + (rsp != null ? rsp.state : ""));
                    // the auth code is a credential, so only its presence is logged
                    Log.v(TAG, "code:" + (rsp != null && rsp.code != null ? "***" : ""));
                    // Error code -1 sends the plain error map, 1 sends an error map with message
                    // "error", and 0 sends the OK map with authCode and state; any other code, or
                    // a response of another type, sends no reply from this handler.
                    if (rsp.errCode == -1) {
                        result.success(PluginConstants.FLUTTER_RESULT_ERROR);
                    } else if (rsp.errCode == 1) {
                        Map map = new HashMap();
                        map.putAll(PluginConstants.FLUTTER_RESULT_ERROR_REASON);
                        map.put(
                                "message",
                                "error"
                        );
                        result.success(map);
                    } else if (rsp.errCode == 0) {
                        Map map = new HashMap();
                        map.putAll(PluginConstants.FLUTTER_RESULT_OK);
                        map.put("authCode", rsp.code);
                        map.put("state", rsp.state);
                        result.success(map);
                    }
                }
            }
        });
        if (!sent) {
            result.success(PluginConstants.FLUTTER_RESULT_ERROR);
        }
    }


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Unknown method names get notImplemented.
        switch (call.method) {
            case "openWx":
                openWx(call, result);
                break;
            case "isWXWorkInstalled":
                isWXWorkInstalled(result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void openWx(MethodCall call, MethodChannel.Result result) {
        wwxSendMsg(call, result);
    }

    private void isWXWorkInstalled(MethodChannel.Result result) {
        // Both branches reply with success; the entries copied from FLUTTER_RESULT_OK or
        // FLUTTER_RESULT_ERROR, plus a readable message, tell Dart whether the app is installed.
        if (iwwapi.isWWAppInstalled()) {
            Map map = new HashMap();
            map.putAll(PluginConstants.FLUTTER_RESULT_OK);
            map.put("message", "已安装企业微信");
            result.success(map);
        } else {
            Map map = new HashMap();
            map.putAll(PluginConstants.FLUTTER_RESULT_ERROR);
            map.put("message", "未安装企业微信");
            result.success(map);
        }
    }


    @Override
    public void cancel() {
        // Acts only once the SDK object exists; clearing isRegister means the next login registers
        // again.
        if (iwwapi != null) {
            isRegister = false;
            iwwapi.unregisterApp();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
