/*
 * Expandable-list activity that hands all list work to one BaseExListView, built with this
 * activity in both of its roles. That covers the layout, view setup, listeners and data loading,
 * adding, clearing and replacing groups or a group's children, and refreshing. The view-type and
 * refresh-id methods return 0 here, for subclasses to override.
 */
package cn.fenvonix.base.app;

import android.widget.ExpandableListView;

import cn.fenvonix.base.adapter.IExList;
import cn.fenvonix.widget.pullRefresh.PullToRefreshBase;

import java.util.List;

public abstract class BaseExListActivity<P extends IExList<C>, V, C, H> extends BaseActivity implements IExListView<P, V, C, H, ExpandableListView> {


    /**
     * Created during field initialization, before the constructor body and before onCreate, so it
     * already exists when the lifecycle calls initView, initListener and initData.
     */
    private BaseExListView exListView = new BaseExListView<>(this, this);



    public BaseExListActivity() {

    }

    @Override
    public int getChildItemViewType(int groupPosition, int childIndex) {
        return 0;
    }

    @Override
    public int getChildViewTypeCount() {
        return 0;
    }

    @Override
    public void initListener() {

        exListView.initListener();
    }

    @Override
    public int getGroupItemViewType(int groupIndex) {
        return 0;
    }

    @Override
    public int getGroupViewTypeCount() {
        return 0;
    }

    @Override
    public ExpandableListView getListView() {
        return exListView.getListView();
    }

    /**
     * 设置界面布局文件资源id
     */
    @Override
    public int getContent() {
        // The layout comes from the delegate, so setContentView uses whatever BaseExListView
        // supplies; a value of 0 there would skip all three init calls.
        return exListView.getContent();
    }

    @Override
    public List<P> getListData() {

        return exListView.getListData();
    }

    @Override
    public List<C> getListData(int groupPosition) {
        return exListView.getListData(groupPosition);
    }

    @Override
    public int refreshViewId() {
        return 0;
    }

    public PullToRefreshBase getPullView() {
        return exListView.getPullView();
    }

    @Override
    public void initView() {
        exListView.initView();
    }


    @Override
    public void initData() {
        exListView.initData();
    }

    /**
     * 添加数据
     */
    @Override
    public void addAll(int position, List<C> list) {
        // Takes child items for a single group chosen by index, while addAll(List) takes whole
        // groups.
        exListView.addAll(position, list);
    }

    /**
     * 添加数据
     */
    @Override
    public void addAll(List<P> list) {
        exListView.addAll(list);

    }

    @Override
    public void clear() {
        exListView.clear();
    }

    @Override
    public void clear(int groupPosition) {
        exListView.clear(groupPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        exListView.notifyDataSetChanged();
    }

    @Override
    public void setListData(int position, List<C> listData) {
        exListView.setListData(position, listData);
    }

    @Override
    public void setListData(List<P> list) {
        exListView.setListData(list);
    }


}
