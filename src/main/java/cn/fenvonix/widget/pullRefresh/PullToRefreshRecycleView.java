/*
 * Hosts a RecyclerView with a vertical linear layout inside the pull-to-refresh container, and
 * tells PullToRefreshBase when a pull may refresh or load. Refresh needs adapter item 0 as the
 * first laid-out child with its top not above the RecyclerView's top; load needs the last adapter
 * position to be visible, with grid, staggered and linear layout managers all handled. After a
 * load, onEndComplete attaches an end view through HeaderAndFooterRecyclerViewAdapter, and
 * footerShown makes setState detach it once on REFRESHING or RESET.
 */
package cn.fenvonix.widget.pullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.fenvonix.widget.R;
import cn.fenvonix.widget.pullRefresh.tools.HeaderAndFooterRecyclerViewAdapter;

/**
 * @Description: RecyclerView for pull to load function
 */
public class PullToRefreshRecycleView extends PullToRefreshBase<RecyclerView>
{
    /**
     * flag if the end view had shown
     */
    private boolean footerShown = false;
    /**
     * end view
     */
    private TextView footerView;

    public PullToRefreshRecycleView(final Context context)
    {
        super(context);
    }

    public PullToRefreshRecycleView(final Context context, @Nullable final AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * find max in array
     *
     * @param lastPositions last positions
     * @return max
     */
    private int findMax(final int[] lastPositions)
    {
        // Needs a non-empty array, whose length here is the staggered span count. Example: {3, 5,
        // 4} returns 5.
        int max = lastPositions[0];
        for (final int value : lastPositions)
        {
            if ( value > max )
            {
                max = value;
            }
        }
        return max;
    }

    private boolean lazyInit()
    {
        final RecyclerView pullView = getPullView();
        final View firstVisibleChild = pullView.getChildAt(0);

        // With no children laid out, the first check fails and refresh is refused.
        return null != firstVisibleChild && pullView.getChildPosition(firstVisibleChild) == 0 && firstVisibleChild.getTop() >= getPullView().getTop();
    }

    private boolean isEndReached()
    {
        final RecyclerView pullView = getPullView();
        final RecyclerView.LayoutManager layoutManager = pullView.getLayoutManager();
        // Load is allowed when a child exists and the last visible position is at or past the
        // final index. With 12 items, position 11 gives true and 10 gives false.
        int lastVisibleItemPosition = 0;
        // check layout type
        if ( layoutManager instanceof GridLayoutManager )
        {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        else if ( layoutManager instanceof StaggeredGridLayoutManager )
        {
            final StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            final int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
            // The largest per-span last position stands for the whole view.
            lastVisibleItemPosition = findMax(lastPositions);
        }
        else
        {
            // Managers of any other type must be LinearLayoutManager, or the cast throws
            // ClassCastException.
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // bottom position to visual
        return layoutManager.getChildCount() > 0 && lastVisibleItemPosition >= layoutManager.getItemCount() - 1;
    }

    /**
     * Create a RecyclerView which will be inserted into the container. This is
     * controlled by the developer.
     *
     * @param context Context
     * @param attrs   AttributeSet
     * @return the created RecyclerView
     */
    @Override
    public RecyclerView createPullView(final Context context, final AttributeSet attrs)
    {
        final RecyclerView recycleView = new RecyclerView(context, attrs);
        recycleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A plain vertical list; a caller can set another manager later, and isEndReached handles
        // grids and staggered grids too.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycleView.setLayoutManager(linearLayoutManager);
        return recycleView;
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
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
        if ( !footerShown )
        {
            // Set before the adapter check, so setState later calls removeFooterView even when no
            // footer was attached.
            footerShown = true;
            if ( null != getPullView() && getPullView().getAdapter() instanceof HeaderAndFooterRecyclerViewAdapter )
            {
                if ( null == footerView )
                {
                    // Inflated once without a parent and reused across refresh cycles.
                    footerView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_pullrefresh_end, null);
                }
                HeaderAndFooterRecyclerViewAdapter.setFooterView(getPullView(), footerView);
            }
        }
    }

    @Override
    public void setState(final LoadingLayout layout, final ILayout.State state)
    {
        super.setState(layout, state);
        // Clearing the flag after removal lets the next onEndComplete attach the end view again.
        if ( (state == ILayout.State.REFRESHING || state == ILayout.State.RESET) && footerShown )
        {
            HeaderAndFooterRecyclerViewAdapter.removeFooterView(getPullView());
            footerShown = false;
        }
    }
}
