/*
 * Receives JSON messages from web pages in the app's web view and dispatches each one by its
 * action name to native work: choosing, taking and scanning images, file upload and download,
 * cloud storage upload and signed links, HTTP requests and their cancelling, Bluetooth ticket
 * printing, location, WeChat login, status bar styling and assorted device and account queries.
 * Each message carries an action, a raw params string and a callbackId. Results go back through
 * XWebJSCall.receiveMessage, wrapped by JSONData.h5Result with that same callbackId, so the page
 * can match each reply to its call. Many actions finish later in permission, request or SDK
 * callbacks, and several hop to the main looper before touching views, finishing the activity or
 * replying. GpsHelper serves both this bridge and a Flutter MethodChannel result, and pending HTTP
 * requests are kept by callbackId so a later cancelRequest can reach them.
 */
package cn.fenvonix.easy_work.ui.web.bridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.fenvonix.common.utils.AppUtils;
import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.http.HttpCallback;
import cn.fenvonix.core.http.HttpResponse;
import cn.fenvonix.core.universal.UCallback;
import cn.fenvonix.core.universal.UResponse;
import cn.fenvonix.easy_work.BridgeActivity;
import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.easy_work.printer.PrinterXmlBean;
import cn.fenvonix.easy_work.printer.PrinterXmlRequest;
import cn.fenvonix.easy_work.ui.scan.PackingScanActivity;
import cn.fenvonix.easy_work.ui.scan.ScanActivity;
import cn.fenvonix.easy_work.ui.web.DownloadFileActivity;
import cn.fenvonix.easy_work.ui.web.NetworkStatus;
import cn.fenvonix.easy_work.ui.web.bridge.bean.AlbumBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.AudioBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.CancleUpLoadBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.ChooseImageBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.CodeBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.ColorBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.ContentBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.CosBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.DownloadFileBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.DownloadFileNewBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.FileUpLoadBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.ImageBase64Bean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.MsgBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.PrinterBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.RingBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.TakePicktureBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.UrlBean;
import cn.fenvonix.easy_work.ui.web.request.CommonRequest;
import cn.fenvonix.easy_work.ui.web.tool.BDLocationManager;
import cn.fenvonix.easy_work.ui.web.tool.DownloadFile;
import cn.fenvonix.easy_work.ui.web.tool.FileUpLoad;
import cn.fenvonix.easy_work.ui.web.tool.ImageBase64Request;
import cn.fenvonix.easy_work.ui.web.tool.ImageWriteRequest;
import cn.fenvonix.easy_work.ui.web.tool.JSONData;
import cn.fenvonix.easy_work.ui.web.tool.PhotoUpload;
import cn.fenvonix.easy_work.ui.web.tool.RequestPermission;
import cn.fenvonix.easy_work.ui.web.tool.TakePickture;
import cn.fenvonix.easy_work.util.DevicesUtils;
import cn.fenvonix.easy_work.util.MediaConnector;
import cn.fenvonix.easy_work.wxapi.Constants;
import cn.fenvonix.flutter.plugin.PluginConstants;
import cn.fenvonix.flutter.plugin.common.CommonInvokePlugin;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.cyredex.retail.btlib.print.PrintQueue;
import com.cyredex.retail.cloud.CloudStorage;
import com.cyredex.retail.immersive.tools.OSUtils;
import com.cyredex.retail.photo.PhotoManager;
import com.cyredex.retail.web.XWeb;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static cn.fenvonix.easy_work.ui.web.Constants.REQUEST_SCAN_NORMAL;
import static cn.fenvonix.easy_work.ui.web.Constants.REQUEST_SCAN_SERIES;

public class XWebJSInterface implements IJSBridgeNative {

    private static final String TAG = "XWebJSInterface";

    /**
     * Host activity. It is used to launch screens, request permissions, run work on its UI thread
     * and finish it on quit, logout and quitAndCallBack.
     */
    private Activity context;
    private XWeb web;
    /**
     * Reply channel to the page, built once from web in the constructor. Some async callbacks
     * build a fresh XWebJSCall over the same web view instead of using this field.
     */
    private XWebJSCall jsCall;

    public static final int IMPORT_REQUEST_CODE = 10005;

    /**
     * Builds the reply channel from the given web view, so replies go to the view whose page sent
     * the messages.
     */
    public XWebJSInterface(Activity context, XWeb web) {
        this.context = context;
        this.web = web;
        jsCall = new XWebJSCall(this.web);
    }

    /**
     * In-flight HTTP requests keyed by callbackId, written by httpRequest and read by
     * cancelRequest. WeakHashMap holds its keys weakly, so an entry lasts only while its
     * callbackId string stays reachable; a lookup that finds nothing simply skips the cancel.
     */
    WeakHashMap<String, CommonRequest> param = new WeakHashMap<>();

