/*
 * Builds a configurable HTTP request whose response is handed back as a String. The constructor
 * runs its steps in a fixed order. It installs the sodium config, then a CommonParser linked back
 * to this request, so a parsed response later fills getMap(). Next come the JSON content type and
 * five fixed client headers, then any caller headers, the JSON parameters and the callback.
 * getMethod, start and getServer turn the stored method text, secret flag and url into what the
 * parent request reads.
 */
package cn.fenvonix.flutter.plugin.request;

import android.text.TextUtils;

import cn.fenvonix.common.utils.AppUtils;
import cn.fenvonix.common.utils.SysUtils;
import cn.fenvonix.core.http.HttpCallback;
import cn.fenvonix.easy_work.EasyWorkApp;

import com.cyredex.retail.bridge.network.THHttpRequest;

import java.util.Map;

/**
 * 通用请求
 *
 */

public class CommonRequest extends THHttpRequest<String> {
    private String url;
    private String method;
    private Map<String, String> headers;
    private Map<String, Object> param;
    private Map<String, Object> map;
    private int secret = 1;

    public CommonRequest(String url, String method, Map<String, String> headers, Map<String, Object> param, int secret, HttpCallback<CommonRequest, String> callback) {
        super();
        // 设置sodiumconfig
        setSodiumConfig(new EasyWorkSodiumConfig());
        CommonParser parser = new CommonParser();
        // This link is what makes getMap() non-null after a response is parsed; before that, or
        // without it, getMap() returns null.
        parser.setRequest(this);
        setParser(parser);
        setContentType("application/json");
        addHeader("x-http-version", AppUtils.getAppVersionName(EasyWorkApp.getInstance()));
        addHeader("x-http-devicetype", "android");
        addHeader("x-http-token", ""+EasyWorkApp.getInstance().getValue("userToken"));
        addHeader("x-http-deviceuid", ""+SysUtils.getToken(EasyWorkApp.getInstance()));
        // 添加推送token
        addHeader("j-http-devicetoken", ""+ (EasyWorkApp.getInstance().getPush() != null ? (String) EasyWorkApp.getInstance().getPush().get("jtoken") : ""));
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.param = param;
        // Caller headers are added after the fixed client headers.
        if (headers != null) {
            addHeaders(headers);
        }
        addJsonParam(param);
        this.secret = secret;
        setCallback(callback);
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    @Override
    public Class<String> getClazz() {
        return String.class;
    }

    // 1 = POST, 0 = GET
    @Override
    public int getMethod() {
        // Matching ignores case, so "get" gives 0 and "Post" gives 1. An empty, null or other verb
        // such as "PUT" falls through to 1, so POST is the default.
        if (!TextUtils.isEmpty(method)) {
            if (method.compareToIgnoreCase("POST") == 0) {
                return 1;
            } else if (method.compareToIgnoreCase("GET") == 0) {
                return 0;
            }
        }
        return 1;
    }

    @Override
    public byte[] encodeParameters(Map<String, Object> params, String paramsEncoding) {
        return super.encodeParameters(params, paramsEncoding);
    }

    @Override
    public boolean start() {
        // Only the exact value 1 selects start(true); 0, 2 or any other value selects
        // start(false). The field default of 1 is always replaced by the constructor argument.
        if (secret == 1) {
            return super.start(true);
        } else {
            return super.start(false);
        }
    }

    @Override
    public String getServer() {
        // The full url given to the constructor serves as the server address.
        return url;
    }
}
