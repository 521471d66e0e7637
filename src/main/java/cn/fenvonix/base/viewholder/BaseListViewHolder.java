/*
 * Abstract base for a plain ListView screen piece that forwards each IListView call to a
 * BaseAbsListView helper built from this holder and its activity or fragment. The constructors
 * create the helper first and then call initView, initListener and initData, so those overrides
 * run before the subclass's constructor body. View-type methods default to -1, and refreshViewId
 * defaults to 0.
 */
package cn.fenvonix.base.viewholder;

import android.view.View;
import android.widget.ListView;

import cn.fenvonix.base.app.BaseAbsListView;
import cn.fenvonix.base.app.BaseActivity;
import cn.fenvonix.base.app.BaseFragment;
import cn.fenvonix.base.app.BaseListView;
import cn.fenvonix.base.app.IListView;
import cn.fenvonix.base.app.IView;
import cn.fenvonix.widget.pullRefresh.PullToRefreshBase;

import java.util.List;

/**
 * 专门处理 AbsListView 的父类.
 * @param <T> value
 * @param <H> value
 */

public abstract class BaseListViewHolder<T, H> implements IListView<T, H, ListView>, IView {

    private final View view;

    private BaseActivity activity;

    /**
     * Declared as BaseListView but always a BaseAbsListView here; all list state lives in this
     * helper.
     */
    private final BaseListView listView;

    public BaseListViewHolder(BaseActivity activity, View view) {
        this.view = view;
        this.activity = activity;
        // The helper is needed before the init calls, since each of them forwards to it.
        listView = new BaseAbsListView(this, activity);
        initView();
        initListener();
        initData();
    }

    public BaseListViewHolder(BaseFragment fragment, View view) {
        this.view = view;
        // The fragment's host is cast to BaseActivity; a detached fragment gives null and any
        // other host type throws ClassCastException.
        activity = (BaseActivity) fragment.getActivity();
        listView = new BaseAbsListView(this, fragment);
        initView();
        initListener();
        initData();
    }

    @Override
    public int getContent() {
        return listView.getContent();
    }

    /**
     * 返回刷新布局id，若不需要刷新，可以不返回或返回0.
     *
     * @return 刷新布局id
     */
    @Override
    public int refreshViewId() {
        return 0;
    }

    /**
     * find 子类 view .
     *
     * @param id view id
     * @return View
     */
    protected View findViewById(int id) {
        // Returns null rather than throwing when no root view was given.
        return view == null ? null : view.findViewById(id);
    }

    /**
     * 返回 listView.
     *
     * @return ListView
     */
    @Override
    public ListView getListView() {
        // The helper returns a general list view, and this cast assumes it is a ListView.
        return (ListView) listView.getListView();
    }

    /**
     * 返回AbsList 集合的数据.
     *
     * @return 返回AbsList 集合的数据
     */
    @Override
    public List<T> getListData() {
        return listView.getListData();
    }

    /**
     * 设置 list data.
     *
     * @param list list
     */
    @Override
    public void setListData(List<T> list) {
        listView.setListData(list);
    }

    /**
     * 重写初始化方法.
     */
    @Override
    public void initView() {
        // Only this method reaches the helper's initView, so a subclass override must call super
        // to keep the list set up.
        listView.initView();
    }

    /**
     * 初始化监听事件.
     */
    @Override
    public void initListener() {
        listView.initListener();
    }

    /**
     * 更新数据.
     */
    @Override
    public void notifyDataSetChanged() {
        listView.notifyDataSetChanged();
    }

    /**
     * 初始化数据,数据更新控件都在这个方法.
     */
    @Override
    public void initData() {
        listView.initData();
    }

    /**
     * 添加数据.
     *
     * @param list List
     */
    @Override
    public void addAll(List<T> list) {
        listView.addAll(list);
    }

    /**
     * 清空集合数据.
     */
    @Override
    public void clear() {
        listView.clear();
    }

    @Override
    public int getViewTypeCount() {
        // Returns -1 from both view-type methods to signal no declared count or type.
        return -1; //no count
    }

    @Override
    public int getItemViewType(int position) {
        return -1;
    }

    public PullToRefreshBase getPullView() {
        return listView.getPullView();
    }

    public View getView() {
        return view;
    }

    public BaseActivity getActivity() {
        return activity;
    }
}
