/*
 * Abstract base that satisfies IExListView by forwarding almost every call to a BaseExListView
 * helper, which is built from this holder and its activity or fragment. Each constructor creates
 * the helper and then runs initView, initListener and initData in that order, so subclass
 * overrides of these run before the subclass's own field initializers and constructor body. Group
 * and child view-type methods default to 0, and refreshViewId defaults to 0.
 */
package cn.fenvonix.base.viewholder;

import android.view.View;
import android.widget.ExpandableListView;

import cn.fenvonix.base.adapter.IExList;
import cn.fenvonix.base.app.BaseActivity;
import cn.fenvonix.base.app.BaseExListView;
import cn.fenvonix.base.app.BaseFragment;
import cn.fenvonix.base.app.IExListView;
import cn.fenvonix.widget.pullRefresh.PullToRefreshBase;

import java.util.List;

/**
 * 专门处理ExpandableListView的父类.
 * @param <P> value
 * @param <V> value
 * @param <C> value
 * @param <H> value
 */
public abstract class BaseExListViewHolder<P extends IExList<C>, V, C , H> implements IExListView<P, V, C, H, ExpandableListView>{

    /**
     * Root layout that findViewById searches.
     */
    private View view;

    private BaseActivity activity;

    private BaseExListView<P , V,C,H> exListView;

    public BaseExListViewHolder(BaseActivity activity, View view) {
        this.view = view;
        this.activity = activity;
        // The helper must exist before the init calls below, because each of them delegates to it.
        exListView = new BaseExListView<>(this ,activity);
        initView();
        initListener();
        initData();
    }

    public BaseExListViewHolder(BaseFragment fragment , View view) {
        this.view = view;
        // Cast from the fragment's host: a host that is not a BaseActivity throws
        // ClassCastException, and a detached fragment yields null.
        activity = (BaseActivity) fragment.getActivity();
        exListView = new BaseExListView<>(this ,fragment);
        initView();
        initListener();
        initData();
    }

    @Override
    public void addAll(List<P> list) {
        exListView.addAll(list);
    }

    @Override
    public void addAll(int position, List<C> list) {
        exListView.addAll(position,list);
    }

    @Override
    public void clear() {
        exListView.clear();
    }

    @Override
    public void clear(int index) {
        exListView.clear(index);
    }

    @Override
    public int getContent() {
        return exListView.getContent();
    }

    /**
     * 返回刷新布局id，若不需要刷新，可以不返回或返回0.
     * @return 刷新布局id
     */
    @Override
    public int refreshViewId() {
        return 0;
    }

    /**
     * find 子类 view .
     * @param id view id
     * @return View
     */
    protected View findViewById(int id) {
        // A null root view gives null instead of throwing.
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public ExpandableListView getListView() {
        return exListView.getListView();
    }

    @Override
    public List<P> getListData() {
        return exListView.getListData();
    }

    @Override
    public List<C> getListData(int index) {
        return exListView.getListData(index);
    }

    @Override
    public void setListData(List<P> list) {
        exListView.setListData(list);
    }

    @Override
    public void setListData(int index, List<C> list) {
        exListView.setListData(index,list);
    }

    /**
     * 重写初始化方法.
     */
    @Override
    public void initView() {
        // The helper's own initView runs only through this method, so an override that does not
        // call super skips it.
        exListView.initView();
    }

    @Override
    public void initListener() {
        exListView.initListener();
    }

    @Override
    public void notifyDataSetChanged() {
        exListView.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        exListView.initData();
    }

    @Override
    public int getGroupViewTypeCount(){
        // Returns 0 from every view-type method, meaning no multiple group or child layout types
        // are declared.
        return 0; // no count
    }

    @Override
    public int getGroupItemViewType(int groupPosition){
        return 0;
    }

    @Override
    public int getChildViewTypeCount(){
        return 0; //no count
    }

    @Override
    public int getChildItemViewType(int groupPosition ,int childPosition){
        return 0; // no index
    }

    /**
     * Delegates to the helper, which owns the pull-to-refresh wrapper.
     */
    public PullToRefreshBase getPullView(){
        return exListView.getPullView();
    }

    public View getView() {
        return view;
    }

    public BaseActivity getActivity() {
        return activity;
    }
}
