package cn.fenvonix.widget.pagerLayout.tools;

import android.view.ViewGroup;

/**
 * Decides for ScrollAbleLayout whether its scroll view can still scroll up or down.
 */
public interface IVerticalScrollAble {
    boolean canScrollUp(ViewGroup scrollView);

    boolean canScrollDown(ViewGroup scrollView);
}
