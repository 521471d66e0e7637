package cn.fenvonix.easy_work.ui.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.universal.UCallback;
import cn.fenvonix.core.universal.UResponse;
import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.easy_work.R;
import cn.fenvonix.easy_work.ui.web.bridge.PrinterJSInterface;
import cn.fenvonix.easy_work.ui.web.bridge.XWebJSCall;
import cn.fenvonix.easy_work.ui.web.bridge.XWebJSInterface;
import cn.fenvonix.easy_work.ui.web.bridge.bean.ChooseImageResultBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.TakePhotoBean;
import cn.fenvonix.easy_work.ui.web.tool.FileSizeUtil;
import cn.fenvonix.easy_work.ui.web.tool.FileUpLoad;
import cn.fenvonix.easy_work.ui.web.tool.JSONData;
import cn.fenvonix.easy_work.ui.web.tool.PhotoUpload;
import cn.fenvonix.easy_work.ui.web.tool.TakePickture;
import cn.fenvonix.easy_work.util.DevicesUtils;
import cn.fenvonix.easy_work.util.LoadingDialog;
import cn.fenvonix.easy_work.util.TakePhotoRequest;
import cn.fenvonix.easy_work.wxapi.Constants;
import cn.fenvonix.flutter.plugin.updater.FileUtils;

import com.ess.filepicker.model.EssFile;
import com.cyredex.retail.immersive.Immersive;
import com.cyredex.retail.photo.PhotoManager;
import com.cyredex.retail.scangun.IScanResult;
import com.cyredex.retail.scangun.ScanManager;
import com.cyredex.retail.web.IOverrideUrlLoading;
import com.cyredex.retail.web.IProgress;
import com.cyredex.retail.web.IWebLoading;
import com.cyredex.retail.web.XWeb;
import com.cyredex.retail.web.XWebView;
import com.cyredex.retail.web.impl.IWebTitleListener;
import com.cyredex.retail.web.js.JsInterfaceHolderImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import static cn.fenvonix.easy_work.ui.web.Constants.REQUEST_SCAN_NORMAL;
import static cn.fenvonix.easy_work.ui.web.Constants.REQUEST_SCAN_SERIES;

public class WebActivity extends FragmentActivity implements IWebTitleListener, IWebLoading, IProgress, IScanResult, IOverrideUrlLoading {
    private ScanManager mScanMgr = new ScanManager();

