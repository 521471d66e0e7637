/*
 * Pull-to-refresh wrapper around an ExpandableListView. It overrides isCanRefresh and isCanLoad
 * from PullToRefreshBase, which decide from the list's adapter, its visible positions and the
 * edges of its first or last visible child. createPullView builds the list through createListView
 * and gives it the id android.R.id.list. The list is an inner subclass that catches
 * IndexOutOfBoundsException during drawing and touch dispatch.
 */
package cn.fenvonix.widget.pullRefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import cn.fenvonix.common.log.Log;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造
     *
     * @param context the context
     */
    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    // 实现下拉刷新逻辑
    private boolean lazyInit() {

        // Stays false when the list, the adapter or a first child is missing, or when the adapter
        // is empty, so an empty list never allows a refresh pull.
        boolean tCanRefresh = false;

        if (getPullView() != null) {
            Adapter adapter = getPullView().getAdapter();
            //如果item个数不为0
            if ((null != adapter) && !adapter.isEmpty()) {
                //如果第一个可见的item索引小于2
                if (getPullView().getFirstVisiblePosition() <= 1) {
                    //得到第一个可见的child，如果它的top大于等于父窗口的top，此时可以下拉刷新
                    View firstVisibleChild = getPullView().getChildAt(0);
                    if (firstVisibleChild != null) {
                        Log.v(getClass().getName(), "firstVisibleChild.getTop():" + firstVisibleChild.getTop());
                        Log.v(getClass().getName(), "getPullView().getTop():" + getPullView().getTop());
                        // The child's top is in list coordinates and the list's top is in its
                        // parent's. With the list at top 0, a first child at top 0 allows refresh,
                        // while one scrolled to -20 does not.
                        tCanRefresh = (firstVisibleChild.getTop() >= getPullView().getTop());
                    }
                }
            }
        }
        return tCanRefresh;
    }

    /**
     * Unlike lazyInit, a null or empty adapter counts as end reached, so a load pull is allowed on
     * an empty list.
     */
    private boolean isEndReached() {
        boolean tIsEndReached = false;

        Adapter tAdapter = getPullView().getAdapter();
        if ((tAdapter != null) && !tAdapter.isEmpty()) {

            int tCount = tAdapter.getCount();

            int tLast = tCount - 1;

            int tLastVisible = getPullView().getLastVisiblePosition();
            // With 20 items, tLast is 19, so a last visible position of 18 or 19 goes on to the
            // edge test.
            if (tLastVisible >= (tLast - 1)) {

                int tDiff = (tLastVisible - getPullView().getFirstVisiblePosition());

                int tMaxChildIndex = (getPullView().getChildCount() - 1);

                // Index of the last visible child among the list's children, capped so getChildAt
                // stays in range. For example, first 12 and last 19 with 8 children gives index 7.
                int tIndex = Math.min(tDiff, tMaxChildIndex);

                View tLastVisibleChild = getPullView().getChildAt(tIndex);

                if (tLastVisibleChild != null) {
                    Log.v(getClass().getName(), "lastVisibleChild.getBottom():" + tLastVisibleChild.getBottom());
                    Log.v(getClass().getName(), "getPullView().getBottom():" + getPullView().getBottom());
                    // The child's bottom is in list coordinates and the list's bottom in its
                    // parent's. With the list at top 0, this holds when the last child ends within
                    // the list height.
                    tIsEndReached = (tLastVisibleChild.getBottom() <= getPullView().getBottom());
                }
            }
        } else tIsEndReached = true;
        return tIsEndReached;
    }

    protected ExpandableListView createListView(Context context, AttributeSet attrs) {
        // Factory that subclasses can override to supply another ExpandableListView.
        // createPullView then sets its id.
        return new InternalListView(context, attrs);
    }

    @Override
    public ExpandableListView createPullView(Context context, AttributeSet attrs) {
        ExpandableListView tExpandableListView = createListView(context, attrs);
        tExpandableListView.setId(android.R.id.list);
        return tExpandableListView;
    }

    @Override
    protected void initialize(Context context, @Nullable AttributeSet attrs) {
        super.initialize(context, attrs);
        setScroll(true);
    }

    @Override
    public boolean isCanLoad() {
        return isEndReached();
    }

    @Override
    public boolean isCanRefresh() {
        return lazyInit();
    }

    protected class InternalListView extends ExpandableListView {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The exception is printed and swallowed, so it does not propagate out of the draw
            // pass.
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            boolean tResult = false;

            try {
                // If dispatch throws, the event is reported as not handled, false.
                tResult = super.dispatchTouchEvent(ev);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            return tResult;
        }
    }

}
