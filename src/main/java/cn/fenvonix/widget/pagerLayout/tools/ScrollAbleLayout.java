/*
 * A FrameLayout that answers horizontal and vertical scroll-ability questions for an inner
 * ViewGroup, and can take over horizontal drags from its children. The inner view comes from
 * setScrollView, or from a lookup by a resource id read from the layout attributes. Each scroll
 * check finds that view on first use and keeps it; if none is found, it falls back to the
 * FrameLayout's own answer. Vertical checks first ask an optional IVerticalScrollAble callback.
 * Touch interception only happens after setFilterX(true).
 */
package cn.fenvonix.widget.pagerLayout.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import cn.fenvonix.widget.R;

/**
 * 将滚动能力判断交给内部滚动视图，并可在水平滑动时拦截触摸事件
 */

public class ScrollAbleLayout extends FrameLayout {
    /**
     * Resource id of the inner scrolling view, or 0 when the scrollId attribute is absent. With 0,
     * or an id that isn't found, the cached view stays null unless setScrollView supplied one.
     */
    private int scrollViewId;
    private ViewGroup scrollView;
    private float downX;//按下的X坐标
    private float downY;
    /**
     * While false, onInterceptTouchEvent defers entirely to FrameLayout.
     */
    private boolean filterX;
    private IVerticalScrollAble verticalScrollAble;

    public ScrollAbleLayout(Context context) {
        this(context, null);
    }

    public ScrollAbleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollAbleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are read from attrs alone, because defStyleAttr is not passed to
        // obtainStyledAttributes. recycle must follow the read, once the id has been copied out.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollAbleLayout);
        scrollViewId = typedArray.getResourceId(R.styleable.ScrollAbleLayout_scrollId, 0);
        typedArray.recycle();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // The lookup runs only while the cached field is null, so a view set through setScrollView
        // is used as is. The cast throws ClassCastException if the id names a view that isn't a
        // ViewGroup.
        if (scrollView == null) scrollView = (ViewGroup) findViewById(scrollViewId);
        if (scrollView == null) return super.canScrollHorizontally(direction);
        else return ViewCompat.canScrollHorizontally(scrollView, direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        Log.v("scrolldebug", "direction:" + direction);
        if (scrollView == null) scrollView = (ViewGroup) findViewById(scrollViewId);
        // When the callback is present, it decides every nonzero direction: positive asks
        // canScrollUp and negative asks canScrollDown, both with the inner view, which may be
        // null. Direction 0 falls through to the ordinary checks below.
        if (verticalScrollAble != null) {
            if (direction > 0) return verticalScrollAble.canScrollUp(scrollView);
            else if (direction < 0) return verticalScrollAble.canScrollDown(scrollView);
        }
        if (scrollView == null) return super.canScrollVertically(direction);
        else return ViewCompat.canScrollVertically(scrollView, direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down event is never intercepted; it only records the start point. A move is
        // intercepted when the total horizontal travel from the down point exceeds the touch slop
        // and is at least the vertical travel. For example, dx=0, dy=0 is not taken. Once a move
        // is taken, the child receives ACTION_CANCEL.
        if (filterX) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    //记录按下时的坐标
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    //记录在屏幕上滑动的坐标
                    float moveX = ev.getX();
                    float moveY = ev.getY();
                    //在x轴滑动的距离不小于在Y轴滑动的距离时拦截事件
                    float dx = moveX - downX;
                    float dy = moveY - downY;
                    // The slop is read from ViewConfiguration on each move. With a slop of 8px,
                    // dx=12, dy=-10 is intercepted, while dx=12, dy=15 stays with the child
                    // because the vertical travel is larger.
                    if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                            && Math.abs(dx) >= Math.abs(dy)) {
                        return true;
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setFilterX(boolean filterX) {
        this.filterX = filterX;
    }

    /**
     * Replaces any earlier callback; passing null brings back the plain inner-view checks in
     * canScrollVertically.
     */
    public void setOnVertialScrollAble(IVerticalScrollAble verticalScrollAble) {
        this.verticalScrollAble = verticalScrollAble;
    }

    /**
     * A non-null view set here bypasses the id lookup in both scroll checks.
     */
    public void setScrollView(ViewGroup scrollView) {
        this.scrollView = scrollView;
    }
}
