/*
 * Contract between an expandable-list host and its helper. Group items P expose children C through
 * IExList, V holds group row views and H holds child row views. Overloads that take groupPostion
 * act on one group's children, and the others act on the group list itself. The host also receives
 * load-more and refresh callbacks for the list widget T.
 */
package cn.fenvonix.base.app;

import android.view.View;

import cn.fenvonix.base.adapter.IExList;
import cn.fenvonix.base.adapter.IExListViewCreator;
import cn.fenvonix.widget.pullRefresh.ILoad;
import cn.fenvonix.widget.pullRefresh.IRefresh;

import java.util.List;

/**
 * BaseExListView 的交互接口，如果想和 {@link android.widget.ListView} 一样展示是用 {@link cn.fenvonix.base.app.IListView}
 */
public interface IExListView<P extends IExList<C>, V, C, H, T extends View> extends IExListViewCreator<P, V, C, H>, IView, ILoad.OnLoadListener<T>, IRefresh.OnRefreshListener<T> {
    void addAll(List<P> data);

    /**
     * Appends children to the group at groupPostion instead of adding new groups.
     */
    void addAll(int groupPostion,List<C> data);

    /**
     * 设置列表数据
     * @param data 需要设置的数据
     */
    void setListData(List<P> data);

    void setListData(int groupPostion,List<C> data);

    /**
     * 获取当前设置的列表数据
     * @return 当前设置的列表数据
     */
    List<P> getListData();

    List<C> getListData(int groupPostion);

    /**
     * 清楚列表数据
     */
    void clear();

    void clear(int groupPostion);

    /**
     * 刷新列表数据
     */
    void notifyDataSetChanged();

    /**
     * 获取数据(控件)
     * @return 数据(控件)
     */
    T getListView();

    int refreshViewId();

    /**
     * The group and child view-type pairs let a host use different layouts for groups and for
     * children.
     */
    int getGroupViewTypeCount();

    int getGroupItemViewType(int groupPosition);

    int getChildViewTypeCount();

    int getChildItemViewType(int groupPosition,int childPosition);

    @Override
    int getContentView(int viewType);

    @Override
    int getContentView(int groupViewType, int childViewType);

    @Override
    H getViewHolder(int groupPosition, View view, int viewType);

    @Override
    V getViewHolder(View view, int viewType);

    @Override
    void updateViewAndData(int groupPosition, int childPosition, C data, H holder);

    /**
     * Binds one group row, and isExpanded lets the row show whether it is open.
     */
    void updateViewAndData(int groupPosition, P data, V holder, boolean isExpanded);
}
