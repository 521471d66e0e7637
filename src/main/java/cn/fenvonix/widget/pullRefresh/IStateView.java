package cn.fenvonix.widget.pullRefresh;

import android.view.View;

/**
 * Shows one of content, empty and error views. setState takes 0 for empty, 2 for error and any
 * other value for content; the empty and error views may be ViewStubs inflated on first use.
 */
public interface IStateView<T extends View> {
    View getContentView();

    View getEmptyView();

    View getErrorView();

    IStateView setContentView(View contentView);

    IStateView setEmptyView(View emptyView);

    IStateView setEmptyListener(int id, View.OnClickListener listener);

    IStateView setEmptyListener(View v, View.OnClickListener listener);

    IStateView setErrorView(View errorView);

    IStateView setErrorListener(int id, View.OnClickListener listener);

    IStateView setErrorListener(View v, View.OnClickListener listener);

    IStateView setState(int state);
}
