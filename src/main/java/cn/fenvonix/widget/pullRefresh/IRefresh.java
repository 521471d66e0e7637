package cn.fenvonix.widget.pullRefresh;

import android.view.View;

/**
 * A pull view that refreshes when pulled past its start: its header LoadingLayout, the switch and
 * the listener told when a refresh starts.
 */
public interface IRefresh<T extends View> {
    T getPullView();

    LoadingLayout getRefreshingLayout();

    void setRefreshingLayout(LoadingLayout layout);

    boolean isRefreshEnable();

    void setRefreshEnable(boolean enabled);

    boolean isCanRefresh();

    void onRefreshComplete();

    void setOnRefreshListener(OnRefreshListener<T> listener);

    interface OnRefreshListener<T extends View> {
        void onRefresh(IRefresh<T> refresh);
    }
}
