/*
 * Activity base class that shows a pull-to-refresh sliding list by forwarding each list operation
 * to a BaseSlideListView helper. The helper handles setup, data and refresh. The subclass supplies
 * item layouts, view holders and click handling through IListView.
 */
package cn.fenvonix.base.app;

import cn.fenvonix.widget.SlideListView;
import cn.fenvonix.widget.pullRefresh.PullToRefreshBase;

import java.util.List;

/**
 * Activity的基类（可侧滑ListView）
 */
public abstract class BaseSlideListActivity<T, H> extends BaseActivity implements IListView<T, H, SlideListView> {
    /**
     * The helper is built during field initialization, with this activity as both list callback
     * and host, so it already exists when any lifecycle method calls into it.
     */
    protected BaseListView mListViewImpl = new BaseSlideListView<>(this, this);

    @Override
    public int getViewTypeCount() {
        // Returning -1 makes the helper's adapter keep its default view types. Override this
        // method and getItemViewType together to use several item layouts.
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return -1;
    }

    @Override
    public void initData() {
        mListViewImpl.initData();
    }

    @Override
    public void initListener() {
        mListViewImpl.initListener();
    }

    @Override
    public void notifyDataSetChanged() {
        mListViewImpl.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        mListViewImpl.initView();
    }

    @Override
    public void addAll(List<T> list) {
        mListViewImpl.addAll(list);
    }

    @Override
    public void setListData(List<T> listData) {
        mListViewImpl.setListData(listData);
    }

    @Override
    public List<T> getListData() {
        return mListViewImpl.getListData();
    }

    @Override
    public void clear() {
        mListViewImpl.clear();
    }

    public PullToRefreshBase getPullView() {
        return mListViewImpl.getPullView();
    }

    @Override
    public int getContent() {
        return mListViewImpl.getContent();
    }

    @Override
    public int refreshViewId() {
        return 0;
    }

    @Override
    public SlideListView getListView() {
        // The cast holds because the helper is a BaseSlideListView, whose list type parameter is
        // SlideListView.
        return (SlideListView) mListViewImpl.getListView();
    }
}
