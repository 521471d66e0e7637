/*
 * Builds HTTP requests for the embedded web page and for Flutter callers on top of THHttpRequest,
 * returning the response body as a String. The first constructor keeps a raw JSON request
 * description and parses it into CommonReq later, on demand. The second takes the URL and
 * parameter map directly. When the app holds a "ServerSesameName" value, the request is sent
 * non-secret and the JSON is parsed inside getServer. Otherwise it is sent secret and the JSON is
 * parsed inside getPostParams. In both cases req is filled at most once, and getMethod, getServer
 * and the body all read from it.
 */
package cn.fenvonix.easy_work.ui.web.request;

import android.text.TextUtils;

import cn.fenvonix.common.utils.AppUtils;
import cn.fenvonix.common.utils.SysUtils;
import cn.fenvonix.core.http.HttpCallback;
import cn.fenvonix.core.http.StringParser;
import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.easy_work.util.DevicesUtils;
import cn.fenvonix.flutter.plugin.request.EasyWorkSodiumConfig;

import com.google.gson.Gson;
import com.cyredex.retail.bridge.network.THHttpRequest;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class CommonRequest extends THHttpRequest<String> {

    /**
     * Parsed form of json, filled lazily by getPostParams or getServer. It stays null for Flutter
     * requests, which set their URL and params directly.
     */
    private CommonReq req;


    /**
     * Decides in getServer whether the URL comes from the url field or from the parsed req.
     */
    private boolean isFlutter = false;  //是否是Flutter混合开发发起的请求
    private String url;
    private Map<String, Object> param;
    /**
     * Saved from the Flutter constructor and defaults to 1; no method shown here reads it.
     */
    private int secret = 1;

    /**
     * Passed to super.start. It also selects which override parses json: true means getPostParams,
     * false means getServer.
     */
    private boolean isSecret = true;
    private String callId;
    /**
     * Raw JSON text handed to the web constructor, later parsed with Gson into CommonReq.
     */
    private String json;

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }

    /**
     * Web-page constructor. It sets the parser, the JSON content type and the device, token and
     * version headers, then records whether the request is secret before storing the JSON for lazy
     * parsing.
     */
    public CommonRequest(String param, HttpCallback<CommonRequest, String> cb){
        setSodiumConfig(new EasyWorkSodiumConfig());
        setParser(new StringParser());
        setContentType("application/json");
        super.addHeader("x-http-version", AppUtils.getAppVersionName(EasyWorkApp.getInstance()));
        super.addHeader("x-http-devicetype", "android");
        // String concatenation turns a missing token into the text "null" rather than leaving the
        // header out.
        super.addHeader("x-http-token", ""+ EasyWorkApp.getInstance().getValue("userToken"));
        super.addHeader("x-http-deviceuid", ""+ SysUtils.getToken(EasyWorkApp.getInstance()));
        super.addHeader("j-http-devicetoken", "" + (EasyWorkApp.getInstance().getPush() != null ? EasyWorkApp.getInstance().getPush().get("jtoken") : ""));
        super.addHeader("x-h5-version", ""+ EasyWorkApp.getInstance().getH5Version());
        // A return of 1 marks the device as infrared-capable and sends channel "terminal"; any
        // other value sends "app".
        int supportInfraRed = DevicesUtils.supportInfraRed();
        if (supportInfraRed == 1){
            super.addHeader("x-http-channel", "terminal");
        }else {
            super.addHeader("x-http-channel", "app");
        }
        // A non-empty value adds the x-server-sesame header and switches the request to non-secret
        // mode.
        String serverSesame = EasyWorkApp.getInstance().getXmlValue("ServerSesameName");
        if (!TextUtils.isEmpty(serverSesame)){
            super.addHeader("x-server-sesame", ""+ serverSesame);
            isSecret = false;
        }else {
            isSecret = true;
        }
        this.json = param;
        isFlutter = false;
        setCallback(cb);

    }

    /**
     * Flutter constructor. It sets no content type and no version headers, and puts params
     * straight into the JSON body through addJsonParam.
     */
    public CommonRequest(String url, Map<String, Object> params, int secret,HttpCallback<CommonRequest, String> cb){
        setSodiumConfig(new EasyWorkSodiumConfig());
        setParser(new StringParser());
        isFlutter = true;
        this.url = url;
        this.param = params;
        super.addHeader("x-http-token", ""+ EasyWorkApp.getInstance().getValue("userToken"));
        super.addHeader("x-http-deviceuid", ""+ SysUtils.getToken(EasyWorkApp.getInstance()));
        super.addHeader("j-http-devicetoken", "" + (EasyWorkApp.getInstance().getPush() != null ? EasyWorkApp.getInstance().getPush().get("jtoken") : ""));
        int supportInfraRed = DevicesUtils.supportInfraRed();
        if (supportInfraRed == 1){
            super.addHeader("x-http-channel", "terminal");
        }else {
            super.addHeader("x-http-channel", "app");
        }
        addJsonParam(params);
        this.secret = secret;
        String serverSesame = EasyWorkApp.getInstance().getXmlValue("ServerSesameName");
        if (!TextUtils.isEmpty(serverSesame)){
            super.addHeader("x-server-sesame", ""+ serverSesame);
            isSecret = false;
        }else {
            isSecret = true;
        }
        setCallback(cb);

    }

    @Override
    public Class<String> getClazz() {
        return String.class;
    }

    // 1 = POST, 0 = GET
    @Override
    public int getMethod() {
        if (req != null && !TextUtils.isEmpty(req.getMethod())) {
            if (req.getMethod().compareToIgnoreCase("post") == 0) return 1;
            if (req.getMethod().compareToIgnoreCase("get") == 0) return 0;
        }
        return 1;
    }

    @Override
    public byte[] encodeParameters(Map<String, Object> params, String bodyEncoding) {

        return super.encodeParameters(params, bodyEncoding);
    }

    @Override
    public boolean start() {
        // Forwards the secrecy flag chosen in the constructor to the base start.
        return super.start(isSecret);
    }

    @Override
    public Map<String, Object> getPostParams() {
        // In secret mode this is where json is parsed. Because of the req == null guard, repeated
        // calls do not add parameters twice.
        if (isSecret){
        if (req == null && json != null) {
            this.req = new Gson().fromJson(json, CommonReq.class);
            if (req.getBody() != null) {
                if (req.getBody().get("_path")!= null){
                    // A "_path" entry in the body switches to a multipart upload. The file at that
                    // path is sent as the "file" part, and every other body key becomes a form
                    // field.
                    setContentType("multipart/form-data;");

                    String path = (String) req.getBody().get("_path");
                    File sourceFile = new File(path);
                    addPostParams("file", sourceFile);
                    Set<Map.Entry<String, Object>> entrySet = req.getBody().entrySet();
                    for (Map.Entry<String, Object> entry : entrySet) {
                        String keyString = entry.getKey();
                        Object value = entry.getValue();
                        // Case-insensitive matching skips "Content-Type" and "_path", so neither
                        // is sent as a form field.
                        if (("Content-Type").compareToIgnoreCase(keyString) == 0) {
                            continue;
                        } else if (("_path").compareToIgnoreCase(keyString) == 0) {
                            continue;
                        } else {
                            addPostParams(keyString, value);
                        }

                    }
                }else {
                    setContentType("application/json");
                    addJsonParam(req.getBody());
                }
            }
            // Headers listed in the parsed request are added only for JSON bodies, not for
            // multipart uploads.
            if ((req.getBody() == null || req.getBody().get("_path") == null) && req.getHeaders() != null) {
                addHeaders(req.getHeaders());
            }
        }
        }
        return super.getPostParams();
    }

    @Override
    public String getServer() {
        // Flutter requests return their stored URL as is.
        if (isFlutter){
            return url;
        }else {
            // Non-secret mode parses json here with the same multipart and JSON body handling as
            // getPostParams. That way the body is ready once the server is known.
            if (!isSecret){
                if (req == null) {
                    this.req = new Gson().fromJson(json, CommonReq.class);
                    if (req.getBody() != null) {
                        if (req.getBody().get("_path")!= null){
                            setContentType("multipart/form-data;");

                            String path = (String) req.getBody().get("_path");
                            File sourceFile = new File(path);
                            addPostParams("file", sourceFile);
                            Set<Map.Entry<String, Object>> entrySet = req.getBody().entrySet();
                            for (Map.Entry<String, Object> entry : entrySet) {
                                String keyString = entry.getKey();
                                Object value = entry.getValue();
                                if (("Content-Type").compareToIgnoreCase(keyString) == 0) {
                                    continue;
                                } else if (("_path").compareToIgnoreCase(keyString) == 0) {
                                    continue;
                                } else {
                                    addPostParams(keyString, value);
                                }

                            }
                        }else {
                            setContentType("application/json");
                            addJsonParam(req.getBody());
                        }
                    }
                    if ((req.getBody() == null || req.getBody().get("_path") == null) && req.getHeaders() != null) {
                        addHeaders(req.getHeaders());
                    }
                }
            }

            // In secret mode req is filled only by getPostParams. Until that has run, this returns
            // an empty string.
            return req != null ? req.getUrl() : "";
        }
    }
}
