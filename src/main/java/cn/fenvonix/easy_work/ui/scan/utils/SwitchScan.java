/*
 * Runs the scan screen for its owning activity in two modes: live camera scanning and typed code
 * entry. It also decodes a code from a picked gallery image. The activity takes the layout from
 * getContent and calls initView, then initListener. It must also forward onResume and onDestroy.
 * mType holds the mode and isCanScan whether camera decoding is wanted; switchLayout flips the
 * mode, changes views at once, then animates the crop view, and the animation listener finishes
 * the switch. Gallery results and confirmed typed text both end in the activity's handleDecode.
 */
package cn.fenvonix.easy_work.ui.scan.utils;

import android.animation.Animator;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.fenvonix.base.app.IView;
import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.universal.UCallback;
import cn.fenvonix.core.universal.UResponse;
import cn.fenvonix.easy_work.R;
import cn.fenvonix.easy_work.ui.scan.ScanActivity;
import cn.fenvonix.easy_work.ui.scan.gallery.GalleryPick;
import cn.fenvonix.easy_work.ui.scan.request.ScanDecodeRequest;
import cn.fenvonix.easy_work.util.InputLowerToUpper;
import cn.fenvonix.widget.CustomToast;

import com.tallalix.zxing.CaptureActivityHandler;
import com.tallalix.zxing.camera.FlashLightUtil;
import com.google.android.material.textfield.TextInputEditText;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.File;
import java.util.List;

/**
 * Serves as the screen's view helper, the decode callback for gallery images, the inflate listener
 * for the entry-form stub and the click handler for that form's buttons.
 */
public class SwitchScan implements IView , UCallback<ScanDecodeRequest, Result>, ViewStub.OnInflateListener, View.OnClickListener {

    private ScanActivity mActivity;

    private SwitchAnimation mAnimation;
    private SurfaceView capture_preview;

    /**
     * Current mode, TYPE_SCAN or TYPE_INPUT; onResume reads it to restore the matching layout.
     */
    private int mType = TYPE_SCAN;

    public static final int TYPE_SCAN = 1;
    public static final int TYPE_INPUT = 2;

    /**
     * Request code handed to the gallery picker and echoed back in its callbacks.
     */
    public static final int PICK_REQUEST_CODE = 1;

    private View mScanView;
    private ViewGroup capture_crop_view;
    private ImageView capture_scan_line;
    private View capture_mask_bottom;
    private TextView tv_tip;
    private ImageView iv_flash;
    private TextView tv_flash;
    private TextView iv_gallery;
    private TextView iv_input;
    private ViewGroup layout_input;

    /**
     * Typed as View but found as a ViewStub; the first setVisibility(VISIBLE) on a stub inflates
     * it and fires onInflate, and later calls apply to the inflated form.
     */
    private View vs_input;
    private Button bt_confirm;
    /**
     * Null until the stub inflates, so showSoftInput checks for null before touching it.
     */
    private TextInputEditText et_order_code;
    private TextView tv_switch;

    private View viewfinder_view;
    /**
     * Blocks a second picker launch while one is open or its image is decoding; cleared on picker
     * failure, on either decode callback and in reset.
     */
    private boolean isChooseGallery = false;
    /**
     * False while typed entry is showing; exposed through isCanScan().
     */
    private boolean isCanScan = true;

    private ViewGroup real_container;
    /**
     * Transformation method for the entry field; it only changes how the text is shown, so onClick
     * upper-cases the real text itself.
     */
    private InputLowerToUpper upper = new InputLowerToUpper();


    /**
     * Latest gallery decode request, kept so onDestroy can cancel it.
     */
    private ScanDecodeRequest mDecodeRequest;

    public SwitchScan(ScanActivity activity){
        mActivity = activity;
        mAnimation = new SwitchAnimation(mActivity);
    }

    @Override
    public int getContent() {
        return R.layout.dc_dj_picking_activity_qr_scan;
    }

