/*
 * Footer indicator for pull-to-load: a single centered TextView whose text follows the state that
 * LoadingLayout.setState dispatches. Each state callback swaps in the matching pull string. The
 * TextView is built by createLoadingView, which is called inside the LoadingLayout constructor, so
 * it exists before any state callback can run.
 */
package cn.fenvonix.widget.pullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fenvonix.widget.R;

public class FootLoadingLayout extends LoadingLayout {
    public FootLoadingLayout(@NonNull Context context) {
        super(context);
    }

    public FootLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Declared without an initializer, so the value that createLoadingView assigns during the
     * superclass constructor survives. An explicit "= null" here would run after super() returns
     * and wipe it.
     */
    private TextView statusView;

    @Override
    public View createLoadingView(Context context, AttributeSet attrs) {
        // Called from LoadingLayout.init before this class's constructor body runs. It sets the
        // field as a side effect and returns the view for the base class to add.
        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        statusView.setText(getContext().getString(R.string.widget_pull));
        return statusView;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onEnd() {
        super.onEnd();
        if (statusView != null) {
            // END shows the end text. The NONE callback (onInit) leaves whatever text was last
            // set.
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
            // RESET brings back the same text that createLoadingView set at construction.
            statusView.setText(getContext().getString(R.string.widget_pull));
        }
    }
}
