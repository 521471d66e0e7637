/*
 * Makes the status bar transparent and lets the window's content draw beneath it. It then pushes a
 * title bar down so its content clears the bar, adding the system's status bar height to the title
 * bar's fixed height and to its top padding. Each call adds the height again, so call it once per
 * title bar.
 */
package cn.fenvonix.easy_work.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class TintStatusBar {

    /**
     * Lays the screen under a transparent status bar and moves the title bar down by the status
     * bar's height, so its content stays below the bar.
     */
    public static void initTransparentBar(Activity activity, View titleBar) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window paints the status bar in the colour set next only with this flag set and the
        // translucent flag cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (titleBar == null) {
            return;
        }
        int height = 0;
        // The height is read from the platform's own dimen resource. If that resource is missing,
        // the height stays 0 and the title bar is left as it was.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            height = activity.getResources().getDimensionPixelSize(id);
        }
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        // Only a fixed positive height is enlarged. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
        // left alone. For example, a 48 px bar with a 24 px status bar becomes 72 px, with 24 px
        // more top padding.
        if (params != null && params.height > 0) {
            params.height += height;
            titleBar.setLayoutParams(params);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
