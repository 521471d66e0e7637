package cn.fenvonix.base.app;

import android.app.Activity;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.fenvonix.base.adapter.IListViewCreator;
import cn.fenvonix.base.adapter.ListViewAdapter;
import cn.fenvonix.widget.pullRefresh.PullToRefreshListView;

import java.util.List;

/**
 * ListView version of BaseListView. When the base class hands over the activity, data list and
 * creator, it builds a ListViewAdapter that takes its view types from the list implementation. It
 * installs that adapter on the pull-to-refresh view's inner ListView and registers itself for item
 * clicks and long clicks. notifyDataSetChanged redraws the list through that adapter.
 */
public class BaseAbsListView<T,H> extends BaseListView<T,H, PullToRefreshListView,ListView> {


    private ListViewAdapter<T,H> listAdapter;

    public BaseAbsListView(IListView listView, Activity activity) {
        super(listView, activity);


    }

    public BaseAbsListView(IListView view, Fragment fragment) {
        super(view, fragment);

    }



    /**
     * 设置适配器
     */
    @Override
    protected void initPullRefresh(Activity context,List<T> list, IListViewCreator<T,H> creator) {

        listAdapter = new ListViewAdapter<T,H>(context, list, creator) {
            @Override
            public int getItemViewType(int position) {
                int itemViewType = getListImpl().getItemViewType(position);
                // A value of -1 from the implementation means no custom type, so BaseAdapter's
                // default of 0 applies.
                if (itemViewType == -1) {
                    return super.getItemViewType(position);
                } else {
                    return itemViewType;
                }
            }

            @Override
            public int getViewTypeCount() {
                int viewTypeCount = getListImpl().getViewTypeCount();
                // Here too, -1 keeps BaseAdapter's single view type.
                if (viewTypeCount == -1) {
                    return super.getViewTypeCount();
                } else {
                    return viewTypeCount;
                }

            }
        };

        // When there is no pull view or inner list yet, the adapter is built but not attached, and
        // no click listeners are set.
        if (getPullView() != null) {
            if (getPullView().getPullView() != null) {
                getPullView().getPullView().setAdapter(listAdapter);


                getPullView().getPullView().setOnItemClickListener(this);
                getPullView().getPullView().setOnItemLongClickListener(this);

            }
        }

    }

    /**
     * 更新view 数据
     */
    @Override
    public void notifyDataSetChanged() {
        // Before initPullRefresh has run there is no adapter, so this call does nothing.
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();

    }

}
