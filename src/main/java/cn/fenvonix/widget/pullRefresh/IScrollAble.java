package cn.fenvonix.widget.pullRefresh;

import android.view.View;

/**
 * Tells a horizontal PullToRefresh whether its pull view can still scroll.
 */
public interface IScrollAble {
    boolean canScrollLeft(View view);

    boolean canScrollRight(View view);
}