    @Override
    public void initView() {
        // With a null activity no view is bound, and initListener dereferences these fields, so
        // initView must run first with a live activity.
        if(mActivity != null){
            iv_gallery = (TextView)mActivity.findViewById(R.id.iv_gallery);
            tv_tip = (TextView)mActivity.findViewById(R.id.tv_tip);
            iv_input = (TextView)mActivity.findViewById(R.id.iv_input);
            iv_flash = (ImageView)mActivity.findViewById(R.id.iv_flash);
            tv_flash = (TextView)mActivity.findViewById(R.id.tv_flash);
            capture_preview = (SurfaceView)mActivity.findViewById(R.id.capture_preview);
            viewfinder_view = mActivity.findViewById(R.id.viewfinder_view);
            real_container = (ViewGroup) mActivity.findViewById(R.id.real_container);
            vs_input = mActivity.findViewById(R.id.vs_input);
            layout_input = (ViewGroup) mActivity.findViewById(R.id.layout_input);
            // The entry toggle row shows only when the launching intent has a nonzero
            // scan_show_input extra; a missing extra reads as 0 and hides it.
            if (mActivity.getIntent().getIntExtra("scan_show_input", 0) == 0) {
                layout_input.setVisibility(View.GONE);
            } else {
                layout_input.setVisibility(View.VISIBLE);
            }
            ((ViewStub) vs_input).setOnInflateListener(this);
            capture_crop_view = (ViewGroup) mActivity.findViewById(R.id.capture_crop_view);
            capture_scan_line = (ImageView)mActivity.findViewById(R.id.capture_scan_line);
            capture_mask_bottom =  mActivity.findViewById(R.id.capture_mask_bottom);
        }
    }

