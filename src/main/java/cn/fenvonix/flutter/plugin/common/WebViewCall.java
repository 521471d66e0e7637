/*
 * Opens a WebActivity from the current activity for a page chosen by the Flutter call. It replies
 * FLUTTER_RESULT_OK right after starting the activity, without waiting for the page to load.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.fenvonix.easy_work.ui.web.WebActivity;
import cn.fenvonix.flutter.plugin.PluginConstants;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebViewCall extends AbstractCall {

    public WebViewCall(Activity currentActivity) {
        super(currentActivity);
    }

    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
        openWebView(call, result);
    }

    private void openWebView(MethodCall call, MethodChannel.Result result) {
        List<String> paramList = new ArrayList<>();
        String page;
        // The method name is compared ignoring case. For openLocalWebPage the map's "path" and a
        // non-empty "query" are joined, so "index.html" and "a=1" give "index.html?a=1". Any other
        // method passes the URL as a plain string.
        if (0 == call.method.compareToIgnoreCase("openLocalWebPage")) {
            Map<?, ?> argsMap = (Map) call.arguments;
            page = (String) argsMap.get("path");
            String query = (String) argsMap.get("query");
            if (!TextUtils.isEmpty(query)) {
                page = page + "?" + query;
            }
        } else {
            page = (String) call.arguments;
        }
        Log.v("Web", "url:" + page);
        WebActivity.start(getActivity(), page);
        result.success(PluginConstants.FLUTTER_RESULT_OK);
    }
}