    private XWebView xwbWebView;
    private LoadingDialog loadingDialog;
    private XWebJSCall jsCall;
    private List<String> photoList;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(INTENT_URL, url);
        context.startActivity(intent);
    }

    private static final String INTENT_URL = "INTENT_URL";
    private String url;
    private static final String TAG = "WebActivity";
    private XWeb xWeb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Immersive.with(this).render();

        mScanMgr.on(this, this);

        url = getIntent().getStringExtra(INTENT_URL);
        xwbWebView = findViewById(R.id.xwb_web);

        DevicesUtils.setUserAgent(xwbWebView.getUserAgent());

        xWeb = XWeb.with(WebActivity.this)
                .setWebTitleListener(this)
                .setWebView(xwbWebView)
                .enableCache(false)
                .setWebLoading(this).setOverrideUrlLoading(this) // interceptor url load
                .setWebProgress(this).build();
        xwbWebView.setVideoFullScreen(this, true);//视频支持横屏播放
        jsCall = new XWebJSCall(xWeb);
        EasyWorkApp.getInstance().setJsCall(jsCall);


        ArrayMap<String, Object> objectArrayMap = new ArrayMap<>();
        objectArrayMap.put("THJSBridge", new XWebJSInterface(this, xWeb));
        objectArrayMap.put("LZPrinter", new PrinterJSInterface());
        JsInterfaceHolderImpl.getJsInterfaceHolder(xwbWebView).addJavaObjects(objectArrayMap);
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("http") && !url.contains("https")) {
                if (url.substring(0, 1).compareToIgnoreCase("/") == 0) {
                    url = "file:///" + FileUtils.getDstFolderPath(EasyWorkApp.getInstance().getFilesDir().getAbsolutePath()) + url;
                } else {
                    url = "file:///" + FileUtils.getDstFolderPath(EasyWorkApp.getInstance().getFilesDir().getAbsolutePath()) + "/" + url;
                }
            } else {
                url = url;
            }
        }
        Log.v("Web", "url:" + url);
        if (isSdCardExist()) {
            String propUrl = readProp();
            if (!TextUtils.isEmpty(propUrl)) {
                url = propUrl;
            }
        }

        xWeb.loadUrl(url);
    }

    /**
     * 显示加载进度框
     */
    private void showDialog() {
        if (loadingDialog == null) {
            initDialog();
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
        loadingDialog.show();
    }

    /**
     * 隐藏加载进度框
     */
    private void hideDialog() {
        if (loadingDialog == null) {
            initDialog();
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }

    private void initDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
    }

    /**
     * sd卡检查结果未被使用，始终返回false
     */
    public static boolean isSdCardExist() {
        Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return false;
    }

    /**
     * 读取外置sd卡的 prop文件
     */
    public String readProp() {
        Properties prop = new Properties();
        File file = new File(Environment.getExternalStorageDirectory(), "url.prop");
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                prop.load(in);
                return readValue(prop);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";

    }

    /**
     * 读取prop中的值
     */
    public String readValue(Properties props) {
        String val = props.getProperty("url", "");
        if (!TextUtils.isEmpty(val)) {
            if (val.contains("http")) {
                return val;
            } else {
                return "file:///sdcard" + val;
            }

        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mScanMgr != null)
            mScanMgr.onResume();
        if (!TextUtils.isEmpty(Constants.callbackId) && !TextUtils.isEmpty(Constants.APP_CODE) && jsCall != null) {
            String cid = Constants.callbackId;
            String code = Constants.APP_CODE;
            Constants.callbackId = "";
            Constants.APP_CODE = "";
            jsCall.receiveMessage(JSONData.h5Result(cid, JSONData.successAuthCode(code)));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mScanMgr != null)
            mScanMgr.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (mScanMgr != null)
            return mScanMgr.onKeyDown(keyCode, event);
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        if (mScanMgr != null)
            return mScanMgr.onKeyUp(keyCode, event);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        Log.v("tomchen", "dispatchKeyEvent:" + event.toString());
        boolean isConsume = false;
        if (mScanMgr != null) {
            if (event != null) {
                isConsume = mScanMgr.onKeyDown(event.getKeyCode(), event);
            }
        }
        if (isConsume) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (xwbWebView != null) {
            ViewParent parent = xwbWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(xwbWebView);
            }
            xwbWebView.stopLoading();
            xwbWebView.getSettings().setJavaScriptEnabled(false);
            xwbWebView.clearHistory();
            xwbWebView.clearView();
            xwbWebView.removeAllViews();
            xwbWebView.clearCache(true);
            xwbWebView.clearHistory();
            xwbWebView.clearMatches();//清除文本查找的匹配项
            xwbWebView.clearFormData();
            xwbWebView.destroy();
        }
        mScanMgr.stop(this);
        mScanMgr.off(this);
    }

    @Override
    public void onTitle(String title) {

    }

    @Override
    public void progress(int progress) {

    }

    @Override
    public void showLoading(boolean visible, String url) {

    }

    @Override
    public void onResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            result = result.replaceAll("\r|\n", "");
            result = result.replaceAll("\\u0000", "");
        }

        mScanMgr.stop(this);
        mScanMgr.off(this);

        if (TextUtils.isEmpty(result)) {
            mScanMgr.on(this, this);
        } else {
            if (jsCall != null) {
                jsCall.receiveMessage(JSONData.postH5("infraRed", JSONData.scanResult(result)));
            }
            Log.v(TAG, "result:" + result);
            mScanMgr.on(this, this);
        }
    }

    @Override
    public void onBackPressed() {
        if (xwbWebView != null) {
            if (xwbWebView.canGoBack()) {
                xwbWebView.goBack();
            } else {
                if (xwbWebView.getUrl() != null && xwbWebView.getUrl().contains("hlj/H5/llf_privacyPolicy.html")) {
                    super.onBackPressed();
                }
                if (jsCall != null) {
                    jsCall.receiveMessage(JSONData.postH5("return", JSONData.successResult("退出该应用")));
                }
            }
        }
    }

    @Override
    public boolean shouldOverride(XWebView xWebView, String url) {
        if (url != null && url.startsWith("tel:")) {
            try {
                if (isTelephonyEnabled()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else {
                    Toast.makeText(WebActivity.this, "设备当前不支持打电话", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(WebActivity.this, "设备当前不支持打电话", Toast.LENGTH_LONG).show();
            }
        } else {
            xWebView.loadUrl(url);
        }
        return true;
    }

    /**
     * 判断设备当前是否支持打电话功能
     */
    private boolean isTelephonyEnabled() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        xWeb.onActivityResult(requestCode, resultCode, data);
        List<String> path = PhotoManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        if (PhotoManager.REQUEST_CODE_SELECT == requestCode) {
            photoList = path;
            if (path != null && path.size() > 0) {
                Uri uri = Uri.parse(path.get(0));
                PhotoManager.getInstance().cropPhoto(this, uri);
            }
        } else if (requestCode == PhotoManager.REQUEST_CODE_CROP) {
            if (path != null && path.size() > 0) {
                Log.v(TAG, "lubanCompress:" + 1);
                List<ChooseImageResultBean> list = new ArrayList<>();
                for (int i = 0; i < path.size(); i++) {
                    BigDecimal fileSize = new BigDecimal(FileSizeUtil.getFileOrFilesSize(path.get(i), 1));
                    ChooseImageResultBean bean = new ChooseImageResultBean();
                    bean.setPath(path.get(i));
                    String name = getFileNameWithSuffix(path.get(i));
                    bean.setFileName(name);
                    bean.setSuffixName(name.indexOf(".") >= 0 ? name.substring(name.indexOf(".")) : "");
                    bean.setSize(fileSize.setScale(0, BigDecimal.ROUND_HALF_UP) + "");
                    list.add(bean);
                }
                jsCall.receiveMessage(JSONData.h5Result(PhotoUpload.getInstance().getCallId(), JSONData.cropImage(list)));
            } else {
                List<String> selectedPaths = photoList;
                Log.v(TAG, "lubanCompress:" + 2);
                List<ChooseImageResultBean> list = new ArrayList<>();
                for (int i = 0; i < selectedPaths.size(); i++) {
                    BigDecimal fileSize = new BigDecimal(FileSizeUtil.getFileOrFilesSize(selectedPaths.get(i), 1));
                    ChooseImageResultBean bean = new ChooseImageResultBean();
                    bean.setPath(selectedPaths.get(i));
                    String name = getFileNameWithSuffix(selectedPaths.get(i));
                    bean.setFileName(name);
                    bean.setSuffixName(name.indexOf(".") >= 0 ? name.substring(name.indexOf(".")) : "");
                    bean.setSize(fileSize.setScale(0, BigDecimal.ROUND_HALF_UP) + "");
                    list.add(bean);
                }
                jsCall.receiveMessage(JSONData.h5Result(PhotoUpload.getInstance().getCallId(), JSONData.cropImage(list)));
                photoList = null;
            }
        } else if (requestCode == FileUpLoad.FILEUPLOADCODE) {
            if (resultCode != RESULT_OK) {
                if (jsCall != null) {
                    jsCall.receiveMessage(JSONData.h5Result(FileUpLoad.getInstance().getCallId(), JSONData.errorUploadResult("未成功跳转")));
                }
                return;
            }
            List<EssFile> essFiles = data.getParcelableArrayListExtra("extra_result_selection");
            if (essFiles.size() > 0) {
                String essName = essFiles.get(essFiles.size() - 1).getName();
                String suffixName = essName.indexOf(".") >= 0 ? essName.substring(essName.indexOf(".")) : "";
                BigDecimal size = new BigDecimal(FileSizeUtil.getFileOrFilesSize(essFiles.get(essFiles.size() - 1).getAbsolutePath(), 1));
                if (jsCall != null) {
                    double counterMax = Double.parseDouble(FileUpLoad.getInstance().getMaxSize());
                    if (FileSizeUtil.getFileOrFilesSize(essFiles.get(essFiles.size() - 1).getAbsolutePath(), 1) > counterMax) {
                        Toast.makeText(this, "文件大小超过规定大小哦！", Toast.LENGTH_SHORT).show();
                    } else {
                        jsCall.receiveMessage(JSONData.h5Result(FileUpLoad.getInstance().getCallId(), JSONData.successFileResult(essFiles.get(essFiles.size() - 1).getAbsolutePath(), essFiles.get(essFiles.size() - 1).getName(), suffixName, size.setScale(0, BigDecimal.ROUND_HALF_UP) + "")));
                    }
                }
                FileUpLoad.getInstance().setCallId("");
            } else {
                if (jsCall != null) {
                    jsCall.receiveMessage(JSONData.h5Result(FileUpLoad.getInstance().getCallId(), JSONData.errorUploadResult("未成功跳转")));
                }
            }
        } else if (requestCode == TakePickture.TAKEPICTURECODE && resultCode == RESULT_OK) {
            showDialog();
            TakePhotoRequest request = new TakePhotoRequest(TakePickture.getInstance().getPath());
            request.setCallback(new UCallback<TakePhotoRequest, TakePhotoBean>() {
                @Override
                public void onFailure(TakePhotoRequest request, ErrorException e) {
                    Log.i("weiran", "onFailure: ");
                    hideDialog();
                }

                @Override
                public void onResponse(final TakePhotoRequest request, final UResponse<TakePhotoBean> response) {
                    hideDialog();
                    Log.i("weiran", "onResponse: ");
                    jsCall.receiveMessage(JSONData.h5Result(TakePickture.getInstance().getCallId(), JSONData.photoResult(TakePickture.getInstance().getPath(), response.getValue().getBase64Image())));
                }
            });
            request.start();
        }

        if (requestCode == REQUEST_SCAN_NORMAL) {
            String callId = data != null ? data.getStringExtra("callId") : null;
            if (resultCode == RESULT_OK && data != null) {
                //扫码结果回调
                String scanResult = data.getStringExtra("scan_result");
                if (jsCall != null) {
                    jsCall.receiveMessage(JSONData.h5Result(callId, JSONData.scanResult(scanResult)));
                }
            } else {
                if (jsCall != null) {
                    jsCall.receiveMessage(JSONData.h5Result(callId, JSONData.scanResult("")));
                }
            }
        } else if (requestCode == REQUEST_SCAN_SERIES) {
            if (resultCode == RESULT_OK) {
                String callId = data.getStringExtra("callId");
                //扫码结果回调
                String scanResult = data.getStringExtra("scan_result");
                if (jsCall != null) {
                    jsCall.receiveMessage(JSONData.h5Result(callId, JSONData.scanSeriesResult(scanResult)));
                }
            }
        }
    }

    private void saveBitmap(Bitmap bitmap, String bitName, String sdPath) throws IOException {
        //清除旧的
        File f = new File(sdPath + bitName);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream fOut = new FileOutputStream(f);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut)) {
                fOut.flush();
                fOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void lubanCompress(List<String> list, List<String> cachePathList) {
        String suffixName = getFileNameWithSuffix(list.get(0));
        Log.v("weiran:suffix:", suffixName);
        if (suffixName.indexOf(".png") == -1 && suffixName.indexOf(".jpg") == -1) {
            Toast.makeText(this, "当前类型文件不支持图片上传哦，请选择文件上传~", Toast.LENGTH_SHORT).show();
        } else {
            List<String> path = new ArrayList<>();
            List<String> fileName = new ArrayList<>();
            List<String> suffix = new ArrayList<>();
            List<String> size = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                final int finalI = i;
                Luban.with(this)
                        .load(list.get(i))
                        .ignoreBy(100)
                        .setTargetDir(FileUtils.getEasyWorkPath(EasyWorkApp.getInstance().getFilesDir().getAbsolutePath()) + "/luban")
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                // 压缩开始前调用，可以在方法内启动 loading UI
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                if (jsCall != null && !TextUtils.isEmpty(PhotoUpload.getInstance().getCallId())) {
                                    String suffixName = file.getName().substring(file.getName().indexOf("."));
                                    BigDecimal fileSize = new BigDecimal(FileSizeUtil.getFileOrFilesSize(file.toString(), 1));
                                    Log.v("weiran:addList:", suffixName);
                                    path.add(file.toString());
                                    fileName.add(file.getName());
                                    suffix.add(suffixName);
                                    size.add(fileSize.setScale(0, BigDecimal.ROUND_HALF_UP) + "");
                                    Log.v("weiran:jsCall:", suffix.toString());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 当压缩过程出现问题时调用
                                if (jsCall != null && !TextUtils.isEmpty(PhotoUpload.getInstance().getCallId())) {
                                    String suffixName = getFileNameWithSuffix(cachePathList.get(finalI)).substring(getFileNameWithSuffix(cachePathList.get(finalI)).indexOf("."));
                                    BigDecimal fileSize = new BigDecimal(FileSizeUtil.getFileOrFilesSize(cachePathList.get(finalI), 1));
                                    Log.v("weiran:addListErroe:", suffixName);
                                    path.add(cachePathList.get(finalI));
                                    fileName.add(getFileNameWithSuffix(cachePathList.get(finalI)));
                                    suffix.add(suffixName);
                                    size.add(fileSize.setScale(0, BigDecimal.ROUND_HALF_UP) + "");
                                    Log.v("weiran:jsCall:", suffix.toString());
                                }
                            }
                        }).launch();

            }
            PhotoUpload.getInstance().setCallId("");
        }

    }

    public String getFileNameWithSuffix(String pathandname) {

        if (TextUtils.isEmpty(pathandname)) {
            return "";
        }

        int start = pathandname.lastIndexOf("/");

        if (start != -1) {
            return pathandname.substring(start + 1);
        } else {
            return "";
        }
    }
}
