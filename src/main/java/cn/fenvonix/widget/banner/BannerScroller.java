/*
 * A Scroller that ignores requested durations: both startScroll overloads use the duration field.
 * The field is 800 by default, or the value given to the int constructor.
 */
package cn.fenvonix.widget.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 无限轮播器
 * ItemView 滚动器
 */
public class BannerScroller extends Scroller {

    /**
     * Only the int constructor changes it. The interpolator constructors keep 800.
     */
    private int duration = 800;

    public BannerScroller(Context context) {
        super(context);
    }

    public BannerScroller(Context context, int duration) {
        super(context);
        this.duration = duration;
    }

    public BannerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public BannerScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
