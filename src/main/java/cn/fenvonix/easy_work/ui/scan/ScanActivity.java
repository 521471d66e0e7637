/*
 * Runs a barcode-scanning screen on top of ZXingCaptureActivity and hands layout, the scan-line
 * animation and lifecycle work to a SwitchScan helper. Callers launch it through the static start
 * helpers, whose intent extras are read in initView to decide how a decoded result is handled.
 * SwitchScan is set up only after the camera permissions pass, either at once in initView or later
 * through onPermissionsResult. initCrop turns the crop view's screen position and size into a
 * framing rectangle for the camera manager. handleDecode then either returns the text to the
 * caller, opens a web page with it, or hands it to sendRequest and restarts the preview.
 */
package cn.fenvonix.easy_work.ui.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.fenvonix.base.utils.PermChecker;
import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.easy_work.R;
import cn.fenvonix.easy_work.ui.scan.titlebar.DefaultTitleBar;
import cn.fenvonix.easy_work.ui.scan.utils.SwitchScan;
import cn.fenvonix.easy_work.ui.web.WebActivity;
import cn.fenvonix.easy_work.util.TintStatusBar;
import cn.fenvonix.widget.CustomToast;
import cn.fenvonix.widget.THProgressDialog;

import com.tallalix.zxing.ZXingCaptureActivity;
import com.google.zxing.Result;

public class ScanActivity extends ZXingCaptureActivity implements PermChecker.OnPermissionResult {

    /**
     * Intent extra keys shared with callers: an integer mode read into mShowType, a URL prefix
     * read into mUrl, and the decoded text returned in the result intent.
     */
    public static final String SCAN_SHOW_INPUT = "scan_show_input";
    public static final String SCAN_INPUT_URL = "scan_input_url";
    public static final String SCAN_RESULT = "scan_result";
    private final int PERMISSIONS_REQUEST_CAMERA = 1;
    private final long MILLIS_TIME = 2000L;
    /**
     * Default mode; while mShowType equals it, a decode in result mode returns the text without
     * opening any URL.
     */
    private static final int TYPE_NOT_SHOW_INPUT = 0;
    private THProgressDialog mProgressDialog;
    private String callId;
    /**
     * True when the launch intent carried SCAN_FOR_RESULT; a decode then finishes the screen with
     * a result instead of going to sendRequest.
     */
    private boolean isJustScan;

    private SwitchScan mSwitch;
    private DefaultTitleBar mTitleBar = null;
    private PermChecker mPermChecker = new PermChecker();
    private int mShowType = TYPE_NOT_SHOW_INPUT;
    private String mUrl = "";

    /**
     * Uses startActivity, so no activity result reaches the caller; a non-default showInputInWhich
     * together with a non-empty url makes a decode open a web page.
     */
    public static void start(Context context, Integer showInputInWhich, String url) {
        Intent intent = new Intent(context, ScanActivity.class);
        intent.putExtra(SCAN_SHOW_INPUT, showInputInWhich);
        intent.putExtra(SCAN_INPUT_URL, url);
        intent.putExtra("SCAN_FOR_RESULT", true);
        context.startActivity(intent);
    }

