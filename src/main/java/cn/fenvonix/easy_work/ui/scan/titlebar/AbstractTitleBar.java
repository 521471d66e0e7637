/*
 * Builds a title bar on an existing view. The constructor finds the standard child views, asks the
 * subclass for a layout resource for each of the centre, left and right slots, inflates each
 * nonzero one into its ViewStub and passes the result to initLayoutView. It then calls initData
 * and after that initListener. All these subclass hooks run inside the base constructor, so they
 * run before the subclass's field initialisers and constructor body. The default listener makes
 * the back icon finish the activity.
 */
package cn.fenvonix.easy_work.ui.scan.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvonix.easy_work.R;

public abstract class AbstractTitleBar<T> implements ITitleBar<T> {

    protected TextView dc_title_tv;
    protected TextView dc_right_tv;
    protected ImageView dc_back_iv;
    protected View vs_left_layout;
    protected View vs_right_layout;
    protected View vs_layout;
    protected Activity mActivity;
    protected View mView;

    protected int mCenterRes;
    protected int mLeftRes;
    protected int mRightRes;

    public AbstractTitleBar(Activity activity, View view) {
        this.mView = view;
        this.mActivity = activity;
        // getContent returns 0 for a slot that is left untouched.
        mCenterRes = getContent(ITitleBar.POS_CENTER);
        mLeftRes = getContent(ITitleBar.POS_LEFT);
        mRightRes = getContent(ITitleBar.POS_RIGHT);

        initView();

        if (mCenterRes != 0) {
            // After inflation the field holds the inflated view instead of the stub, so
            // initLayoutView gets the real layout; a view that is not a stub is passed on
            // unchanged.
            if (vs_layout != null && vs_layout instanceof ViewStub) {
                ((ViewStub)vs_layout).setLayoutResource(mCenterRes);
                vs_layout = ((ViewStub)vs_layout).inflate();
            }
            initLayoutView(ITitleBar.POS_CENTER, vs_layout);
        }

        if (mLeftRes != 0) {
            if (vs_left_layout != null && vs_left_layout instanceof ViewStub) {
                ((ViewStub)vs_left_layout).setLayoutResource(mLeftRes);
                vs_left_layout = ((ViewStub)vs_left_layout).inflate();
            }
            initLayoutView(ITitleBar.POS_LEFT, vs_left_layout);
        }

        if (mRightRes != 0) {
            if (vs_right_layout != null && vs_right_layout instanceof ViewStub) {
                ((ViewStub)vs_right_layout).setLayoutResource(mRightRes);
                vs_right_layout = ((ViewStub)vs_right_layout).inflate();
            }
            initLayoutView(ITitleBar.POS_RIGHT, vs_right_layout);
        }

        initData();
        initListener();
    }
    public void setTitle(String title) {
        if (dc_title_tv != null) {
            dc_title_tv.setText(title);
        }
    }

    @Override
    public void initListener() {
        if (dc_back_iv != null) {
            dc_back_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mActivity is cleared after finish, so taps that arrive before the screen
                    // closes do nothing.
                    if (mActivity != null) {
                        mActivity.finish();
                        mActivity = null;
                    }
                }
            });

        }
    }

    /**
     * Any lookup yields null when the layout lacks that id, which is why the users of these fields
     * check for null.
     */
    protected void initView() {
        if (mView != null) {
            dc_title_tv = mView.findViewById(R.id.dc_title_tv);
            dc_back_iv = mView.findViewById(R.id.dc_back_iv);
            dc_right_tv = mView.findViewById(R.id.dc_right_tv);
            vs_left_layout = mView.findViewById(R.id.vs_left_layout);
            vs_right_layout = mView.findViewById(R.id.vs_right_layout);
            vs_layout = mView.findViewById(R.id.vs_layout);
        }
    }

    @Override
    public abstract void initLayoutView(int pos, View view);
}
