/*
 * Hosts a SlideListView inside the pull-to-refresh container and reads the slide_id and
 * slide_enable attributes into fields that createListView copies onto the list it builds.
 * createListView uses whatever values the fields hold when it is called, and applyAttributes sets
 * them after the base constructor returns. Refresh needs a non-empty adapter, a first visible
 * position of 0 or 1, and a first child whose top is not above the list's top. Load is allowed
 * with no adapter or an empty one, or when the last or second-to-last item is visible and fits.
 * The end view is added once as a footer and then toggled between VISIBLE and GONE.
 */
package cn.fenvonix.widget.pullRefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.fenvonix.widget.R;
import cn.fenvonix.widget.SlideListView;
import cn.fenvonix.common.log.Log;

/**
 * @Description: listview for pull to load function
 */
public class PullToRefreshSlideListView extends PullToRefreshBase<SlideListView>
{
    /**
     * Stays -1 unless attributes are read; when read, a missing slide_id yields 0.
     */
    private int removeResId = -1;
    /**
     * Defaults to true both here and when slide_enable is absent from the attributes.
     */
    private boolean slideEnabled = true;

    /**
     * flag if the end view had shown
     */
    private boolean footerShown = false;
    /**
     * end view
     */
    private TextView footerView;

    public PullToRefreshSlideListView(final Context context)
    {
        super(context);
        // With null attributes applyAttributes does nothing, so both fields keep their defaults.
        applyAttributes(context, null, 0);
    }

    private void applyAttributes(final Context context, final AttributeSet attrs, final int defStyle)
    {
        if ( null != attrs )
        {
            // Styleable
            final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.WIDGET_SlideListView, defStyle, 0);
            // slide id
            removeResId = ta.getInt(R.styleable.WIDGET_SlideListView_slide_id, 0);
            // The TypedArray is recycled right after both values are read, and must not be used
            // after that.
            slideEnabled = ta.getBoolean(R.styleable.WIDGET_SlideListView_slide_enable, true);
            // recycle
            ta.recycle();
        }
    }

    public PullToRefreshSlideListView(final Context context, @Nullable final AttributeSet attrs)
    {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    private boolean lazyInit()
    {
        final View firstVisibleChild;

        // An empty adapter blocks refresh, as do a missing adapter and a first visible position
        // above 1.
        if ( null != getPullView() && null != getPullView().getAdapter() && !getPullView().getAdapter().isEmpty() && getPullView().getFirstVisiblePosition() <= 1 && null != (firstVisibleChild = getPullView().getChildAt(0)) )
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
        if ( null == adapter || adapter.isEmpty() )
        {
            // A missing or empty adapter always allows loading.
            return true;
        }
        final int endIndex = adapter.getCount() - 1;
        final int lastVisiblePosition = getPullView().getLastVisiblePosition();
        // With 10 items endIndex is 9, so a last visible position of 8 or 9 goes on to the
        // bottom-edge check.
        if ( lastVisiblePosition >= endIndex - 1 )
        {
            final int childIndex = lastVisiblePosition - getPullView().getFirstVisiblePosition();
            // Example: first visible 4 and last visible 9 give child index 5, limited to
            // getChildCount() - 1.
            final int lastVisibleChildIndex = Math.min(childIndex, getPullView().getChildCount() - 1);
            final View lastVisibleChild = getPullView().getChildAt(lastVisibleChildIndex);

            if ( null != lastVisibleChild )
            {
                Log.v(getClass().getName(), "lastVisibleChild.getBottom():" + lastVisibleChild.getBottom());
                Log.v(getClass().getName(), "getPullView().getBottom():" + getPullView().getBottom());
                // True when the last visible child's bottom is not below the list's bottom.
                return lastVisibleChild.getBottom() <= getPullView().getBottom();
            }
        }
        return false;
    }

    protected SlideListView createListView(final Context context, final AttributeSet attrs)
    {
        final SlideListView lv = new InternalListView(context, attrs);
        // Copies the fields as they stand when this runs.
        lv.setRemoveResId(removeResId);
        lv.enableSlide(slideEnabled);
        return lv;
    }

    @Override
    public SlideListView createPullView(final Context context, final AttributeSet attrs)
    {
        final SlideListView lv = createListView(context, attrs);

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
            // Repeated calls while the end view is showing change nothing.
            if ( footerShown )
            {
                return;
            }
            footerShown = true;
            if ( null == footerView )
            {
                footerView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_pullrefresh_end, null);
                // Added to the list only on first inflation; later calls just make the same view
                // visible again.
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
                // The footer is hidden but stays in the list; the flag is cleared only when a
                // footer exists.
                footerView.setVisibility(View.GONE);
                footerShown = false;
            }
        }
    }

    /**
     * Guards SlideListView's drawing and touch dispatch against IndexOutOfBoundsException by
     * printing it instead of letting it propagate.
     */
    protected class InternalListView extends SlideListView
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
            // When an exception was caught, the touch event counts as not handled.
            return false;
        }
    }

}
