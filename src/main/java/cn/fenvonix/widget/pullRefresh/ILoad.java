package cn.fenvonix.widget.pullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pull view that loads more when pulled past its end: its footer LoadingLayout, the switches
 * and the listener told when a load starts.
 */
public interface ILoad<T extends View> {
    T createPullView(Context context, AttributeSet attrs);

    T getPullView();

    /**
     * Whether the header and footer are hidden by scrolling (true) or by padding (false).
     */
    boolean isScroll();

    void setScroll(boolean scroll);

    ILayout.State getState(LoadingLayout layout);

    void setState(LoadingLayout layout, ILayout.State state);

    LoadingLayout getLoadingLayout();

    void setLoadingLayout(LoadingLayout layout);

    boolean isLoadEnable();

    void setLoadEnabled(boolean enabled);

    boolean isCanLoad();

    void onLoadComplete();

    /**
     * The end state: everything has been loaded.
     */
    boolean isEndEnable();

    void setEndEnable(boolean enabled);

    void onEndComplete();

    void setOnLoadListener(OnLoadListener<T> listener);

    interface OnLoadListener<T extends View> {
        void onLoad(ILoad<T> load);
    }
}
