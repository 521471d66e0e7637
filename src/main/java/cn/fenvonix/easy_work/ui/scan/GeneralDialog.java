/*
 * A general-purpose dialog. Callers set an optional title, content, button labels and click
 * listeners, then call show(), which applies them to the inflated layout. A button appears only
 * when its listener is set; if either is missing the centre divider is hidden, and if both are
 * missing the button bar line is hidden too. On focus, the window is sized to three quarters of
 * the visible frame width, and the content is left-aligned when it wraps onto several lines and
 * centred otherwise. The listeners go straight onto the buttons, so a click closes the dialog only
 * if the listener itself dismisses it.
 */
package cn.fenvonix.easy_work.ui.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvonix.easy_work.R;

/**
 * 通用对话框类
 *
 */
public class GeneralDialog extends AlertDialog {
    private Activity mContext;
    private View mDialogView;
    private Button mOkBu;
    private Button mCancelBu;
    private TextView mContentText;
    private TextView mTvDialogTitle;
    private CharSequence mTitleStr;
    private String mOkBuString;
    private String mCancelBuString;
    private String mContentString;
    private View.OnClickListener mOkClickListener,mCancelClickListener;

    public GeneralDialog(Context context) {
        super(context);
        // Throws ClassCastException for a non-Activity context; the Activity supplies the
        // inflater, resources and the finishing check.
        this.mContext=(Activity)context;
    }

    public GeneralDialog(Context context,int theme){
        super(context, theme);
        this.mContext=(Activity)context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogView=mContext.getLayoutInflater().inflate(R.layout.dc_general_dialog,null);
        setContentView(mDialogView);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // Example: a visible frame whose right edge is 1080 gives a width of 1080 * 3 / 4 =
            // 810.
            int width = r.right * 3 / 4;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setLayout(width, height);
            // mContentText is assigned in show(), so this depends on show() having run before
            // focus arrives; a text that is not yet laid out reports 0 lines and is centred.
            int lineCount = mContentText.getLineCount();
            if(lineCount > 1) {
                mContentText.setGravity(Gravity.LEFT);
            }else {
                mContentText.setGravity(Gravity.CENTER);
            }
            this.setCanceledOnTouchOutside(false);
        }
    }
    public void setOnOKButtonChlickListener(View.OnClickListener listener){
        this.mOkClickListener=listener;
    }
    public void setOnCancelButtonChlickListener(View.OnClickListener listener){
        this.mCancelClickListener=listener;
    }
    /**
     * These setters, including the resource-id overloads, only store values; they take effect only
     * if called before show().
     */
    public void setmOkBuString(String s){
        this.mOkBuString=s;
    }
    public void setmCancelBuString(String s){
        this.mCancelBuString=s;
    }
    public void setmOkBuString(int id){
        this.mOkBuString=mContext.getResources().getString(id);
    }
    public void setmCancelBuString(int id){
        this.mCancelBuString=mContext.getResources().getString(id);
    }
    public void setContent(String content){
        this.mContentString=content;
    }
    public void setContent(int id){
        this.mContentString=mContext.getResources().getString(id);
    }
    public void setTitleStr(CharSequence charSequence) {
        this.mTitleStr = charSequence;
    }
    public void setTitleStr(int id) {
        this.mTitleStr = mContext.getResources().getString(id);
    }
    @Override
    public void show() {
        if(mContext.isFinishing()) return;
        if(isShowing()) return;
        super.show();
        mCancelBu=(Button)mDialogView.findViewById(R.id.dc_dialog_btn_cancel);
        mOkBu=(Button)mDialogView.findViewById(R.id.dc_dialog_btn_ok);
        mContentText=(TextView)mDialogView.findViewById(R.id.dc_dialog_common_content);
        mTvDialogTitle=(TextView)mDialogView.findViewById(R.id.dc_dialog_title_tv);
        // When the content is null the title branch is skipped, so the title view keeps whatever
        // visibility the layout gives it.
        if(mContentString!=null){
            mContentText.setVisibility(View.VISIBLE);
            mContentText.setText(mContentString);
            if(TextUtils.isEmpty(mTitleStr)) {
                mTvDialogTitle.setVisibility(View.GONE);
            }else {
                mTvDialogTitle.setText(mTitleStr);
                mTvDialogTitle.setVisibility(View.VISIBLE);
                // With a title present, the content loses its top margin and shrinks to 12dp text;
                // the cast requires the content's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mContentText.getLayoutParams();
                layoutParams.topMargin = 0;
                mContentText.setLayoutParams(layoutParams);
                mContentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12f);
            }
        }else{
            mContentText.setVisibility(View.GONE);
        }
        // A null label leaves the button text the layout already has.
        if(mOkBuString!=null)mOkBu.setText(mOkBuString);
        if(mCancelBuString!=null)mCancelBu.setText(mCancelBuString);
        if (mCancelClickListener!=null) {
            mCancelBu.setVisibility(View.VISIBLE);
            mCancelBu.setOnClickListener(mCancelClickListener);
        } else {
            mCancelBu.setVisibility(View.GONE);
            mDialogView.findViewById(R.id.dc_dialog_center_line).setVisibility(View.GONE);
        }
        if(mOkClickListener !=null) {
            mOkBu.setVisibility(View.VISIBLE);
            mOkBu.setOnClickListener(mOkClickListener);
        } else {
            mOkBu.setVisibility(View.GONE);
            mDialogView.findViewById(R.id.dc_dialog_center_line).setVisibility(View.GONE);
        }
        if(mCancelClickListener == null && mOkClickListener == null) {
            mDialogView.findViewById(R.id.dc_dialog_bt_line).setVisibility(View.GONE);
        }
    }
    @Override
    public void dismiss() {
        // Skipping the call when the dialog is not showing lets callers dismiss more than once
        // without harm.
        if(!isShowing()) return;
        super.dismiss();
    }
}
