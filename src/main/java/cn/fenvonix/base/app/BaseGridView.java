/*
 * Connects a PullToRefreshGridView's RecyclerView to the host's item list and turns touches on its
 * rows into AdapterView-style click callbacks. The parent's initView finds the pull view and then
 * calls initPullRefresh. That method builds the adapter over the shared list, optionally wraps it
 * for headers and footers, and adds ItemClickListener. Taps and long presses go from the gesture
 * detector to this object's onItemClick and onItemLongClick and on to the host.
 */
package cn.fenvonix.base.app;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvonix.base.R;
import cn.fenvonix.base.adapter.IListViewCreator;
import cn.fenvonix.base.adapter.RecyclerViewAdapter;
import cn.fenvonix.widget.pullRefresh.PullToRefreshGridView;
import cn.fenvonix.widget.pullRefresh.tools.HeaderAndFooterRecyclerViewAdapter;

import java.util.List;

public class BaseGridView<T, H extends RecyclerView.ViewHolder> extends BaseListView<T, H, PullToRefreshGridView, RecyclerView> {
    /**
     * Read only in initPullRefresh, so it must be set before initView; later changes do not swap
     * the adapter.
     */
    private boolean supportHeadAndFoot;
    private HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter;
    private RecyclerViewAdapter<T, H> adapter = null;

    public BaseGridView(IListView<T, H, RecyclerView> impl, Activity activity) {
        super(impl, activity);
    }


    public BaseGridView(IListView<T, H, RecyclerView> impl, Fragment fragment) {
        super(impl, fragment);
    }

    @Override
    public int getContent() {
        return R.layout.base_recyclerview;
    }

    @Override
    protected void initPullRefresh(Activity activity, List<T> listData, IListViewCreator<T, H> iListViewCreator) {
        adapter = new RecyclerViewAdapter<T, H>(activity, listData, iListViewCreator) {
            @Override
            public int getItemViewType(int position) {
                // Asks the host first: the hosts shown return -1 for every position, so position 4
                // yields -1 and the base adapter's type for position 4 is used.
                int type = getListImpl().getItemViewType(position);
                // -1 means the host supplies no view type of its own
                if (type == -1) {
                    type = super.getItemViewType(position);
                }
                return type;
            }
        };
        if (getPullView() != null) {
            if (supportHeadAndFoot) {
                // The wrapper goes on the RecyclerView, while notifyDataSetChanged below still
                // signals the inner adapter.
                headerAndFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
                getPullView().getPullView().setAdapter(headerAndFooterAdapter);
            } else {
                getPullView().getPullView().setAdapter(adapter);
            }
        }
        // Both listener slots receive this object, which forwards clicks and long clicks to the
        // host.
        getPullView().getPullView().addOnItemTouchListener(new ItemClickListener(getPullView().getPullView(), this, this));
    }


    /**
     * RecyclerView offers no per-item click listener, so this watches raw touch events and reports
     * hits through the AdapterView listener interfaces.
     */
    public static class ItemClickListener extends RecyclerView.SimpleOnItemTouchListener {
        AdapterView.OnItemClickListener itemClickListener;
        AdapterView.OnItemLongClickListener itemLongClickListener;

        private GestureDetectorCompat gestureDetector;

        public ItemClickListener(final RecyclerView view, AdapterView.OnItemClickListener itemClickListener, AdapterView.OnItemLongClickListener itemLongClickListener) {
            this.itemClickListener = itemClickListener;
            this.itemLongClickListener = itemLongClickListener;
            gestureDetector = new GestureDetectorCompat(view.getContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress(MotionEvent e) {
                    // A press between or outside rows finds no child and is ignored.
                    View child = view.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && ItemClickListener.this.itemLongClickListener != null) {
                        // parent is null since a RecyclerView is not an AdapterView; the position
                        // is in the attached adapter, the wrapper when headers are on, and can be
                        // RecyclerView.NO_POSITION; the id passed is the RecyclerView's view id.
                        ItemClickListener.this.itemLongClickListener.onItemLongClick(
                                null,
                                child,
                                view.getChildAdapterPosition(child),
                                view.getId());
                    }
                }


                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = view.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && ItemClickListener.this.itemClickListener != null) {
                        ItemClickListener.this.itemClickListener.onItemClick(
                                null,
                                child,
                                view.getChildAdapterPosition(child),
                                view.getId());
                    }
                    return true;
                }


            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every event goes through the detector so it sees the whole gesture; returning false
            // leaves scrolling and child touches to the RecyclerView.
            gestureDetector.onTouchEvent(e);
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            super.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            gestureDetector.onTouchEvent(e);
        }

    }

    @Override
    public void notifyDataSetChanged() {
        // Until initPullRefresh has run there is no adapter, and the call does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setSupportHeadAndFoot(boolean supportHeadAndFoot) {
        this.supportHeadAndFoot = supportHeadAndFoot;
    }

}
