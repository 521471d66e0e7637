/*
 * Turns a Flutter "request" call into a CommonRequest built from the argument map and starts it.
 * Every outcome is answered through the channel's success callback, so even a failure reaches
 * Flutter as an ordinary value.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;
import android.text.TextUtils;

import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.http.HttpCallback;
import cn.fenvonix.core.http.HttpResponse;
import cn.fenvonix.easy_work.ui.web.tool.JSONData;
import cn.fenvonix.flutter.plugin.PluginConstants;
import cn.fenvonix.flutter.plugin.request.CommonRequest;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestCall extends AbstractCall {

    public HttpRequestCall(Activity activity) {
        super(activity);
    }

    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
        httpRequest(call, result);
    }

    /**
     * The arguments must be a map, and "secret" must hold an integer: unboxing an absent value
     * throws before any reply is sent.
     */
    private void httpRequest(MethodCall methodCall, final MethodChannel.Result result) {
        Map<String, Object> map = (Map<String, Object>) methodCall.arguments;
        String url = (String) map.get("url");
        String method = (String) map.get("method");
        Map<String, String> headers = (Map<String, String>) map.get("headers");
        Map<String, Object> params = (Map<String, Object>) map.get("params");
        int secret = (Integer) map.get("secret");

        // A null or empty url gets the plain error constant, and no request is started.
        if (!TextUtils.isEmpty(url)) {
            // 这里发送网络请求
            CommonRequest commonRequest = new CommonRequest(url, method, headers, params, secret, new HttpCallback<CommonRequest, String>() {
                @Override
                public void onFailure(CommonRequest baseRequest, ErrorException errorException) {
                    // The shared error-reason constant is copied into a new map, so adding
                    // "result" leaves the constant itself unchanged.
                    Map<String, Object> resultMap = new HashMap<>();
                    resultMap.putAll(PluginConstants.FLUTTER_RESULT_ERROR_REASON);
                    resultMap.put("result", JSONData.errorReasonResult(errorException));
                    result.success(resultMap);
                }

                @Override
                public void onResponse(CommonRequest baseRequest, HttpResponse<String> httpResponse) {
                    // The response headers are added to the request's own map, which then becomes
                    // the reply; if that map is null, null is sent.
                    if (baseRequest.getMap() != null) {
                        baseRequest.getMap().put("headers", httpResponse.getHeaders());
                    }
                    result.success(baseRequest.getMap());
                }
            });

            commonRequest.start();
        } else {
            result.success(PluginConstants.FLUTTER_RESULT_ERROR);
        }
    }
}
