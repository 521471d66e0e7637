package cn.fenvonix.widget.banner.tools;

import android.view.View;

/**
 * Shows one banner item in its page view.
 */
public interface ILoadImage {
    void display(int position, View view, Object data);
}
