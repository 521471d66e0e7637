/*
 * Binds a sliding pull-to-refresh list to a ListViewAdapter and lets the host IListView choose the
 * item view types. initPullRefresh builds the adapter from the list data and the item creator. It
 * then attaches the adapter to the inner list, with this object handling clicks and long clicks.
 * notifyDataSetChanged forwards to that adapter, and the content layout is
 * R.layout.base_slidelistview.
 */
package cn.fenvonix.base.app;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import cn.fenvonix.base.R;
import cn.fenvonix.base.adapter.IListViewCreator;
import cn.fenvonix.base.adapter.ListViewAdapter;
import cn.fenvonix.widget.SlideListView;
import cn.fenvonix.widget.pullRefresh.PullToRefreshSlideListView;

import java.util.List;

/**
 * 可滑动的ListView的基类
 */
public class BaseSlideListView<T, H> extends BaseListView<T, H, PullToRefreshSlideListView,SlideListView> {
    /**
     * The adapter stays null until initPullRefresh runs, so notifyDataSetChanged does nothing
     * before then.
     */
    private ListViewAdapter<T, H> adapter;

    public BaseSlideListView(IListView listView,Activity mActivity) {
        super(listView,mActivity);
    }

    public BaseSlideListView(IListView listView,Fragment mFragment) {
        super(listView,mFragment);
    }

    @Override
    public int getContent() {
        return R.layout.base_slidelistview;
    }

    @Override
    protected void initPullRefresh(Activity activity, List<T> listData, IListViewCreator<T, H> listViewAdapterImpl) {
        adapter = new ListViewAdapter<T, H>(activity, listData,listViewAdapterImpl){
            @Override
            public int getItemViewType(int position) {
                // The host decides first, and -1 tells the adapter to keep its own type. For
                // example, a host that returns 2 for position 5 makes row 5 type 2, while -1 falls
                // back to the adapter.
                int viewType = BaseSlideListView.this.getListImpl().getItemViewType(position);
                if(viewType == -1){
                    return super.getItemViewType(position);
                }
                return viewType;
            }

            @Override
            public int getViewTypeCount() {
                int viewTypeCount = BaseSlideListView.this.getListImpl().getViewTypeCount();
                if(viewTypeCount == -1){
                    return super.getViewTypeCount();
                }
                return viewTypeCount;
            }
        };
        // If the pull view or its inner list is absent, the adapter is still kept for
        // notifyDataSetChanged, but nothing is attached and no item clicks arrive.
        if(getPullView() != null && getPullView().getPullView() != null) {
            getPullView().getPullView().setAdapter(adapter);
            getPullView().getPullView().setOnItemClickListener(this);
            getPullView().getPullView().setOnItemLongClickListener(this);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
}
