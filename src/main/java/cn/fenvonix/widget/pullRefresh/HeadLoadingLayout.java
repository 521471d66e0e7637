/*
 * Header indicator for pull-to-refresh: a centered TextView whose text changes as
 * LoadingLayout.setState dispatches PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING and RESET. It
 * keeps the base class placement, full width and wrap-content height. The END and NONE callbacks
 * leave the text unchanged.
 */
package cn.fenvonix.widget.pullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fenvonix.widget.R;

public class HeadLoadingLayout extends LoadingLayout {
    /**
     * When non-null, it is made VISIBLE on REFRESHING and GONE on RESET.
     */
    private ProgressBar progressBar;
    private View iconView;
    /**
     * Declared without an initializer so the view assigned during the superclass constructor is
     * not cleared afterwards.
     */
    private TextView statusView;

    public HeadLoadingLayout(@NonNull Context context) {
        super(context);
    }

    public HeadLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View createLoadingView(Context context, AttributeSet attrs) {
        // Runs from LoadingLayout.init inside the superclass constructor. So statusView is set
        // before any state callback, which onPull, onRelease and onReset rely on by skipping a
        // null check.
        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        statusView.setText(context.getString(R.string.widget_refresh));
        return statusView;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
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
