package cn.fenvonix.widget.pullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

/**
 * @Description: ScrollView for pull to load function
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView>
{
    public PullToRefreshScrollView(final Context context)
    {
        super(context);
    }

    public PullToRefreshScrollView(final Context context, @Nullable final AttributeSet attrs)
    {
        super(context, attrs);
    }

    private boolean lazyInit()
    {
        // The view counts as at the top only when its scroll offset is 0 or below. Refresh is
        // allowed only then.
        return getPullView().getScrollY() <= 0;
    }

    private boolean isEndReached()
    {
        return !ViewCompat.canScrollVertically(getPullView(), 1);
    }

    /**
     * Returns the ScrollView which will be inserted into the container.
     *
     * @param context Context
     * @param attrs   AttributeSet
     * @return a new ScrollView
     */

    @Override
    public ScrollView createPullView(final Context context, final AttributeSet attrs)
    {
        return new ScrollView(context);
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

}
