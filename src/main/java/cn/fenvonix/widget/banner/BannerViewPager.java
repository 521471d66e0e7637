/*
 * Implements a banner pager that can stop user swipes and keeps horizontal drags from being taken
 * by a vertically scrolling parent. On release it reports the fling velocity to an auto-play
 * delegate instead of letting the base pager settle. It uses reflection on private ViewPager
 * members to read that velocity, to force a page change and to swap the scroller for one with a
 * chosen duration. Every reflection failure is caught. Velocity reads fall back to 0, a page set
 * does nothing and a scroller swap keeps the default scroller.
 */
package cn.fenvonix.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.core.view.VelocityTrackerCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 自定义ViewPager
 */
public class BannerViewPager extends ViewPager {
    /**
     * When set, this delegate takes over up and cancel events in onTouchEvent, and the base pager
     * never sees them.
     */
    private AutoPlayDelegate mAutoPlayDelegate;

    /**
     * 是否允许手指滑动轮播图
     */
    private boolean mAllowUserScrollable = true;
    /***
     * 是否检测手指滑动为垂直方向,如果发送改手势轮播拦截事件改为false，轮播广告绑定的fragment自己处理事件
     */
    private boolean isDetectVertical = true;
    /**
     * These hold the down position, so each move compares the total distance from the start of the
     * gesture, not the step since the last move.
     */
    private int mLastX;
    private int mLastY;

    private int mTouchSlop;

    public BannerViewPager(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Reads the base class's private velocity tracker, active pointer id and maximum velocity by
     * reflection. It computes pixels per second, with units of 1000 ms capped at that maximum. Any
     * exception, such as a renamed field or a null tracker, leaves the result at 0.
     */
    private float getXVelocity() {
        float xVelocity = 0;
        try {
            Field veField = ViewPager.class.getDeclaredField("mVelocityTracker");
            veField.setAccessible(true);
            VelocityTracker vt = (VelocityTracker) veField.get(this);

            Field activePointerIdField = ViewPager.class.getDeclaredField("mActivePointerId");
            activePointerIdField.setAccessible(true);

            Field maxVelocityField = ViewPager.class.getDeclaredField("mMaximumVelocity");
            maxVelocityField.setAccessible(true);
            int maximumVelocity = maxVelocityField.getInt(this);

            vt.computeCurrentVelocity(1000, maximumVelocity);
            xVelocity = VelocityTrackerCompat.getXVelocity(vt, activePointerIdField.getInt(this));
        } catch (Exception e) {
            // 仅仅是检测速度，即使出错了也不影响正常功能使用
        }
        return xVelocity;
    }

    /**
     * 解决vertical滑动问题。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With detection off, events go straight to the base pager and the parent keeps its normal
        // interception.
        if (isDetectVertical) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    mLastX = x;
                    mLastY = y;
                    // Claims the gesture at once so a scrolling parent cannot steal it before the
                    // drag direction is known.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_UP:

                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;

                case MotionEvent.ACTION_MOVE:

                    int difX = Math.abs(x - mLastX);
                    int difY = Math.abs(y - mLastY);
                    // Ties go to horizontal. A move 10 px right and 10 px down keeps the claim,
                    // while 5 px right and 12 px down releases it so the parent can scroll
                    // vertically.
                    if (Math.abs(difX) >= Math.abs(difY)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:

                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When user scrolling is off this never intercepts, so touches reach the child pages.
        return mAllowUserScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAllowUserScrollable) {
            // With a delegate, up and cancel return before the base class runs, so its own fling
            // and snap do not happen. The velocity is read from the tracker that the base class
            // filled during the earlier move events.
            if (mAutoPlayDelegate != null && (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP)) {
                mAutoPlayDelegate.handleAutoPlayActionUpOrCancel(getXVelocity());
                return false;
            }
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setAutoPlayDelegate(AutoPlayDelegate autoPlayDelegate) {
        mAutoPlayDelegate = autoPlayDelegate;
    }

    /**
     * Calls the private setCurrentItemInternal with a third argument of true, which forces the
     * change even when the position equals the current item. It then posts an invalidation so the
     * scroll animates.
     */
    public void setBannerCurrentItemInternal(final int position, final boolean smoothScroll) {
        try {
            Method method = ViewPager.class.getDeclaredMethod("setCurrentItemInternal", new Class[]{int.class, boolean.class, boolean.class});
            method.setAccessible(true);
            method.invoke(this, position, smoothScroll, true);
            ViewCompat.postInvalidateOnAnimation(this);
        } catch (Exception e) {
            // 反射失败时忽略
        }
    }

    /**
     * When false, both onInterceptTouchEvent and onTouchEvent return false.
     */
    public void setIsAllowUserScroll(boolean isAllowUserScroll) {
        mAllowUserScrollable = isAllowUserScroll;
    }

    public void setIsDetectVertical(boolean isMeasureVertical) {
        isDetectVertical = isMeasureVertical;
    }

    /**
     * 设置滚动时间
     *
     * @param duration 滚动时间
     */
    public void setScrollDuration(final int duration) {

        // Replaces the base class's private scroller with a new BannerScroller built with the
        // given duration. On failure the stack trace is printed and the old scroller stays.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            BannerScroller scroller = new BannerScroller(getContext(), duration);
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The argument is the horizontal velocity in pixels per second, or 0 when it could not be
     * read.
     */
    public interface AutoPlayDelegate {
        void handleAutoPlayActionUpOrCancel(float xVelocity);
    }
}
