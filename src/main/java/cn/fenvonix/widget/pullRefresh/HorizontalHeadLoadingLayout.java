/*
 * Header indicator for horizontal pull-to-refresh. It has the same refresh text states as
 * HeadLoadingLayout, shown in a one-em-wide TextView that matches the parent's height. The pull
 * distance comes from the measured width rather than the height, and an optional ProgressBar is
 * shown on REFRESHING and hidden on RESET.
 */
package cn.fenvonix.widget.pullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fenvonix.widget.R;

public class HorizontalHeadLoadingLayout extends LoadingLayout {
    public HorizontalHeadLoadingLayout(@NonNull Context context) {
        super(context);
    }

    public HorizontalHeadLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private ProgressBar progressBar;
    private View iconView;
    /**
     * Left without an initializer so the assignment made during the superclass constructor is not
     * overwritten.
     */
    private TextView statusView;

    @Override
    public View createLoadingView(Context context, AttributeSet attrs) {
        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        // The one-em width makes the text wrap into a column, about one character per line.
        statusView.setEms(1);
        statusView.setText(context.getString(R.string.widget_refresh));
        return statusView;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Pull distance is the width cached at measure time, so it is 0 before layout.
     */
    @Override
    public int getLoadHeight() {
        return getRealWidth();
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // The same steps as LoadingLayout.init, except the view is given wrap-content width and
        // match-parent height so it fits a side edge.
        m_Container = createLoadingView(context, attrs);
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
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onPull() {
        super.onPull();
        statusView.setText(getContext().getString(R.string.widget_refresh_pull));
    }

    @Override
    public void onRefreshing() {
        super.onRefreshing();
        if (progressBar != null) progressBar.setVisibility(VISIBLE);
        if (statusView != null) {
            statusView.setText(getContext().getString(R.string.widget_refresh_refreshing));
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        statusView.setText(getContext().getString(R.string.widget_refresh_release));
    }

    @Override
    public void onReset() {
        super.onReset();
        if (progressBar != null) progressBar.setVisibility(GONE);
        statusView.setText(getContext().getString(R.string.widget_refresh));
    }
}
