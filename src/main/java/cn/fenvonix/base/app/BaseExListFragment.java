/*
 * Gives a fragment an expandable, pull-to-refresh list by handing each list call to a
 * BaseExListView that holds the group data and the adapter. Subclasses supply layouts, view
 * holders and binding through the IExListView callbacks, which the delegate calls back on this
 * fragment. The init methods run from the fragment lifecycle, so the list view exists only after
 * initView has run.
 */
package cn.fenvonix.base.app;

import android.widget.ExpandableListView;

import cn.fenvonix.base.adapter.IExList;
import cn.fenvonix.widget.pullRefresh.PullToRefreshBase;

import java.util.List;

public abstract class BaseExListFragment<P extends IExList<C>, V, C, H> extends BaseFragment implements IExListView<P, V, C, H
    , ExpandableListView>  {
    /**
     * The fragment is passed twice: once as the owner that receives callbacks, and once as the
     * Fragment whose root view is searched for the pull view and whose activity gives the adapter
     * its context.
     */
    private BaseExListView listDelegate = new BaseExListView<P, V, C, H>(this, this);


    @Override
    public void addAll(int position, List<C> datas) {
        listDelegate.addAll(position, datas);
    }

    @Override
    public void addAll(List<P> datas) {
        listDelegate.addAll(datas);
    }

    @Override
    public void clear() {
        listDelegate.clear();
    }

    @Override
    public void clear(int pos) {
        listDelegate.clear(pos);
    }

    /**
     * Returning 0 here and from the three other view-type methods makes the delegate's adapter
     * fall back to its own default types; override with non-zero values to use custom types.
     */
    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildViewTypeCount() {
        return 0;
    }

    @Override
    public int getContent() {
        return listDelegate.getContent();
    }

    @Override
    public int getGroupItemViewType(int position) {
        return 0;
    }

    @Override
    public int getGroupViewTypeCount() {
        return 0;
    }

    @Override
    public List<P> getListData() {
        return listDelegate.getListData();
    }

    @Override
    public List<C> getListData(int pos) {
        return listDelegate.getListData(pos);
    }

    @Override
    public ExpandableListView getListView() {
        return listDelegate.getListView();
    }

    public PullToRefreshBase getPullView() {
        return listDelegate.getPullView();
    }

    @Override
    public void initData() {
        listDelegate.initData();
    }

    @Override
    public void initListener() {
        listDelegate.initListener();
    }

    @Override
    public void initView() {
        listDelegate.initView();
    }

    @Override
    public void notifyDataSetChanged() {
        listDelegate.notifyDataSetChanged();
    }

    /**
     * 0 tells the delegate to look up the default R.id.ptr_list view; return another id to use a
     * different pull view.
     */
    @Override
    public int refreshViewId() {
        return 0;
    }

    @Override
    public void setListData(int pos, List<C> childList) {
        listDelegate.setListData(pos, childList);
    }

    @Override
    public void setListData(List<P> groupList) {
        listDelegate.setListData(groupList);
    }
}
