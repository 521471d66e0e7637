/*
 * RecyclerView holder that works in one of two modes. In normal mode it initialises its views at
 * once from the given item view. In header mode it waits until attach() finds a
 * HeaderAndFooterRecyclerViewAdapter, inflates getContent() as the header when none exists yet,
 * and then initialises. detach() removes the adapter's header again. update(T) is the hook an
 * adapter calls to bind data.
 */
package cn.fenvonix.base.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvonix.base.app.BaseActivity;
import cn.fenvonix.base.app.IView;
import cn.fenvonix.widget.pullRefresh.tools.HeaderAndFooterRecyclerViewAdapter;

/**
 * 为 RecyclerView 而打造的ViewHolder.
 * <p>
 * 包含了四种使用方法。
 * <p>
 * 1.继承自RecyclerView.ViewHolder
 * <p>
 * 2.继承时开放了构造器中的boolean
 * <p>
 * 3.在额外的attach()调用
 * <p>
 * 4. 配合 HeaderAndFooterRecyclerViewAdapter({@link HeaderAndFooterRecyclerViewAdapter})
 *
 * @param <T> item
 */
public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder implements IView {

    protected BaseActivity mActivity;

    private View contentView;

    /**
     * Chooses between initialising in the constructor and initialising in attach(); it is fixed at
     * construction.
     */
    private boolean headerMode = false;

    public BaseRecyclerViewHolder(BaseActivity activity, View itemView) {
        this(activity, itemView, false);
    }

    /**
     * 规定传入的布局为 HeaderAndFooter的 header.
     *
     * @param headerMode 规定类型
     * @param itemView   view
     * @param activity   Activity
     */
    public BaseRecyclerViewHolder(BaseActivity activity, View itemView, boolean headerMode) {
        // RecyclerView.ViewHolder rejects a null itemView, so a view is required even in header
        // mode.
        super(itemView);
        mActivity = activity;
        contentView = itemView;
        this.headerMode = headerMode;

        // In header mode initialisation is deferred to attach(), so the views are not looked up
        // twice.
        if (!headerMode) {
            initView();
            initListener();
            initData();
        }
    }

    protected View findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * 为了与adapter搭档使用.
     *
     * @param t use item data to update UI
     */
    public abstract void update(T t);

    /**
     * 让当前加载到 HeaderAndFooter.
     *
     * @param recyclerView recyclerView
     */
    public void attach(RecyclerView recyclerView) {
        if (recyclerView == null)
            return;

        // Only header-mode holders attach; a normal holder returns silently.
        if (!headerMode)
            return;

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null)
            return;

        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter headerAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
            if (headerAdapter.getHeaderViewsCount() == 0) {
                // The layout is inflated only when the adapter has no header yet; otherwise
                // contentView stays the constructor's item view. With a null root the attach flag
                // has no effect.
                contentView = LayoutInflater.from(getContext()).inflate(getContent(), null, true);
                headerAdapter.addHeaderView(contentView);
            }

            // These run on every successful attach in the order view, data, listener, unlike the
            // constructor's view, listener, data.
            initView();
            initData();
            initListener();
        }
    }

    /**
     * 与 attach相反.
     *
     * @param recyclerView recyclerView
     */
    public void detach(RecyclerView recyclerView) {
        if (recyclerView == null)
            return;

        if (!headerMode)
            return;

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null)
            return;

        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter headerAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
            // Removes the adapter's current header, which is not checked to be this holder's
            // contentView.
            if (headerAdapter.getHeaderViewsCount() > 0)
                headerAdapter.removeHeaderView(headerAdapter.getHeaderView());
        }
    }

    /**
     * 获取context.
     *
     * @return Context
     */
    protected Context getContext() {
        // Falls back to the view's context only when no activity was given.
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