    /**
     * Called by the page through the web view's JavaScript bridge, which runs off the main thread;
     * that is why view and activity work below is posted to the UI thread. An empty message, or
     * one that cannot be parsed as MsgBean, is dropped with no reply.
     */
    @JavascriptInterface
    @Override
    public void postMessage(final String message) {

        // the message may carry storage credentials, so its content is not logged
        Log.v(TAG, "postMessage");

        // A null or empty message has no callbackId to answer, so it is ignored.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        MsgBean msgBean = null;
        // fastjson throws on malformed JSON. The exception is printed and the message is dropped,
        // so the error does not propagate out of postMessage.
        try {
            msgBean = JSON.parseObject(message, MsgBean.class);
        }catch (Exception exception){
            exception.printStackTrace();
        }

        if (msgBean == null){
            return;
        }

        // Each known name below is compared with action ignoring case, so "ChooseImage" and
        // "chooseImage" run the same branch. params stays a raw JSON string, and each branch
        // parses it into its own bean.
        final String action = msgBean.getAction();
        final String params = msgBean.getParams();
        final String callbackId = msgBean.getCallbackId();

        //读写sdcard，使用camera
        if ("chooseImage".compareToIgnoreCase(action) == 0){
            // Storage and camera are requested together. A result of 0 from RequestPermission
            // leads to the picker; any other value answers the page with the common error.
            String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
            RequestPermission.Request(context, permissions, new RequestPermission.IRequestPermission() {
                @Override
                public boolean onPermissionResult(int result) {
                    if (result == 0) {
                        ChooseImageBean chooseImageBean = JSON.parseObject(params, ChooseImageBean.class);
                        // The callback id is stored on the shared PhotoUpload instance before the
                        // picker starts, because the picker's result arrives later, outside this
                        // method.
                        PhotoUpload.getInstance().setCallId(callbackId);
                        PhotoUpload.getInstance().startChooseImage(context, chooseImageBean.getTypes(), chooseImageBean.getMaxSize(), chooseImageBean.getMaxPickCount());
                    } else {
                        if (jsCall != null){
                            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.errorCommonResult()));
                        }
                    }
                    return false;
                }
            });
        }else if ("chooseFile".compareToIgnoreCase(action) == 0){
            // Unlike chooseImage, no permission is requested before the file picker starts. The
            // call id is set on the FileUpLoad singleton first, for the same reason as with
            // PhotoUpload.
            FileUpLoadBean fileUpLoadBean = JSON.parseObject(params, FileUpLoadBean.class);
            FileUpLoad.getInstance().setCallId(callbackId);
            FileUpLoad.getInstance().startChooseFile(context, fileUpLoadBean.getTypes(), fileUpLoadBean.getMaxSize());
        }else if ("openFile".compareToIgnoreCase(action) == 0){
            // The download screen opens only when both the outer and the inner credential objects
            // are present; otherwise the message gets no reply. The activity receives jsCall and
            // callbackId so it can answer the page itself.
            DownloadFileNewBean downloadFileNewBean = JSON.parseObject(params, DownloadFileNewBean.class);
            if (downloadFileNewBean != null){
                if (downloadFileNewBean.getCredential() != null && downloadFileNewBean.getCredential().getCredential() != null){
                    DownloadFileActivity.startActivity(context,downloadFileNewBean,callbackId,jsCall);
                }
            }
        }else if ("uploadToCos".compareToIgnoreCase(action) == 0){
            // A new CloudStorage is initialised per message with the region, temporary secret
            // pair, session token and start and expiry times from params. It then uploads the
            // local path under the given bucket and key. Missing credentials mean no upload and no
            // reply.
            CosBean cosBean = JSON.parseObject(params, CosBean.class);
            Log.v(TAG,"UPLOADTOCOS");
          if (cosBean != null){
              if (cosBean.getCredential() != null && cosBean.getCredential().getCredential() != null){
                  CloudStorage storage = new CloudStorage();
                  storage.init(EasyWorkApp.getInstance(),cosBean.getCredential().getRegion(), cosBean.getCredential().getCredential().getTmpSecretId(), cosBean.getCredential().getCredential().getTmpSecretKey(), cosBean.getCredential().getCredential().getSessionToken(),cosBean.getCredential().getStartTime(),cosBean.getCredential().getExpiredTime());
                  // onFail and onSuccess each reply with the callbackId. Progress reports reaching
                  // onStatus are not forwarded to the page.
                  storage.upload(EasyWorkApp.getInstance(), cosBean.getCredential().getBucket(), cosBean.getKey(), cosBean.getPath(), new CloudStorage.StatusListener() {
                      @Override
                      public void onFail(String error) {
                          jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.uploadCosErrorResult(error)));
                      }

                      @Override
                      public void onSuccess(int code, String fileUrl, String message) {
                          // The uploaded file's URL and the SDK message are returned together in
                          // one success result.
                          jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.uploadCosResult(message,fileUrl)));
                      }

                      @Override
                      public void onStatus(boolean isComplete, long loaded, long total) {

                      }
                  });
              }
          }
        }else if ("gpsInfo".compareToIgnoreCase(action) == 0){
            // A new GpsHelper per request carries the callbackId. Passing jsCall together with a
            // null Flutter result makes it answer the page.
            GpsHelper gpsHelper = new GpsHelper(callbackId);
            gpsHelper.invoke(context, this.jsCall, null);
        }else if ("openGpsSetting".compareToIgnoreCase(action) == 0){
            // Opens the system location settings and falls back to the general settings screen if
            // no activity handles the first intent. Success is replied in every case, including
            // when both launches failed.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch(ActivityNotFoundException ex) {
                // The location settings activity may not be found.
                // In that case show the general settings.
                intent.setAction(Settings.ACTION_SETTINGS);
                // A failure of the fallback launch is swallowed, so the success reply below still
                // goes out.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successResult("success")));
        }else if ("wechatAuth".compareToIgnoreCase(action) == 0){
            // No success reply is sent from here. weChatLogin answers directly only when WeChat is
            // not installed.
            weChatLogin(context, callbackId);
        }else if ("base64ToAlbum".compareToIgnoreCase(action) == 0){
            // The base64 image data is written under the given file name through
            // ImageWriteRequest. Success requires a non-null response value, and both failure
            // paths send the same album error.
            AlbumBean albumBean = JSON.parseObject(params, AlbumBean.class);
            Log.v(TAG,"AlbumBean:"+albumBean);
            ImageWriteRequest imageWriteRequest = new ImageWriteRequest(albumBean.getImageData(),albumBean.getFileName());
            // The call id rides on the request object, so the callbacks read it back through
            // request.getCallId() instead of capturing the local variable.
            imageWriteRequest.setCallId(callbackId);
            imageWriteRequest.setCallback(new UCallback<ImageWriteRequest, UrlBean>() {
                @Override
                public void onFailure(ImageWriteRequest request, ErrorException e) {
                    jsCall.receiveMessage(JSONData.h5Result(request.getCallId(), JSONData.errorAlbumResult()));
                }

                @Override
                public void onResponse(ImageWriteRequest request, UResponse<UrlBean> response) {
                    if (response != null && response.getValue() != null) {
                        jsCall.receiveMessage(JSONData.h5Result(request.getCallId(), JSONData.successResult("success")));
                    }else {
                        jsCall.receiveMessage(JSONData.h5Result(request.getCallId(), JSONData.errorAlbumResult()));
                    }
                }
            });
            imageWriteRequest.start();
        }else if("printTicket".compareToIgnoreCase(action) == 0){
            Log.v(TAG, "print1 print: " + message);
            ContentBean contentBean = JSON.parseObject(params, ContentBean.class);
            // The ticket content is turned by PrinterXmlRequest into a PrinterXmlBean. Its getCmd
            // output is then queued on the Bluetooth PrintQueue when a printer is connected.
            PrinterXmlRequest printerXmlRequest = new PrinterXmlRequest(contentBean.getContent());
            printerXmlRequest.setCallId(callbackId);
            printerXmlRequest.setCallback(new UCallback<PrinterXmlRequest, PrinterXmlBean>() {
                @Override
                public void onFailure(PrinterXmlRequest request, ErrorException e) {
                    Log.v(TAG, "print1 onFailure");
                    // The failure reply is moved to the main looper before it is sent, because
                    // setUICallback(false) is set on this request below.
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This handler is created for this callback alone, so clearing its
                            // queue cannot drop anything posted by other code.
                            mHandler.removeCallbacksAndMessages(null);
                            jsCall.receiveMessage(JSONData.h5Result(request.getCallId(), JSONData.errorPrintResult()));
                        }
                    });
                }

                @Override
                public void onResponse(final PrinterXmlRequest uPrinterXmlRequest, final UResponse<PrinterXmlBean> uPrinterXmlBeanUResponse) {
                    Log.v(TAG, "print1 onResponse");
                    // When a Bluetooth printer is connected, the commands are queued. Otherwise
                    // the page gets an error and the Bluetooth device list screen opens so a
                    // printer can be connected.
                    if (PrintQueue.getQueue().isConnect()) {
                        PrintQueue.getQueue().add(EasyWorkApp.getInstance(), uPrinterXmlBeanUResponse.getValue().getCmd(), new PrintQueue.IPrintListener() {
                            @Override
                            public void onPrintConnectMessage(int state, int code, byte[] resultCode) {
                                Log.v(TAG, "print1 onPrintConnectMessage result：" + state + " code:" + code);
                                // Only a listener report with state 0 and code 7 produces the
                                // success reply. Every other state and code pair is only logged.
                                if (state == 0 && code == 7) {
                                    Log.v(TAG, "print1 onPrintConnectMessage enter result：" + state + " code:" + code);
                                    final Handler mHandler = new Handler(Looper.getMainLooper());
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            mHandler.removeCallbacksAndMessages(null);
                                            jsCall.receiveMessage(JSONData.h5Result(uPrinterXmlRequest.getCallId(), JSONData.successResult("success")));

                                        }
                                    });
                                }
                            }
                        });
                    } else{
                        //未连接，启动蓝牙连接
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.v(TAG, "print1 bluetoothList");
                                mHandler.removeCallbacksAndMessages(null);
                                // The error goes to the page before the Bluetooth list opens, so
                                // the page is not kept waiting while a printer is chosen.
                                jsCall.receiveMessage(JSONData.h5Result(uPrinterXmlRequest.getCallId(), JSONData.errorResult()));
                                // Launched from the application context rather than the host
                                // activity.
                                BridgeActivity.start(EasyWorkApp.getInstance(), "bluetoothList");
                            }
                        });
                    }
                }
            });
            printerXmlRequest.setUICallback(false);
            printerXmlRequest.start();
        }else if ("httpRequest".compareToIgnoreCase(action) == 0){
            Log.v(TAG,"action");
            // CommonRequest is built straight from the raw params JSON. The response body is
            // checked for two session codes and then forwarded to the page unchanged.
            CommonRequest httpRequest = new CommonRequest(params, new HttpCallback<CommonRequest, String>() {
                @Override
                public void onFailure(CommonRequest request, ErrorException e) {
                    Log.v(TAG,"fail:"+e);
                    // A fresh XWebJSCall is built over the same web view as the jsCall field.
                    XWebJSCall jsCall = new XWebJSCall(web);
                    jsCall.receiveMessage(JSONData.h5Result(request.getCallId(), JSONData.errorResult(e)));
                }

                @Override
                public void onResponse(CommonRequest request, HttpResponse<String> response) {
                    String params = response.getValue();
                    Log.v(TAG,"success:"+params);
                    if (!TextUtils.isEmpty(params)){
                        CodeBean codeBean = JSON.parseObject(params,CodeBean.class);
                        if (codeBean != null && !TextUtils.isEmpty(codeBean.getCode())){
                            // Codes 11005 and 11047 get identical handling. Flutter is told to log
                            // out and the web activity is finished, but only when the Flutter
                            // channel exists, and the body is still forwarded to the page
                            // afterwards.
                            if ("11005".compareToIgnoreCase(codeBean.getCode()) == 0){
                                if (CommonInvokePlugin.getObject() != null && CommonInvokePlugin.getObject().channel() != null){
                                    CommonInvokePlugin.getObject().channel().invokeMethod("logout",null);
                                    if (context != null){
                                        context.finish();
                                    }
                                }
                            }else if ("11047".compareToIgnoreCase(codeBean.getCode()) == 0){
                                if (CommonInvokePlugin.getObject() != null && CommonInvokePlugin.getObject().channel() != null){
                                    CommonInvokePlugin.getObject().channel().invokeMethod("logout",null);
                                    if (context != null){
                                        context.finish();
                                    }
                                }
                            }
                        }
                    }

                    XWebJSCall jsCall = new XWebJSCall(web);
                    Gson gson = new Gson();
                    // params here is the response body, which shadows the outer message params. An
                    // empty body is still sent as the result.
                    jsCall.receiveMessage(JSONData.h5Result(request.getCallId(),params));
                }
            });

            // Registered under its callbackId before start(), so a cancelRequest that arrives
            // while the call is running can find it.
            param.put(callbackId,httpRequest);
            httpRequest.setCallId(callbackId);
            httpRequest.start();
        }else if ("cancelRequest".compareToIgnoreCase(action) == 0){
            // The uuid field in params must equal the callbackId of the earlier httpRequest.
            // Unknown ids are ignored, and the cancel itself gets no reply.
            CancleUpLoadBean cancleUpLoadBean = JSON.parseObject(params, CancleUpLoadBean.class);
            CommonRequest pendingRequest = param.get(cancleUpLoadBean.getUuid());
            if (pendingRequest != null){
                pendingRequest.cancel();
            }
        }else if ("downloadFile".compareToIgnoreCase(action) == 0) {
            DownloadFileBean downloadFileBean = JSON.parseObject(params, DownloadFileBean.class);
            // The download is handed off with jsCall and callbackId, so the DownloadFile singleton
            // sends the reply itself.
            DownloadFile.getInstance().startDownloadFile(context, downloadFileBean.getUrl(), this.jsCall, callbackId);
        }else if ("takePicture".compareToIgnoreCase(action) == 0){
            // Same permission gate as chooseImage. When it is granted, width and the base64 flag
            // from params go to TakePickture, which gets jsCall and callbackId to answer with.
            String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
            RequestPermission.Request(context, permissions, new RequestPermission.IRequestPermission() {
                @Override
                public boolean onPermissionResult(int result) {
                    if (result == 0) {
                        TakePicktureBean takePicktureBean = JSON.parseObject(params, TakePicktureBean.class);
                        TakePickture.getInstance().startTakePicture(context, jsCall, takePicktureBean.getWidth(), takePicktureBean.getBase64(),callbackId);
                    } else {
                        if (jsCall != null){
                            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.errorCommonResult()));
                        }
                    }
                    return false;
                }
            });
        }else if ("scanQrcode".compareToIgnoreCase(action) == 0){
            String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
            RequestPermission.Request(context, permissions, new RequestPermission.IRequestPermission() {
                @Override
                public boolean onPermissionResult(int result) {
                    if (result == 0) {
                        // Opens the scanner for a result under REQUEST_SCAN_NORMAL. No reply is
                        // sent here; the callbackId travels with the scanner launch.
                        ScanActivity.startActivityForResult(context, callbackId, REQUEST_SCAN_NORMAL);
                    } else {
                        if (jsCall != null){
                            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.errorCommonResult()));
                        }
                    }
                    return false;
                }
            });
        }else if ("scanAndInputQrcode".compareToIgnoreCase(action) == 0){
            String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
            RequestPermission.Request(context, permissions, new RequestPermission.IRequestPermission() {
                @Override
                public boolean onPermissionResult(int result) {
                    if (result == 0) {
                        // Differs from scanQrcode only in launching through ScanActivity.start,
                        // with an extra argument 1 alongside the same request code.
                        ScanActivity.start(context, callbackId, 1, REQUEST_SCAN_NORMAL);
                    } else {
                        if (jsCall != null){
                            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.errorCommonResult()));
                        }
                    }
                    return false;
                }
            });
        }else if ("getLoginInfo".compareToIgnoreCase(action) == 0){
            // Reads the token, employee code, user id and environment from app storage by key and
            // returns them together in one success result.
            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successResult(EasyWorkApp.getInstance().getValue("userToken"), EasyWorkApp.getInstance().getValue("employeeCode"),EasyWorkApp.getInstance().getValue("userId"),EasyWorkApp.getInstance().getValue("env"))));
        }else if ("getDeviceInfo".compareToIgnoreCase(action) == 0){
            // Both flags are sent to the page as strings. camera is mapped to 1 or 0, and infrared
            // is passed on exactly as DevicesUtils returns it.
            int infrared = DevicesUtils.supportInfraRed();
            int camera = DevicesUtils.hasCamera()?1:0;
            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successDeviceResult(infrared+"", camera+"")));
        }else if ("viewGallery".compareToIgnoreCase(action) == 0){
            UrlBean urlBean = JSON.parseObject(params,UrlBean.class);
            // The reply is sent right after the preview is launched, not when it is closed.
            PhotoManager.getInstance().previewPhoto(context, urlBean.getUrls(), 1, true);
            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successResult("success")));
        }else if ("playAudio".compareToIgnoreCase(action) == 0){
            AudioBean audioBean = JSON.parseObject(params,AudioBean.class);
            // Push, play and pop all happen in this order within the same call. The reply
            // therefore reports that playback was started, not that it finished.
            MediaConnector.getInstance().pushMusic(audioBean.getPath());
            // the pushed file is the last entry, its id the list's size
            MediaConnector.getInstance().play(MediaConnector.getInstance().size());
            MediaConnector.getInstance().popMusic();
            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successResult("success")));
        }else if ("quit".compareToIgnoreCase(action) == 0){
            // The activity is finished first, and then Flutter is asked to check for updates if
            // its channel exists. The reply is still sent after finish() has been called.
            context.finish();
            if (CommonInvokePlugin.getObject() != null && CommonInvokePlugin.getObject().channel() != null){
                CommonInvokePlugin.getObject().channel().invokeMethod("checkUpdate",null);
            }
            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successResult("success")));
        }else if ("quitAndCallBack".compareToIgnoreCase(action) == 0){
            // An optional message is shown as a toast on the UI thread. The refresh event, the
            // reply and finish() are then posted together to the main looper, so the reply goes
            // out before the activity closes.
            ContentBean contentBean = JSON.parseObject(params,ContentBean.class);
            if (contentBean != null && !TextUtils.isEmpty(contentBean.getMessage())){
                context.runOnUiThread(() -> Toast.makeText(EasyWorkApp.getInstance(),contentBean.getMessage(),Toast.LENGTH_SHORT).show());
            }
            final Handler weakHandler = new Handler(Looper.getMainLooper());
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The event is sent only when the scan-gun event channel exists; the reply and
                    // finish run either way.
                    if (EasyWorkApp.getInstance().getScanGunEventChannel() != null){
                        EasyWorkApp.getInstance().getScanGunEventChannel().sendEvent("refreshAccountPage");
                    }
                    jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successResult("success")));
                    context.finish();
                }
            });
        }else if ("imageToBase64".compareToIgnoreCase(action) == 0){
            ImageBase64Bean imageBase64Bean = JSON.parseObject(params,ImageBase64Bean.class);
            // The image URL, content and icon are handed to ImageBase64Request. Only a response
            // carrying a non-empty base64 string counts as success; every other outcome replies
            // with the common error.
            ImageBase64Request imageBase64Request = new ImageBase64Request(imageBase64Bean.getImageUrl(), imageBase64Bean.getContent(), imageBase64Bean.getIcon());
            imageBase64Request.setCallId(callbackId);
            imageBase64Request.setCallback(new UCallback<ImageBase64Request, ImageBase64Bean>() {
                @Override
                public void onFailure(ImageBase64Request imageBase64Request, ErrorException errorException) {
                    XWebJSCall jsCall = new XWebJSCall(web);
                    jsCall.receiveMessage(JSONData.h5Result(imageBase64Request.getCallId(), JSONData.errorCommonResult()));
                }

                @Override
                public void onResponse(ImageBase64Request imageBase64Request, UResponse<ImageBase64Bean> imageBase64BeanUResponse) {
                    if (imageBase64BeanUResponse == null || imageBase64BeanUResponse.getValue() == null){
                        XWebJSCall jsCall = new XWebJSCall(web);
                        jsCall.receiveMessage(JSONData.h5Result(imageBase64Request.getCallId(), JSONData.errorCommonResult()));
                    }else{
                        ImageBase64Bean iamgeBean = imageBase64BeanUResponse.getValue();
                        XWebJSCall jsCall = new XWebJSCall(web);
                        if (!TextUtils.isEmpty(iamgeBean.getBase64())){
                            jsCall.receiveMessage(JSONData.h5Result(imageBase64Request.getCallId(), JSONData.successImageBase64Result(iamgeBean.getBase64())));
                        }else{
                            jsCall.receiveMessage(JSONData.h5Result(imageBase64Request.getCallId(), JSONData.errorCommonResult()));
                        }

                    }
                }
            });
            imageBase64Request.start();
        }else if ("openMessage".compareToIgnoreCase(action) == 0){
            // Opens the message list screen through BridgeActivity and replies at once.
            BridgeActivity.start(context, "messageList");
            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successResult("success")));
        }else if ("statusBarHeight".compareToIgnoreCase(action) == 0){
            if (jsCall != null) {
                // Unlike the other actions, this result is pushed as a statusBarHeight event
                // through postH5 instead of h5Result, so the callbackId is not used.
                jsCall.receiveMessage(JSONData.postH5("statusBarHeight", JSONData.statusBarResult(OSUtils.getStatusBarHeight(context))));
            }
        }else if ("openBluetoothList".compareToIgnoreCase(action) == 0){
            // Opened from the application context, the same way the print path opens it when no
            // printer is connected.
            BridgeActivity.start(EasyWorkApp.getInstance(), "bluetoothList");
            if (jsCall != null) {
                jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successResult("success")));
            }
        }else if ("bluetoothStatus".compareToIgnoreCase(action) == 0){
            // Replies with the connected device name, or with a plain error when the print queue
            // reports no connection.
            if (PrintQueue.getQueue().isConnect()) {
                if (jsCall != null){
                    jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successBtResult(PrintQueue.getQueue().getDeviceName())));
                }
            }else{
                if (jsCall != null){
                    jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.errorResult()));
                }
            }
        }else if ("setStatusBarStyle".compareToIgnoreCase(action) == 0){
            // The existing system UI flags are kept and LAYOUT_STABLE is added. Style 1 sets
            // LIGHT_STATUS_BAR for dark status bar icons, and any other value clears it. For
            // example, starting from flags 0 with style 1 on API 23, the result is LAYOUT_STABLE |
            // LIGHT_STATUS_BAR.
            ColorBean colorBean = JSON.parseObject(params,ColorBean.class);
            View decorView = context.getWindow().getDecorView();
            int option = decorView.getSystemUiVisibility();
            option = option |View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // LIGHT_STATUS_BAR exists only from Android M (API 23), so older versions get
            // LAYOUT_STABLE alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (colorBean.getStyle() == 1){
                    option = option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }else{
                    option = option & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }
            // Copied into a final local because the lambda can capture only effectively final
            // values. The flags are applied on the UI thread because views must not be changed
            // from the bridge thread.
            final int visibility = option;
            context.runOnUiThread(() -> decorView.setSystemUiVisibility(visibility));
            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successResult("success")));
        }else if ("getCosObjectUrl".compareToIgnoreCase(action) == 0){
            // Uses the same credential checks and storage setup as uploadToCos. Instead of
            // uploading, it returns a pre-signed URL for the bucket and key, obtained and replied
            // within this same call.
            CosBean cosBean = JSON.parseObject(params, CosBean.class);
            Log.v(TAG,"UPLOADTOCOS");
            if (cosBean != null){
                if (cosBean.getCredential() != null && cosBean.getCredential().getCredential() != null){
                    CloudStorage storage = new CloudStorage();
                    storage.init(EasyWorkApp.getInstance(),cosBean.getCredential().getRegion(), cosBean.getCredential().getCredential().getTmpSecretId(), cosBean.getCredential().getCredential().getTmpSecretKey(), cosBean.getCredential().getCredential().getSessionToken(),cosBean.getCredential().getStartTime(),cosBean.getCredential().getExpiredTime());
                    String enCodeUrl = storage.getPreSignUrl(context, cosBean.getCredential().getBucket(),cosBean.getKey());
                    jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successUrl(enCodeUrl)));
                }
            }
        }else if ("scanQrcodeSeries".compareToIgnoreCase(action) == 0){
            // The raw params string goes to the packing scanner unparsed, with REQUEST_SCAN_SERIES
            // as the request code. No reply is sent here.
            PackingScanActivity.startActivityForResult(context, params, callbackId, REQUEST_SCAN_SERIES);
        }else if ("getAppInfo".compareToIgnoreCase(action) == 0){
            // Reports only whether WeChat is installed, as a boolean result.
            IWXAPI api =  WXAPIFactory.createWXAPI(this.context, "WECHAT_APP_ID", true);
            boolean wechat = api.isWXAppInstalled();
            if (!wechat){
                jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successWechat(false)));
            }else{
                jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successWechat(true)));
            }
        }else if ("getVersion".compareToIgnoreCase(action) == 0){
            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successVersion(AppUtils.getAppVersionName(this.context))));
        }else if ("getNetworkStatus".compareToIgnoreCase(action) == 0){
            // The value from NetworkStatus.getAPNType is passed to the page as it is.
            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successNetWork(NetworkStatus.getAPNType(this.context))));
        }else if ("openRinging".compareToIgnoreCase(action) == 0){
            // Picks a sound from the business type and the picking type, both compared ignoring
            // case: enterprise picking plays 6, enterprise packing 7, daojia picking 1 and daojia
            // packing 2. Any other combination plays nothing and replies with the common error.
            RingBean bean = JSON.parseObject(params,RingBean.class);
            if (bean.getBusinessType().compareToIgnoreCase("enterprise") == 0){
                if (bean.getPickingType().compareToIgnoreCase("picking") == 0){
                    MediaConnector.getInstance().play(6);
                    jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successResult("success")));
                    // Each match returns right after replying, so the error reply at the end runs
                    // only when nothing matched.
                    return;
                }
                if (bean.getPickingType().compareToIgnoreCase("packing") == 0){
                    MediaConnector.getInstance().play(7);
                    jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successResult("success")));
                    return;
                }
            }else if (bean.getBusinessType().compareToIgnoreCase("daojia") == 0){
                if (bean.getPickingType().compareToIgnoreCase("picking") == 0){
                    //到家拣货
                    MediaConnector.getInstance().play(1);
                    jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successResult("success")));
                    return;
                }
                if (bean.getPickingType().compareToIgnoreCase("packing") == 0){
                    //到家打包
                    MediaConnector.getInstance().play(2);
                    jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successResult("success")));
                    return;
                }
            }
            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.errorCommonResult()));
        }else if ("connectedPrinterList".compareToIgnoreCase(action) == 0){
            if (context != null){
                // Builds the list on the UI thread from up to three sources, in this order: the
                // last network printer record, the last cloud print record (both reported with
                // brand Network) and the connected Bluetooth printer. A stored record is included
                // only if it has an snCode, which also becomes its uuid.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<PrinterBean> list = new ArrayList<>();
                        Map map = EasyWorkApp.getInstance().getInfo("lastConnectedNetworkRecord");
                        if (map != null && map.containsKey("snCode")){
                            //network
                            PrinterBean printerBean = new PrinterBean();
                            printerBean.setBrand("Network");
                            if (map.containsKey("type")){
                                printerBean.setType(map.get("type").toString());
                            }
                            if (map.containsKey("snCode")){
                                printerBean.setSnCode(map.get("snCode").toString());
                                printerBean.setUuid(map.get("snCode").toString());
                            }
                            if (map.containsKey("name")){
                                printerBean.setName(map.get("name").toString());
                            }
                            list.add(printerBean);
                        }
                        Map cloudPrintRecord = EasyWorkApp.getInstance().getInfo("lastConnectedCloudPrintRecord");
                        if (cloudPrintRecord != null && cloudPrintRecord.containsKey("snCode")){
                            //network
                            PrinterBean printerBean = new PrinterBean();
                            printerBean.setBrand("Network");
                            if (cloudPrintRecord.containsKey("type")){
                                printerBean.setType(cloudPrintRecord.get("type").toString());
                            }
                            if (cloudPrintRecord.containsKey("snCode")){
                                printerBean.setSnCode(cloudPrintRecord.get("snCode").toString());
                                printerBean.setUuid(cloudPrintRecord.get("snCode").toString());
                            }
                            if (cloudPrintRecord.containsKey("name")){
                                printerBean.setName(cloudPrintRecord.get("name").toString());
                            }
                            list.add(printerBean);
                        }
                        if (PrintQueue.getQueue().isConnect()){
                            //bt
                            PrinterBean printerBean = new PrinterBean();
                            printerBean.setBrand("BlueTooth");
                            printerBean.setName(PrintQueue.getQueue().getDeviceName());
                            // The Bluetooth entry uses the device address as its uuid and carries
                            // no snCode or type.
                            printerBean.setUuid(PrintQueue.getQueue().getDeviceAddress());
                            list.add(printerBean);
                        }
                        // When no printer is known, the empty list is still sent as a success.
                        jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successResult("success", JSONData.printerList(list))));
                    }
                });
            }
        }else if ("refreshUserInfo".compareToIgnoreCase(action) == 0){
            if (context != null){
                // Asks Flutter to refresh the home and account pages with an OK result map and an
                // empty message. If the channel is missing, nothing is invoked and the page gets
                // no reply.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CommonInvokePlugin.getObject() != null && CommonInvokePlugin.getObject().channel() != null){
                            Map map = new HashMap();
                            // The map is filled from a copy of FLUTTER_RESULT_OK, so adding
                            // message does not change the shared constant.
                            map.putAll(PluginConstants.FLUTTER_RESULT_OK);
                            map.put("message","");
                            CommonInvokePlugin.getObject().channel().invokeMethod("refreshHomePage", map);
                            CommonInvokePlugin.getObject().channel().invokeMethod("refreshAccountPage", map);
                            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successResult("success")));
                        }
                    }
                });
            }
        }else{
            // An unknown action gets jsErrorResult, so the page still receives an answer for its
            // callbackId.
            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.jsErrorResult()));
        }
    }

    private Handler deliver = new Handler(Looper.getMainLooper());



    /**
     * Gets one location fix through BDLocationManager and answers either the web page through
     * jsCall or a Flutter MethodChannel.Result, choosing jsCall when both are given. Failures use
     * status 502 when the GPS provider is off and 404 when no usable fix arrives.
     */
    public static class GpsHelper {
        private String callbackId;
        /**
         * Holds the Flutter result so it is answered at most once. The location callback clears it
         * right after sending.
         */
        private MethodChannel.Result mResult;

        public GpsHelper(String callbackId) {
            this.callbackId = callbackId;
        }

        /**
         * Returns as soon as the request has started; the answer comes later in onReceiveLocation.
         */
        public void invoke(Activity context, final XWebJSCall jsCall, final MethodChannel.Result result) {
            mResult = result;
            // Only the GPS provider is checked through isOPen, so a device with only network
            // location enabled is treated as off.
            if(!isOPen(context)){
                if (jsCall != null){//web端请求
                    jsCall.receiveMessage(JSONData.h5Result(this.callbackId, JSONData.errorGpsResult()));
                }else if (result != null){//flutter端请求
                    Map map = new HashMap();
                    map.putAll(PluginConstants.FLUTTER_RESULT_ERROR);
                    map.put("status","502");
                    // The error fields plus status 502 are sent through success() rather than
                    // error(), so the Dart side receives a normal map.
                    mResult.success(map);
                }
                return;
            }
            // shouldNew is static, so one failed fix in any GpsHelper makes every later manager in
            // the process be created with true. Nothing in this class sets it back to false.
            final BDLocationManager manager = new BDLocationManager(EasyWorkApp.getInstance(), shouldNew);
            manager.registerListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    //在这里获取百度地图定位的信息
                    manager.stop();
                    manager.unregisterListener(this);
                    if (location != null) {
                        // Double.MIN_VALUE in either coordinate is treated as no fix, the same as
                        // a null location: status 404 and shouldNew set.
                        if (location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE){
                            shouldNew = true;
                            if (jsCall != null) {//web端请求
                                jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.errorGpsResult("404")));
                            }else if (result != null){//flutter端请求
                                Map map = new HashMap();
                                map.putAll(PluginConstants.FLUTTER_RESULT_ERROR);
                                map.put("status","404");
                                if (mResult != null){
                                    mResult.success(map);
                                    mResult = null;
                                }
                            }
                        }else{
                            if (jsCall != null) {//web端请求
                                // The coordinates are sent as decimal strings built by
                                // concatenation, for example 31.23 becomes "31.23".
                                jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successLocResult(location.getLatitude() + "", location.getLongitude() + "")));
                            }else if (result != null){//flutter端请求
                                Map map = new HashMap();
                                map.putAll(PluginConstants.FLUTTER_RESULT_OK);
                                map.put("status","200");
                                map.put("lat",location.getLatitude() + "");
                                map.put("lng",location.getLongitude() + "");
                                if (mResult != null){
                                    mResult.success(map);
                                    mResult = null;
                                }
                            }
                        }
                        Log.v("H5", "getLatitude:" + location.getLatitude() + " getLongitude: " + location.getLongitude());
                    }else{
                        shouldNew = true;
                        if (jsCall != null) {//web端请求
                            jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.errorGpsResult("404")));
                        }else if (result != null){//flutter端请求
                            Map map = new HashMap();
                            map.putAll(PluginConstants.FLUTTER_RESULT_ERROR);
                            map.put("status","404");
                            if (mResult != null){
                                mResult.success(map);
                                mResult = null;
                            }
                        }
                    }
                }
            });
            // The listener is registered before start() and requestLocation(), so it is already in
            // place when the fix is requested.
            manager.start();
            manager.requestLocation();
        }

        /**
         * Shared by all GpsHelper instances. It starts false, becomes true after a failed fix, and
         * is passed to each new BDLocationManager.
         */
        private static boolean shouldNew = false;
    }

    /**
     * Returns true only when the GPS provider is enabled.
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps ) {
            return true;
        }
        return false;
    }




    /**
     * Starts WeChat authorization. The callback id and a cleared APP_CODE are first stored in the
     * static Constants, so they outlive this call, because no success reply is sent here. When
     * WeChat is missing, a toast shows, an error is replied and the stored id is cleared;
     * otherwise a SendAuth request with scope snsapi_userinfo and state login is sent.
     */
    public void weChatLogin(Activity context, String callId){
        Constants.APP_CODE = "";
        Constants.callbackId = callId;
        IWXAPI api =  WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID", true);
        api.registerApp("WECHAT_APP_ID");
        boolean wechat = api.isWXAppInstalled();
        if (!wechat){
            // The toast is posted to the UI thread because postMessage calls this method from the
            // bridge thread.
            context.runOnUiThread(() -> Toast.makeText(context, "没有安装微信", Toast.LENGTH_SHORT).show());
            jsCall.receiveMessage(JSONData.h5Result(callId, JSONData.errorCommonResult()));
            // Cleared right after the error reply, so the id of a call that is already answered is
            // not left in Constants.
            Constants.callbackId = "";
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }
};
