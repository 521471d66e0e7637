/*
 * Contract that a list host implements for BaseListView helpers, with item data T, view holder H
 * and list widget V. Through it the host also receives item click, long-click, load-more and
 * refresh callbacks.
 */
package cn.fenvonix.base.app;

import android.view.View;
import android.widget.AdapterView;

import cn.fenvonix.base.adapter.IListViewCreator;
import cn.fenvonix.widget.pullRefresh.ILoad;
import cn.fenvonix.widget.pullRefresh.IRefresh;

import java.util.List;

/**
 * BaseListView 的交互接口，如果想和 {@link android.widget.ListView} 一样展示是用 {@link cn.fenvonix.base.app.IListView}
 */
public interface IListView<T,H,V extends View> extends AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IListViewCreator<T,H>, ILoad.OnLoadListener<V>, IRefresh.OnRefreshListener<V> {
    void addAll(List<T> data);
    /**
     * 设置列表数据
     * @param data 需要设置的数据
     */
    void setListData(List<T> data);

    /**
     * 获取当前设置的列表数据
     * @return 当前设置的列表数据
     */
    List<T> getListData();

    /**
     * 清楚列表数据
     */
    void clear();

    /**
     * 刷新列表数据
     */
    void notifyDataSetChanged();

    /**
     * 获取数据(控件)
     * @return 数据(控件)
     */
    V getListView();

    int refreshViewId();

    /**
     * For BaseSlideListView, returning -1 from either view-type method keeps the adapter's
     * default, so a host with a single layout returns -1 from both.
     */
    int getViewTypeCount();

    int getItemViewType(int position);
}
