/*
 * Starts the system camera for a web-bridge call and keeps that call's settings in one shared
 * instance so later steps can find them. startTakePicture stores the caller's width and base64
 * strings, bridge object and call id, then picks a new JPEG file path, stores it and launches the
 * capture. TakePhotoRequest later reads the stored path to load the saved photo. Because there is
 * only one instance, a second capture started before the first is handled overwrites all of these
 * values.
 */
package cn.fenvonix.easy_work.ui.web.tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.fenvonix.easy_work.ui.web.bridge.XWebJSCall;

import java.io.File;

/**
 * 拍摄图片工具类
 */
public class TakePickture {

    /**
     * Request code passed to startActivityForResult, so the camera's result can be told apart from
     * other activity results.
     */
    public static int TAKEPICTURECODE = 2244;

    private static TakePickture INSTANCE = new TakePickture();

    private String width;

    private String base64;

    private XWebJSCall jsCall;

    private String callId;

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public XWebJSCall getJsCall() {
        return jsCall;
    }

    public void setJsCall(XWebJSCall jsCall) {
        this.jsCall = jsCall;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public static TakePickture getInstance() {
        return INSTANCE;
    }

    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * 拍照相关
     */
    public void startTakePicture(Activity activity, XWebJSCall jsCall, String width, String base64, String callId) {
        setBase64(base64);
        setJsCall(jsCall);
        setWidth(width);
        setCallId(callId);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String path = Environment.getExternalStorageDirectory() + "/easyWorkPhoto/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        path = path + System.currentTimeMillis() + ".jpeg";
        Uri uri = Uri.fromFile(new File(path));
        setPath(path);
        // EXTRA_OUTPUT makes the camera app write the full image to this file instead of returning
        // only a small thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, TAKEPICTURECODE);
    }

}
