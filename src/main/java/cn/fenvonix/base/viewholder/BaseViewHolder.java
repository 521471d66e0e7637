/*
 * Holder for ListView headers and Activity content. With headerMode false it initialises at once
 * from the given view. With headerMode true it initialises only when attach() inflates
 * getContent() and adds the result as a list header. attach() replaces any header this holder
 * added earlier, and detach() removes it. update(T) is the data-binding hook for adapters.
 */
package cn.fenvonix.base.viewholder;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.fenvonix.base.app.BaseActivity;
import cn.fenvonix.base.app.IView;

/**
 * 为 AbsListView 和 Activity而打造的ViewHolder.
 * <p>
 * 1.继承时开放了构造器中的 headerMode boolean参数
 * <p>
 * 2.主动调用 attach()
 *
 * @param <T> item 数据
 */
public abstract class BaseViewHolder<T> implements IView {

    protected BaseActivity mActivity;

    private View contentView;

    private boolean headerMode = false;

    public BaseViewHolder(BaseActivity activity, View view) {
        this(activity, view, false);
    }

    /**
     * Header-mode entry point, where contentView stays null until attach().
     */
    public BaseViewHolder(BaseActivity activity, boolean headerMode) {
        this(activity, null, headerMode);
    }

    /**
     * 规定传入的布局为 HeaderAndFooter的 header.
     *
     * @param headerMode 规定类型，如果是true则需要在调用attach()添加到listview头部,
     *                   如果是false，则contentView就是正常view
     * @param contentView view
     * @param activity    Activity
     */
    public BaseViewHolder(BaseActivity activity, View contentView, boolean headerMode) {
        mActivity = activity;
        this.contentView = contentView;
        this.headerMode = headerMode;

        // A normal holder initialises here, since attach() returns early for it.
        if (!headerMode) {
            initView();
            initListener();
            initData();
        }
    }

    protected View findViewById(int id) {
        // In header mode this throws until attach() has set contentView.
        return contentView.findViewById(id);
    }

    /**
     * 为了与adapter搭档使用.
     *
     * @param t use item data to update UI
     */
    public abstract void update(T t);

    /**
     * 调用此方法来把HeaderAndFooter加载到此目标.
     * 请确保 attach后，绑定事件会被加在这个view holder上
     *
     * @param listView AbsListView
     */
    public void attach(ListView listView) {
        if (listView == null)
            return;

        if (!headerMode)
            return;

        // Turns off the divider below headers and moves selection to the first item after them.
        listView.setHeaderDividersEnabled(false);
        listView.setSelectionAfterHeaderView();
        // Removes the previously attached header, so repeated attaches leave one header from this
        // holder. For example, attaching twice removes the first inflated view before adding the
        // second.
        if (contentView != null && listView.getHeaderViewsCount() > 0)
            // remove 是直接删除引用
            listView.removeHeaderView(contentView);
        // contentView may still be null here in header mode, so getContext() relies on mActivity
        // being set.
        contentView = LayoutInflater.from(getContext()).inflate(getContent(), null, true);
        // Before KitKat, a header can only be added while no adapter is set, so older versions
        // detach the adapter and set it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            listView.addHeaderView(contentView);
        }else {
            // 兼容4.4以下版本
            if (listView instanceof ExpandableListView){
                ExpandableListView exListView = (ExpandableListView) listView;
                ExpandableListAdapter exListAdapter = exListView.getExpandableListAdapter();
                // Casting null selects ExpandableListView's own setAdapter overload instead of the
                // inherited ListView one.
                exListView.setAdapter((ExpandableListAdapter) null);
                listView.addHeaderView(contentView);
                exListView.setAdapter(exListAdapter);
            }else {
                ListAdapter adapter = listView.getAdapter();
                listView.setAdapter(null);
                listView.addHeaderView(contentView);
                listView.setAdapter(adapter);
            }
        }
        // Runs after each attach in the order view, data, listener.
        initView();
        initData();
        initListener();
    }

    /**
     * 与 attach相反.
     */
    public void detach(ListView listView) {
        if (listView == null)
            return;

        if (!headerMode)
            return;

        // Removes only this holder's own view, and only when the list reports at least one header.
        if (contentView != null && listView.getHeaderViewsCount() > 0)
            listView.removeHeaderView(contentView);
    }

    /**
     * 获取context.
     *
     * @return Context
     */
    protected Context getContext() {
        // Needs either an activity or a contentView; with neither, it throws.
        return mActivity == null ? contentView.getContext() : mActivity;
    }

    /**
     * getActivity.
     *
     * @return BaseActivity
     */
    protected BaseActivity getActivity() {
        return mActivity;
    }

    protected View getView() {
        return contentView;
    }

    public void setView(View view) {
        this.contentView = view;
    }

}