    /**
     * Launches without SCAN_FOR_RESULT, so each decode goes to sendRequest and scanning goes on.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ScanActivity.class);
        context.startActivity(intent);
    }

    /**
     * callId is echoed back in the result intent so the caller can match the answer to its
     * request.
     */
    public static void startActivityForResult(Activity activity, String callId, int requestCode) {
        Intent intent = new Intent(activity, ScanActivity.class);
        intent.putExtra("SCAN_FOR_RESULT", true);
        intent.putExtra("callId", callId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * No URL extra is set here, so mUrl is null and a non-default mode falls back to proccess
     * before returning the text.
     */
    public static void start(Activity activity, String callId, Integer showInputInWhich, int requestCode) {
        Intent intent = new Intent(activity, ScanActivity.class);
        intent.putExtra(SCAN_SHOW_INPUT, showInputInWhich);
        intent.putExtra("callId", callId);
        intent.putExtra("SCAN_FOR_RESULT", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Result launch from a fragment with the default mode and no callId.
     */
    public static void startActivityForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ScanActivity.class);
        intent.putExtra("SCAN_FOR_RESULT", true);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created ahead of super.onCreate so getContentView, and any other override the base class
        // calls during creation, finds mSwitch set.
        mSwitch = new SwitchScan(this);
        super.onCreate(savedInstanceState);
        // A cancelled result is set first, so leaving without a decode (back press or permission
        // denial) reports RESULT_CANCELED.
        Intent intent = new Intent();
        intent.putExtra("callId", callId);
        setResult(RESULT_CANCELED, intent);
    }

    @Override
    public int getContentView() {
        return mSwitch.getContent();
    }

    @Override
    public void initView() {
        super.initView();
        isJustScan = getIntent().getBooleanExtra("SCAN_FOR_RESULT", false);
        mShowType = getIntent().getIntExtra(SCAN_SHOW_INPUT, TYPE_NOT_SHOW_INPUT);
        mUrl = getIntent().getStringExtra(SCAN_INPUT_URL);
        callId = getIntent().getStringExtra("callId");
        mTitleBar = new DefaultTitleBar(this, findViewById(R.id.dc_title_bar));
        mTitleBar.setTitle("");

        TintStatusBar.initTransparentBar(this, findViewById(R.id.dc_title_bar));

        // When the checker reports a pass right away, SwitchScan is set up here; otherwise setup
        // waits for onPermissionsResult under PERMISSIONS_REQUEST_CAMERA.
        boolean isPermissionPass = mPermChecker.requestPermissions(this
                , PermissionConstants.getNeedAllowScanPermissions(), PERMISSIONS_REQUEST_CAMERA);
        if (isPermissionPass && mSwitch != null) {
            mSwitch.initView();
            mSwitch.initListener();
            mSwitch.initData();
        }
        // the system's later answer comes through the checker to onPermissionsResult
        mPermChecker.setPermissionListener(this);
    }

    /**
     * The dialog is created lazily on the first show and reused afterwards; hiding before any show
     * does nothing, and the content view is set again after each show.
     */
    public void showLoading(boolean isShow, String message) {
        if (mProgressDialog == null && isShow) {
            mProgressDialog = new THProgressDialog(this, R.style.base_DialogTheme);
        }
        if (isShow) {
            mProgressDialog.show();
            mProgressDialog.setContentView(R.layout.base_loading);
        } else {
            if (mProgressDialog != null){
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermChecker != null) {
            // Passes the raw system result on to the checker so that its listener path runs.
            mPermChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CAMERA:
                // passes only when every requested permission was granted
                boolean permissionPass = false;
                // An empty grantResults array skips the loop, leaving false, so the screen closes;
                // {GRANTED, DENIED} stops at the second entry with false.
                for(int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        permissionPass = true;
                    } else {
                        permissionPass = false;
                        break;
                    }
                }
                // On denial, a toast is shown and the screen finishes with the cancelled result
                // set in onCreate.
                if (!permissionPass) {
                    CustomToast.showToast(this, getString(R.string.dc_dj_picking_auth_needed),
                            CustomToast.WRONG);
                    finish();

                    return;
                }
                if (mSwitch != null) {
                    mSwitch.initView();
                    mSwitch.initListener();
                    mSwitch.initData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initCrop() {
        // A rectangle computed earlier is reused; otherwise one is built only when the camera
        // resolution and the crop view are available, and if they are not, no framing rect is set.
        if (mCropRect != null) {
            getCameraManager().setCallback(this);
            getCameraManager().setFramingRect(mCropRect);
        } else if (getCameraManager() != null
                && getCameraManager().getCameraConfigManager() != null
                && getCameraManager().getCameraConfigManager().getCameraResolution() != null
                && scanCropView != null) {
            int y = getCameraManager().getCameraConfigManager().getCameraResolution().y;
            int x = getCameraManager().getCameraConfigManager().getCameraResolution().x;

            int screenWidth = getCameraManager().getCameraConfigManager().getScreenResolution().x;
            int screenHeight = getCameraManager().getCameraConfigManager().getScreenResolution().y;

            int[] location = new int[2];
            scanCropView.getLocationOnScreen(location);

            int cropLeft = location[0];
            // The top is measured from below the status bar unless the content view starts at y 0,
            // meaning the layout draws under it; a crop view at screen y 300 with a 60 px bar
            // gives cropTop 240, or 300 when the content starts at 0.
            int headerHeight = getStatusBarHeight();
            if (getWindow() != null && getWindow().getDecorView() != null &&
                    getWindow().getDecorView().findViewById(Window.ID_ANDROID_CONTENT) != null
                    && getWindow().getDecorView().findViewById(Window.ID_ANDROID_CONTENT).getY() == 0) {
                headerHeight = 0;
            }
            int cropTop = location[1] - headerHeight;

            int cropWidth = 0;
            int cropHeight = 0;

            ViewGroup.LayoutParams layout = scanCropView.getLayoutParams();
            // Before layout the measured width is 0, so the declared layout width is used instead.
            if (scanCropView.getMeasuredWidth() == 0) {
                cropWidth = layout.width;
            } else {
                cropWidth = scanCropView.getMeasuredWidth();
            }

            // Height tries the measured height, then the layout height, and falls back to
            // getHeight only when the layout height is 0.
            if (scanCropView.getMeasuredHeight() == 0) {
                if (layout.height == 0) {
                    cropHeight = scanCropView.getHeight();
                } else {
                    cropHeight = layout.height;
                }
            } else {
                cropHeight = scanCropView.getMeasuredHeight();
            }

            // A crop view at (100, 240) sized 500 by 500 gives Rect(100, 240, 600, 740).
            mCropRect = new Rect(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);

            getCameraManager().setCallback(this);
            getCameraManager().setFramingRect(mCropRect);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        if (mSwitch != null) {
            mSwitch.onResume();
        }
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onRestart() {
        super.onRestart();
        if (mSwitch != null) {
            mSwitch.onResume();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (mSwitch != null) {
            mSwitch.onDestroy();
        }
        // Dismisses any loading dialog that is still open so it does not outlive the activity.
        showLoading(false, "");
    }

    @Override
    public void playAnimator(View scanLineView) {
        if (mSwitch != null) {
            mSwitch.playAnimator(scanLineView, 1);
        }
    }

    @Override
    public void handleDecode(com.google.zxing.Result rawresult, Bitmap barcodeBitmap, float scaleFactor) {
        // A null result skips all handling and only restarts the preview when SwitchScan still
        // allows scanning.
        if (rawresult != null) {
            if (isJustScan) {
                if (mShowType == TYPE_NOT_SHOW_INPUT) {
                    // proccess runs before the text is returned, so a server-name code is stored
                    // as well as passed back.
                    proccess(rawresult.getText());
                    Intent intent = new Intent();
                    intent.putExtra(SCAN_RESULT, rawresult.getText());
                    intent.putExtra("callId", callId);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // With a prefix the decoded text is appended and opened; prefix P and text 42
                    // open P42.
                    if (!TextUtils.isEmpty(mUrl)) {
                        WebActivity.start(this, mUrl + rawresult.getText());
                    } else {
                        proccess(rawresult.getText());
                    }
                    Intent intent = new Intent();
                    intent.putExtra(SCAN_RESULT, rawresult.getText());
                    intent.putExtra("callId", callId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                // Continuous mode: the preview restarts without delay only while SwitchScan allows
                // scanning, otherwise the camera stays stopped.
                sendRequest(rawresult.getText());
                if (mSwitch.isCanScan()) {
                    restartPreviewAfterDelay(0L);
                }
            }
        } else {
            if (mSwitch.isCanScan()) {
                restartPreviewAfterDelay(0L);
            }
        }
    }

    public void sendRequest(String text) {

    }

    public boolean isCanScan() {
        return mSwitch.isCanScan();
    }

    public String getCallId() {
        return callId;
    }

    // stores the server name from content like "type=sesame&value=<name>"
    private void proccess(String content) {
        // "type=SESAME&value=alpha" splits into ["type=SESAME", "value=alpha"]; the type match
        // ignores case, so alpha is stored.
        String[] params = content.split("&");
        boolean isServer = false;
        if (params.length > 0) {
            // contains matches "type" anywhere in the first part, so "subtype=sesame" also counts.
            if (params[0].contains("type")) {
                String[] values= params[0].split("=");
                if (values.length >= 2) {
                    if (values[1].compareToIgnoreCase("sesame") == 0) {
                        isServer = true;
                    }
                }
            }
            if (isServer) {
                String name = null;
                // When the type matches but the value part is missing or has no '=', null is
                // stored as the name.
                if (params.length >= 2 && params[1].contains("value")) {
                    String[] values = params[1].split("=");
                    if (values.length >= 2) {
                        name = values[1];
                    }
                }
                EasyWorkApp.getInstance().setXmlValue("ServerSesameName", name);
            }
        }
    }
}
