/*
 * Handles a Flutter call by starting an asynchronous ClearCacheRequest and answering the channel
 * result once that request finishes. Both outcomes reply through success, so failure is visible
 * only in the map's code, 5000 against 200 for success. The response body is not forwarded.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;

import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.universal.UCallback;
import cn.fenvonix.core.universal.UResponse;
import cn.fenvonix.easy_work.ui.web.bridge.bean.CodeBean;
import cn.fenvonix.easy_work.util.ClearCacheRequest;
import cn.fenvonix.flutter.plugin.PluginConstants;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 *@Description:清理缓存
 *
 */
public class ClearCacheCall extends AbstractCall {
    public ClearCacheCall(Activity activity) {
        super(activity);
    }

    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
        ClearCacheRequest request=new ClearCacheRequest();
        request.setCallback(new UCallback<ClearCacheRequest, CodeBean>() {
            @Override
            public void onFailure(ClearCacheRequest request, ErrorException ex) {
                // A fresh map is built from the shared constant so the constant itself is not
                // handed out or altered.
                Map<String, Object> map=new HashMap<>();
                map.putAll(PluginConstants.FLUTTER_RESULT_ERROR);
                result.success(map);
            }

            @Override
            public void onResponse(ClearCacheRequest request, UResponse<CodeBean> response) {
                Map<String, Object> map=new HashMap<>();
                map.putAll(PluginConstants.FLUTTER_RESULT_OK);
                result.success(map);
            }
        });
        // Started only after the callback is attached; done returns at once, and the result is
        // answered later from the callback.
        request.start();
    }
}