    @Override
    public void initListener() {
        // The toggle outside the form flips between scanning and typed entry.
        iv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLayout();
            }
        });
        iv_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state stands for "light on": the icon and label change only when
                // the status callback confirms the new state, and exceptions from the switch are
                // printed and ignored, leaving the views unchanged.
                if (iv_flash.isSelected()) {
                    try {
                        mActivity.switchFlashLight(false, new FlashLightUtil.onFlashStatus() {
                            @Override
                            public void onStatus(Boolean isOn) {
                                if(!isOn) {
                                    iv_flash.setSelected(false);
                                    tv_flash.setText(R.string.dc_dj_picking_scan_flash_open);
                                }
                            }

                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    try {
                        mActivity.switchFlashLight(true, new FlashLightUtil.onFlashStatus() {
                            @Override
                            public void onStatus(Boolean isOn) {
                                if(isOn) {
                                    iv_flash.setSelected(true);
                                    tv_flash.setText(R.string.dc_dj_picking_scan_flash_close);
                                }
                            }

                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        iv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a pick or its decode is still running.
                if(isChooseGallery){
                    return;
                }
                isChooseGallery = true;
                GalleryPick.pick(PICK_REQUEST_CODE, new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                        isChooseGallery = false;
                        // The loading indicator stays up until onResponse or onFailure hides it.
                        mActivity.showLoading(true, "");
                        Uri photoUri = Uri.fromFile(new File(resultList.get(0).getPhotoPath()));
                        // Only the first photo in the result list is decoded, from its file path.
                        mDecodeRequest = new ScanDecodeRequest(resultList.get(0).getPhotoPath());
                        // Results come back to this class through onResponse or onFailure.
                        mDecodeRequest.setCallback(SwitchScan.this);
                        mDecodeRequest.start();
                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {
                        CustomToast.showToast(mActivity, errorMsg, CustomToast.WRONG);
                        isChooseGallery = false;
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
    }

    public void onDestroy() {
        // Hides the keyboard and cancels any pending decode before the activity reference is
        // cleared.
        showSoftInput(false);
        if(mDecodeRequest != null) {
            mDecodeRequest.cancel();
        }
        mActivity = null;
    }

    public void onResume() {
        // Rebuilds the layout for the stored mode; the flash icon and label are then put in the
        // off state on every resume.
        if (mType == TYPE_SCAN) {
            reset();
        } else if (mType == TYPE_INPUT) {
            switchInput();
        }
        if (iv_flash != null) {
            iv_flash.setSelected(false);
        }
        if (tv_flash != null) {
            tv_flash.setText(R.string.dc_dj_picking_scan_flash_open);
        }
    }

    public void playAnimator(View view,int type){
        // The view is kept for later replays in reset and mScanListener; only type 1 stops both
        // animators and starts the scan animation, other types just store it.
        mScanView = view;
        if(type == 1){
            mAnimation.stopAnimator(1);
            mAnimation.stopAnimator(2);
            mAnimation.playScanAnimator(view);
        }
    }


    public void playAnimator(){
        // mType 1 equals TYPE_SCAN: both animators stop, then the crop view animates back toward
        // scanning, finishing in mScanListener; in any other mode it animates toward entry and
        // finishes in mInput.
        if (mType == 1) {
            mAnimation.stopAnimator(1);
            mAnimation.stopAnimator(2);
            mAnimation.playInputAnimator(false, capture_crop_view, mScanListener);
        }else {
            mAnimation.stopAnimator(1);
            mAnimation.stopAnimator(2);
            mAnimation.playInputAnimator(true, capture_crop_view, mInput);
        }
    }

    private void setViewHeight(ViewGroup view, int height) {
        // A null view is ignored; otherwise the height is set on its layout params and a relayout
        // is requested.
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.requestLayout();
        }
    }

    public void reset() {
        // Puts everything back in scan mode without animation: keyboard hidden, scanning and
        // picking enabled, scan-mode views shown and decoding resumed. Most views are null-checked
        // first.
        mType = TYPE_SCAN;
        showSoftInput(false);
        isCanScan = true;
        isChooseGallery = false;
        if (capture_crop_view != null) {
            capture_crop_view.setVisibility(View.VISIBLE);
        }
        if(iv_gallery != null){
            iv_gallery.setVisibility(View.GONE);
        }
        if(iv_input != null){
            iv_input.setVisibility(View.VISIBLE);
        }
        if(iv_flash != null){
            iv_flash.setVisibility(View.GONE);
        }
        if(tv_flash != null){
            tv_flash.setVisibility(View.VISIBLE);
        }
        if(tv_tip != null){
            tv_tip.setText(R.string.dc_dj_picking_scan_auto_tip);
        }
        if(vs_input != null){
            vs_input.setVisibility(View.GONE);
        }
        if(mActivity != null) {
            // false resumes decoding; switchInput passes true to stop it.
            mActivity.requestDecodeStop(false);
        }
        if(capture_preview != null){
            // A transparent background lets the camera preview show through; switchInput paints a
            // mask drawable here instead.
            capture_preview.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
        }
        if(viewfinder_view != null){
            viewfinder_view.setVisibility(View.VISIBLE);
        }
        if(capture_scan_line != null){
            capture_scan_line.setVisibility(View.VISIBLE);
        }

        if(null != mAnimation) {
            // The crop view is reset before the scan animation replays on the view stored by
            // playAnimator(View, int).
            mAnimation.reset(capture_crop_view);
        }
        if(null != mAnimation) {
            mAnimation.playScanAnimator(mScanView);
        }
    }

    private void switchLayout() {
        // Worked case from TYPE_SCAN: mType becomes TYPE_INPUT, the light is turned off,
        // switchInput stops decoding and masks the preview, and playAnimator runs the entry
        // animation, whose end shows the form and keyboard. From TYPE_INPUT the keyboard hides
        // first and the reverse path runs.
        if (mType == TYPE_SCAN) {
            mType = TYPE_INPUT;
        } else if (mType == TYPE_INPUT) {
            showSoftInput(false);
            mType = TYPE_SCAN;
        }
        if (TYPE_SCAN == mType) {
            switchScan();
        } else if (TYPE_INPUT == mType) {
            try {
                // The light is switched off on entering typed entry; the icon resets only if the
                // callback confirms it is off.
                mActivity.switchFlashLight(false, new FlashLightUtil.onFlashStatus() {
                    @Override
                    public void onStatus(Boolean isOn) {
                        if(!isOn) {
                            iv_flash.setSelected(false);
                            tv_flash.setText(R.string.dc_dj_picking_scan_flash_open);
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
            switchInput();
        }
        playAnimator();
    }

    private void switchScan() {
        // Covers only the immediate part of returning to scanning; decoding restarts in
        // mScanListener once the animation ends or is cancelled.
        isCanScan = true;
        tv_tip.setText(R.string.dc_dj_picking_scan_auto_tip);
        capture_crop_view.setVisibility(View.VISIBLE);
        vs_input.setVisibility(View.GONE);
    }

    private void switchInput() {
        // Stops decoding and masks the preview. Called from switchLayout and from onResume in
        // entry mode; its views are not null-checked, so initView must have bound them.
        iv_gallery.setVisibility(View.GONE);
        iv_input.setVisibility(View.INVISIBLE);
        iv_flash.setVisibility(View.GONE);
        tv_flash.setVisibility(View.GONE);
        isCanScan = false;
        mActivity.requestDecodeStop(true);
        capture_preview.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.qr_scan_mask));
        viewfinder_view.setVisibility(View.GONE);
        capture_scan_line.setVisibility(View.GONE);
    }

    public boolean isCanScan() {
        // False only from entering typed entry until switching back or reset.
        return isCanScan;
    }

    @Override
    public void onFailure(ScanDecodeRequest requests, ErrorException exception) {
        // Clears the picker guard so the gallery can be tried again, then shows the same not-found
        // toast used for an empty response.
        isChooseGallery = false;
        mActivity.showLoading(false, "");
        CustomToast.showToast(mActivity, mActivity.getString(R.string.dc_dj_picking_scan_find_fail_tip), CustomToast.WRONG);
    }



    @Override
    public void onResponse(ScanDecodeRequest requests, UResponse<Result> response) {
        // The guard clears and loading hides before the result is checked.
        isChooseGallery = false;
        mActivity.showLoading(false, "");
        if(mActivity != null) {
            // A null value means no code was found and gets the failure toast; a found Result is
            // passed to handleDecode with null and 0 as its other arguments.
            if (response.getValue() != null) {
                mActivity.handleDecode(response.getValue(), null, 0);
            } else {
                CustomToast.showToast(mActivity, mActivity.getString(R.string.dc_dj_picking_scan_find_fail_tip), CustomToast.WRONG);
            }
        }
    }

    /**
     * 根据系统相册路径获取相册中最新更新的图片下标
     */
    public static String getRecentlyPhotoId(Context mContext) {
        // Queries the external files table for rows whose _data path contains /DCIM/Camera/,
        // newest DATE_ADDED first, reading only _id. The first row's id is returned; with no match
        // or a null cursor the result stays the empty string.
        Uri systemPhotoPath = MediaStore.Files.getContentUri("external");
        String[] kPhotoPath = {"_id"};
        String photoIdString = "";
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

        Cursor cursor = mContext.getContentResolver().query(systemPhotoPath, kPhotoPath, "_data LIKE '%/DCIM/Camera/%' ", null, sortOrder);
        if (cursor != null && cursor.moveToFirst()) {
            photoIdString = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return photoIdString;
    }

    /**
     * Completes the switch back to scanning. End and cancel run the same steps, so an interrupted
     * animation still leaves a working scan mode.
     */
    private Animator.AnimatorListener mScanListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(null != mAnimation) {
                mAnimation.reset(capture_crop_view);
            }
            // The crop area is set up again after the crop view reset, before decoding resumes and
            // the preview restarts with no delay.
            mActivity.initCrop();
            mAnimation.playScanAnimator(mScanView);
            mActivity.requestDecodeStop(false);
            mActivity.setState(CaptureActivityHandler.State.SUCCESS);
            mActivity.restartPreviewAfterDelay(0L);
            capture_preview.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
            viewfinder_view.setVisibility(View.VISIBLE);
            capture_scan_line.setVisibility(View.VISIBLE);
            iv_gallery.setVisibility(View.GONE);
            iv_input.setVisibility(View.VISIBLE);
            iv_flash.setVisibility(View.GONE);
            tv_flash.setVisibility(View.GONE);

        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if(null != mAnimation) {
                mAnimation.reset(capture_crop_view);
            }
            mActivity.initCrop();
            mAnimation.playScanAnimator(mScanView);
            mActivity.requestDecodeStop(false);
            mActivity.setState(CaptureActivityHandler.State.SUCCESS);
            mActivity.restartPreviewAfterDelay(0L);
            capture_preview.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
            viewfinder_view.setVisibility(View.VISIBLE);
            capture_scan_line.setVisibility(View.VISIBLE);
            iv_gallery.setVisibility(View.GONE);
            iv_input.setVisibility(View.VISIBLE);
            iv_flash.setVisibility(View.GONE);
            tv_flash.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };


    /**
     * Completes the switch to typed entry; end and cancel do the same work, so the form appears
     * even if the animation is cut short.
     */
    private Animator.AnimatorListener mInput = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            iv_gallery.setVisibility(View.GONE);
            iv_input.setVisibility(View.INVISIBLE);
            iv_flash.setVisibility(View.GONE);
            tv_flash.setVisibility(View.GONE);
            tv_tip.setText("");
            // The first time, making the stub visible inflates it and runs onInflate, which binds
            // et_order_code, so the showSoftInput call just after finds the field.
            vs_input.setVisibility(View.VISIBLE);
            showSoftInput(true);
            capture_crop_view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            iv_gallery.setVisibility(View.GONE);
            iv_input.setVisibility(View.INVISIBLE);
            iv_flash.setVisibility(View.GONE);
            tv_flash.setVisibility(View.GONE);
            tv_tip.setText("");
            vs_input.setVisibility(View.VISIBLE);
            showSoftInput(true);
            capture_crop_view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        // Runs once, on first inflation: binds the entry field with its transformation, asks for
        // the keyboard, and sends confirm and switch clicks to onClick.
        if (inflated != null) {
            et_order_code = (TextInputEditText) inflated.findViewById(R.id.et_order_code);
            et_order_code.setTransformationMethod(upper);
            showSoftInput(true);
            bt_confirm = (Button) inflated.findViewById(R.id.bt_confirm);
            tv_switch = (TextView) inflated.findViewById(R.id.tv_switch);
            bt_confirm.setOnClickListener(this);
            tv_switch.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The switch button inside the form goes back to scanning through switchLayout, the same
        // path as the outer toggle.
        if (v == tv_switch) {
            switchLayout();
        } else if (v == bt_confirm) {
            if (!TextUtils.isEmpty(et_order_code.getText().toString().trim())) {
                // Manual entry is trimmed, upper-cased and wrapped as a CODE_128 Result, so
                // handleDecode treats it like a scanned code. Whitespace-only input counts as
                // empty.
                Result rawResult = new Result(et_order_code.getText().toString().trim().toUpperCase(), null, null,
                        BarcodeFormat.CODE_128);
                showSoftInput(false);
                mActivity.handleDecode(rawResult, null, 0);
            }else{
                // Empty or whitespace-only input only shows a toast; nothing is decoded.
                CustomToast.showToast(mActivity, mActivity.getString(R.string.dc_dj_picking_scan_edit_empty_tips), CustomToast.WRONG);
            }
        }
    }

    public void showSoftInput(boolean show){
        // Both branches do nothing until the form is inflated. Showing makes the field focusable,
        // focuses it and asks the input method to show the keyboard; hiding clears focus and hides
        // the keyboard for the field's window.
        if (show) {
            if (et_order_code != null) {
                // setShowSoftInputOnFocus exists only from API 21, hence the version check.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    et_order_code.setShowSoftInputOnFocus(true);
                }

                et_order_code.setFocusable(true);
                //设置处于可编辑状态
                et_order_code.setFocusableInTouchMode(true);
                //请求焦点
                et_order_code.requestFocus();
                et_order_code.requestFocusFromTouch();

                InputMethodManager inputManager = (InputMethodManager) et_order_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(et_order_code, 0);
            }
        }else{
            if (et_order_code != null) {
                et_order_code.clearFocus();
                InputMethodManager inputManager = (InputMethodManager) et_order_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(et_order_code.getWindowToken(), 0);
            }
        }
    }
}
