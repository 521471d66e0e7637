/*
 * Base for pull-to-refresh indicators: a FrameLayout holding one loading view built by a subclass,
 * plus its measured size and a state value. Both constructors call init, which calls the abstract
 * createLoadingView before the subclass constructor body runs, so subclasses must not depend on
 * their own initialized fields there. setState stores the state and then calls the matching hook;
 * the hooks are empty here for subclasses to override. onMeasure reports size changes through
 * onSize and an optional listener.
 */
package cn.fenvonix.widget.pullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class LoadingLayout extends FrameLayout implements ILayout {

    protected View m_Container;
    /**
     * Size from the last measure pass; both dimensions stay 0 until the first one.
     */
    private int realHeight = 0;
    private int realWidth = 0;
    private ILoadingLayoutSizeChanged sizeChangedListener;
    /**
     * Held only for callers through getDelayReset and setDelayReset; nothing in this class waits
     * on it.
     */
    private int delayReset = 0;
    private State state = State.NONE;
    private boolean scroll = true;

    public LoadingLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public abstract View createLoadingView(Context context, AttributeSet attrs);

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public int getDelayReset() {
        return delayReset;
    }

    /**
     * Pull distance; by default the measured height, while the horizontal subclasses return the
     * width.
     */
    public int getLoadHeight() {
        return realHeight;
    }

    public View getLoadingView() {
        return m_Container;
    }

    public int getRealHeight() {
        return realHeight;
    }

    public int getRealWidth() {
        return realWidth;
    }

    @Override
    public State getState() {
        return state;
    }

    protected void init(Context context, AttributeSet attrs) {
        m_Container = createLoadingView(context, attrs);
        // A subclass returning null makes construction fail here.
        if (m_Container == null) throw new NullPointerException("Loading view can not be null.");
        FrameLayout.LayoutParams tLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        addView(m_Container, tLayoutParams);
    }

    public boolean isAutoToRefreshing() {
        return true;
    }

    public boolean isScroll() {
        return scroll;
    }

    public void onChanged(float state) {

    }

    public void onEnd() {

    }

    public void onInit() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int tCurrentHeight = getMeasuredHeight();
        int tCurrentWidth = getMeasuredWidth();
        // Callbacks fire only when a dimension changes: 1080x120 followed by 1080x120 again fires
        // nothing, and then 1080x150 fires once. The fields are updated first, so the getters
        // return the new size inside the callbacks.
        if (tCurrentHeight != realHeight || realWidth != tCurrentWidth) {
            realWidth = tCurrentWidth;
            realHeight = tCurrentHeight;
            onSize(realWidth, realHeight);
            if (sizeChangedListener != null)
                sizeChangedListener.onSizeChange(this, realWidth, realHeight);
        }
    }

    public void onPull() {

    }

    public void onRefreshing() {

    }

    public void onRelease() {

    }

    public void onReset() {

    }

    protected void onSize(int width, int height) {

    }

    public void onStop() {

    }

    public void setDelayReset(int delayReset) {
        this.delayReset = delayReset;
    }

    /**
     * 尺寸变化
     */
    public void setOnSizeChanged(ILoadingLayoutSizeChanged sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public void setState(State state) {
        // The field is set before the hook runs, so getState inside a hook already returns the new
        // state. Each state maps to one hook, and null matches none and is just stored.
        this.state = state;
        if (this.state == State.NONE) {
            onInit();
        } else if (this.state == State.PULL_TO_REFRESH) {
            onPull();
        } else if (this.state == State.RELEASE_TO_REFRESH) {
            onRelease();
        } else if (this.state == State.REFRESHING) {
            onRefreshing();
        } else if (this.state == State.RESET) {
            onReset();
        } else if (this.state == State.END) {
            onEnd();
        }
    }

    public void show(boolean p_bIsShow) {

    }

    public interface ILoadingLayoutSizeChanged {
        /**
         * Sizes arrive as float, though they are tracked as int.
         */
        void onSizeChange(LoadingLayout layout, float width, float height);
    }
}
