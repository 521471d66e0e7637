/*
 * Drives two animations for a scan screen: a looping vertical sweep of a view through
 * translationY, and an input-panel animation that grows or shrinks a view's height and margins
 * with a ValueAnimator. The panel height is cached once, from the view or a dimension resource,
 * and the top margin is cached on the first update frame; reset later writes these cached values
 * back. Each new input animation cancels the previous one after stripping its listeners.
 * stopAnimator picks which animation to stop by an integer code.
 */
package cn.fenvonix.easy_work.ui.scan.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import cn.fenvonix.easy_work.R;

public class SwitchAnimation {

    //扫码动画
    private ObjectAnimator mOAScan;
    //输入动画
    private ValueAnimator mValueAnimator;
    /**
     * True makes the input animation collapse from the cached height to 0; false expands from 0.
     */
    private boolean isShowStub = false;
    //输入框动画辅助变量
    private int margin;
    /**
     * Once non-zero it is never refreshed, so later calls reuse the first measured size.
     */
    private float height;

    private android.animation.Animator.AnimatorListener mAnimatorListener;


    private Activity mActivity;

    public SwitchAnimation(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Code 1 stops the scan sweep; any other value goes to stopInputAnimator, whose body is empty.
     */
    public void stopAnimator(int code) {
        if (code == 1) {
            stopScanAnimator();
        } else {
            stopInputAnimator();
        }
    }

    /**
     * 设置ViewStub测量代码
     */
    private void addViewStubOnLayoutChangeListener(View group, final View viewStub) {
        // Detaches itself after the first layout pass in which the stub has any non-zero width or
        // height.
        viewStub.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (viewStub.getWidth() != 0 || viewStub.getHeight() != 0) {
                    viewStub.removeOnLayoutChangeListener(this);
                }

            }
        });
    }

    /**
     * 执行输入框动画
     *
     * @param isStub                          是否显示ViewStub
     * @param src                             显示ViewStub的Layout
     * @param mAnimatorListenerPostInvalidate 动画监听
     */
    public void playInputAnimator(boolean isStub, View src, android.animation.Animator.AnimatorListener mAnimatorListenerPostInvalidate) {
        this.mAnimatorListener = mAnimatorListenerPostInvalidate;
        this.isShowStub = isStub;
        // Because && binds tighter than ||, this returns when src is null or when both its height
        // and width are 0, meaning it has not been laid out yet.
        if (src == null || src.getHeight() == 0 && src.getWidth() == 0)
            return;
        if (height == 0)
            height = src.getHeight();
        // If the view still reports no height, the dimension resource is used as the panel height.
        if (height == 0)
            height = mActivity.getResources().getDimension(R.dimen.dc_dj_picking_dimen_3x_660);
        realPlayInputAnimator(src);
    }

    /**
     * 重置高度
     */
    public void reset(View src) {
        if (src == null) {
            return;
        }
        ViewGroup.MarginLayoutParams mParamsFl = (ViewGroup.MarginLayoutParams) src
                .getLayoutParams();
        // Restores only after an update frame has cached a non-zero margin and a height is known.
        if (margin != 0 && height != 0 && mParamsFl != null) {
            mParamsFl.topMargin = margin;
            mParamsFl.bottomMargin = margin;
            mParamsFl.height = (int) height;
            src.setLayoutParams(mParamsFl);
            src.requestLayout();
        }
    }

    /**
     * 执行输入动画
     *
     * @param src 动画执行的布局
     */
    private void realPlayInputAnimator(final View src) {
        // Listeners are removed before cancel so the old run's cancel and end callbacks never
        // reach the caller's listener.
        if (mValueAnimator != null) {
            mValueAnimator.removeAllListeners();
            mValueAnimator.removeAllUpdateListeners();
            mValueAnimator.cancel();
        }
        if (isShowStub) {
            // For example, with a cached height of 660 px this animates 660 down to 0.
            mValueAnimator = ValueAnimator.ofInt((int) height, 0);
        } else {
            mValueAnimator = ValueAnimator.ofInt(0, (int) height);
        }
        if (mAnimatorListener != null) {
            mValueAnimator.addListener(mAnimatorListener);
        }
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields an Integer, which is turned into a string and parsed back to int.
                int val = Integer.valueOf("" + animation.getAnimatedValue());
                ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) src.getLayoutParams();
                // While the view's top margin reads 0, it is read again on every frame.
                if (margin == 0) {
                    margin = mParams.topMargin;
                }
                if (isShowStub) {
                    // On collapse the margins drop to 0 at once, so only the height animates.
                    mParams.topMargin = 0;
                    mParams.bottomMargin = 0;
                } else {
                    // With margin 20 and an expansion from 0 to 660, the margins follow the value
                    // from 0 to 20, then stay at 20.
                    if (val <= margin) {
                        mParams.topMargin = val;
                        mParams.bottomMargin = val;
                    } else {
                        mParams.topMargin = margin;
                        mParams.bottomMargin = margin;
                    }
                }
                mParams.height = val;
                src.setLayoutParams(mParams);
            }
        });
        mValueAnimator.setInterpolator(new AccelerateInterpolator());
        mValueAnimator.setStartDelay(50);
        mValueAnimator.setDuration(1000);
        mValueAnimator.start();
    }

    /**
     * 播放扫码动画
     */
    public void playScanAnimator(View src) {
        int translationHeight = (int) mActivity.getResources().getDimension(R.dimen.dc_dj_picking_dimen_3x_660);
        // If the dimension resolves to 660 px, the view moves from -660 to 330 px.
        mOAScan = ObjectAnimator.ofFloat(src, "translationY", -translationHeight, translationHeight / 2);
        mOAScan.setInterpolator(new LinearInterpolator());
        mOAScan.setDuration(2500);
        // The sweep repeats forever from its start, so only stopScanAnimator ends it.
        mOAScan.setRepeatCount(ValueAnimator.INFINITE);
        mOAScan.setRepeatMode(ObjectAnimator.RESTART);
        mOAScan.start();
    }

    /**
     * 结束扫码动画
     */
    public void stopScanAnimator() {
        if (mOAScan != null) {
            mOAScan.removeAllListeners();
            mOAScan.cancel();
        }
    }

    public void stopInputAnimator() {
    }
}
