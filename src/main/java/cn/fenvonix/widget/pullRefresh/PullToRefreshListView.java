/*
 * Hosts a ListView, built as InternalListView, inside the pull-to-refresh container and decides
 * when pulling may refresh or load. Refresh needs an adapter, a first visible position of 0 or 1,
 * and a first child whose top is not above the list's top. Load is allowed with no adapter, or
 * when the last or second-to-last item is visible and its bottom fits within the list's bottom.
 * The end view is added as a ListView footer once, then toggled between VISIBLE and GONE by
 * onEndComplete and setState, with footerShown tracking which one applies.
 */
package cn.fenvonix.widget.pullRefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.fenvonix.widget.R;
import cn.fenvonix.common.log.Log;

/**
 * @Description: ListView for pull to load function
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView>
{
    /**
     * flag if the end view had shown
     */
    private boolean footerShown = false;
    /**
     * end view
     */
    private TextView footerView;

    public PullToRefreshListView(final Context context)
    {
        super(context);
    }

    public PullToRefreshListView(final Context context, @Nullable final AttributeSet attrs)
    {
        super(context, attrs);
    }

    private boolean lazyInit()
    {
        final View firstVisibleChild;

        // The child is assigned inside the condition so that null checks, adapter presence and a
        // first visible position of 0 or 1 all hold before its top is read.
        if ( null != getPullView() && null != getPullView().getAdapter() && getPullView().getFirstVisiblePosition() <= 1 && null != (firstVisibleChild = getPullView().getChildAt(0)) )
        {
            Log.v(getClass().getName(), "firstVisibleChild.getTop():" + firstVisibleChild.getTop());
            Log.v(getClass().getName(), "getPullView().getTop():" + getPullView().getTop());
            return firstVisibleChild.getTop() >= getPullView().getTop();
        }
        return false;
    }

    private boolean isEndReached()
    {
        final Adapter adapter = getPullView().getAdapter();
        if ( null == adapter )
        {
            // With no adapter set, loading is always allowed.
            return true;
        }
        final int endIndex = adapter.getCount() - 1;
        final int lastVisiblePosition = getPullView().getLastVisiblePosition();
        // Also accepts the second-to-last item. With 10 items endIndex is 9, so a last visible
        // position of 8 or 9 passes.
        if ( lastVisiblePosition >= endIndex - 1 )
        {
            // Turns the adapter position into a child index. First visible 5 and last visible 9
            // give child 4, clamped to getChildCount() - 1.
            final int childIndex = lastVisiblePosition - getPullView().getFirstVisiblePosition();
            final int lastVisibleChildIndex = Math.min(childIndex, getPullView().getChildCount() - 1);
            final View lastVisibleChild = getPullView().getChildAt(lastVisibleChildIndex);
            if ( null != lastVisibleChild )
            {
                Log.v(getClass().getName(), "lastVisibleChild.getBottom():" + lastVisibleChild.getBottom());
                Log.v(getClass().getName(), "getPullView().getBottom():" + getPullView().getBottom());
                // True when that child's bottom edge is not below the list's bottom.
                return lastVisibleChild.getBottom() <= getPullView().getBottom();
            }
        }
        return false;
    }

    protected ListView createListView(final Context context, final AttributeSet attrs)
    {
        final ListView lv;
        // Being protected, this method lets a subclass supply another ListView; this one uses
        // InternalListView.
        lv = new InternalListView(context, attrs);
        return lv;
    }

    @Override
    public ListView createPullView(final Context context, final AttributeSet attrs)
    {
        final ListView lv = createListView(context, attrs);

        // Set it to this so it can be used in ListActivity/ListFragment
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected void initialize(final Context context, @Nullable final AttributeSet attrs)
    {
        super.initialize(context, attrs);
        setScroll(true);
    }

    /**
     * @return Return true if you want Pulling-to-loading event happen
     */
    @Override
    public boolean isCanLoad()
    {
        return isEndReached();
    }

    /**
     * @return Return true if you want Pulling-to-refresh event happen
     */
    @Override
    public boolean isCanRefresh()
    {
        return lazyInit();
    }

    @Override
    public void onEndComplete()
    {
        super.onLoadComplete();
        // show the end view only once. End view will be removed when refreshing data or resetting loading view.
        if ( null != getPullView() )
        {
            // Once the end view is showing, repeated calls do nothing.
            if ( footerShown )
            {
                return;
            }
            footerShown = true;
            if ( null == footerView )
            {
                footerView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_pullrefresh_end, null);
                // The footer is added only when first inflated; on later calls it is made visible
                // again, so the list never holds two copies.
                getPullView().addFooterView(footerView);
            }
            else
            {
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setState(final LoadingLayout layout, final ILayout.State state)
    {
        super.setState(layout, state);
        if ( (state == ILayout.State.REFRESHING || state == ILayout.State.RESET) && footerShown )
        {
            if ( null != footerView )
            {
                // GONE hides the footer but keeps it in the list, ready for onEndComplete to show
                // again.
                footerView.setVisibility(View.GONE);
                footerShown = false;
            }
        }
    }

    /**
     * Wraps drawing and touch dispatch so that an IndexOutOfBoundsException thrown by ListView is
     * printed rather than propagated.
     */
    protected class InternalListView extends ListView
    {
        public InternalListView(final Context context, final AttributeSet attrs)
        {
            super(context, attrs);
        }

        @Override
        protected void dispatchDraw(final Canvas canvas)
        {
            try
            {
                super.dispatchDraw(canvas);
            }
            catch (final IndexOutOfBoundsException e)
            {
                // The exception is printed and dropped, so this frame may be drawn incomplete.
                e.printStackTrace();
            }
        }

        @Override
        public boolean dispatchTouchEvent(final MotionEvent ev)
        {
            try
            {
                return super.dispatchTouchEvent(ev);
            }
            catch (final IndexOutOfBoundsException e)
            {
                e.printStackTrace();
            }
            // After a caught exception the touch event is reported as not handled.
            return false;
        }
    }

}
