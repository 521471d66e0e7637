/*
 * Footer indicator for horizontal pull-to-load. It uses the same text states as FootLoadingLayout,
 * but the TextView is one em wide and fills the parent's height, so it sits as a narrow column
 * beside the content. getLoadHeight reports the measured width instead of the height, so whatever
 * reads the pull distance measures it along the horizontal axis.
 */
package cn.fenvonix.widget.pullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fenvonix.widget.R;

public class HorizontalFootLoadingLayout extends LoadingLayout {
    public HorizontalFootLoadingLayout(@NonNull Context context) {
        super(context);
    }

    public HorizontalFootLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No initializer, so the TextView assigned while the superclass constructor runs is kept.
     */
    private TextView statusView;

    @Override
    public View createLoadingView(Context context, AttributeSet attrs) {
        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        // One em wide, so a multi-character string wraps into a vertical stack of characters.
        statusView.setEms(1);
        statusView.setText(getContext().getString(R.string.widget_pull));
        return statusView;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Returns the width cached by LoadingLayout.onMeasure, which is 0 until the first measure
     * pass.
     */
    @Override
    public int getLoadHeight() {
        return getRealWidth();
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // Replaces the base init only to transpose the layout params: wrap-content width and
        // match-parent height, the reverse of the vertical indicators. This still runs inside the
        // LoadingLayout constructor, before this class's field initializers.
        m_Container = createLoadingView(context, attrs);
        // A null loading view aborts construction with this exception.
        if (m_Container == null) throw new NullPointerException("Loading view can not be null.");
        FrameLayout.LayoutParams tLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        addView(m_Container, tLayoutParams);
    }

    @Override
    public void onEnd() {
        super.onEnd();
        if (statusView != null) {
            statusView.setText(getContext().getString(R.string.widget_pull_end));
        }
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onPull() {
        super.onPull();
        if (statusView != null) {
            statusView.setText(getContext().getString(R.string.widget_pull_pull));
        }
    }

    @Override
    public void onRefreshing() {
        super.onRefreshing();
        if (statusView != null) {
            statusView.setText(getContext().getString(R.string.widget_pull_refreshing));
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (statusView != null) {
            statusView.setText(getContext().getString(R.string.widget_pull_release));
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        if (statusView != null) {
            statusView.setText(getContext().getString(R.string.widget_pull));
        }
    }
}
