/*
 * Hosts a RecyclerView laid out as a vertical grid inside the pull-to-refresh container provided
 * by PullToRefreshBase, and answers the base class's two gating questions. Refresh is allowed when
 * adapter item 0 is the first laid-out child and its top is not above the RecyclerView's top. Load
 * is allowed when the last adapter position is visible, for grid, staggered and linear layout
 * managers. After a load, onEndComplete attaches an end view through
 * HeaderAndFooterRecyclerViewAdapter and records this in footerShown, so that setState removes it
 * once the state becomes REFRESHING or RESET.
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
 * @Description: grid view for pull to load function
 */
public class PullToRefreshGridView extends PullToRefreshBase<RecyclerView>
{
    /**
     * span count and grid layout manager
     */
    private final int defaultSpanCount = 3;
    /**
     * Written only by setSpanCount; the grid itself is first built with defaultSpanCount.
     */
    private int spanCount = 3;
    /**
     * Created in createPullView and null before then, which is why setSpanCount checks it.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * flag if the end view had shown
     */
    private boolean footerShown = false;
    /**
     * end view
     */
    private TextView footerView;

    public PullToRefreshGridView(final Context context)
    {
        super(context);
    }

    public PullToRefreshGridView(final Context context, @Nullable final AttributeSet attrs)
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
        // Seeds max with the first entry, so the array needs at least one element; here its length
        // is the staggered span count. Example: {7, 9, 8} returns 9.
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

        // Short-circuits on a missing child, so an empty RecyclerView never allows refresh;
        // getChildPosition gives the adapter position of the first laid-out child.
        return null != firstVisibleChild && pullView.getChildPosition(firstVisibleChild) == 0 && firstVisibleChild.getTop() >= getPullView().getTop();
    }

    private boolean isEndReached()
    {
        final RecyclerView pullView = getPullView();
        final RecyclerView.LayoutManager layoutManager = pullView.getLayoutManager();
        // End is reached when at least one child is laid out and the last visible position is at
        // or past the final index. With 20 items, position 19 visible gives true and 18 gives
        // false; with no children it is false whatever the position.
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
            // Each staggered span reports its own last visible item, so the largest stands for the
            // whole view. Spans ending at 10 and 12 give 12.
            lastVisibleItemPosition = findMax(lastPositions);
        }
        else
        {
            // Any other layout manager is cast to LinearLayoutManager; a manager of another type
            // would throw ClassCastException here.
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
        final RecyclerView gridview = new RecyclerView(context, attrs);
        gridview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The grid starts with defaultSpanCount columns until setSpanCount changes it.
        gridLayoutManager = new GridLayoutManager(context, defaultSpanCount);
        gridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        gridview.setLayoutManager(gridLayoutManager);
        return gridview;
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
        // The base load-complete handling runs first, whether or not the end view is added.
        super.onLoadComplete();
        // show the end view only once. End view will be removed when refreshing data or resetting loading view.
        if ( !footerShown )
        {
            // The flag is set even when the adapter is not a HeaderAndFooterRecyclerViewAdapter,
            // so a later REFRESHING or RESET still calls removeFooterView.
            footerShown = true;
            if ( null != getPullView() && getPullView().getAdapter() instanceof HeaderAndFooterRecyclerViewAdapter )
            {
                if ( null == footerView )
                {
                    // Inflated once with no parent and reused on each later call.
                    footerView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_pullrefresh_end, null);
                }
                HeaderAndFooterRecyclerViewAdapter.setFooterView(getPullView(), footerView);
            }
        }
    }

    public void setSpanCount(final int count)
    {
        if ( null != gridLayoutManager )
        {
            // Calls made before createPullView has run are dropped, and spanCount keeps its old
            // value.
            this.spanCount = count;
            gridLayoutManager.setSpanCount(spanCount);
        }
    }

    @Override
    public void setState(final LoadingLayout layout, final ILayout.State state)
    {
        super.setState(layout, state);
        // The flag is cleared after removal so the next onEndComplete can attach the footer again.
        if ( (state == ILayout.State.REFRESHING || state == ILayout.State.RESET) && footerShown )
        {
            HeaderAndFooterRecyclerViewAdapter.removeFooterView(getPullView());
            footerShown = false;
        }
    }
}
