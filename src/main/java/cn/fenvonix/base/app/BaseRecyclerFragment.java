/*
 * A Fragment base that shows a pull-to-refresh RecyclerView by delegating to a BaseRecyclerView
 * created with itself as callback and host fragment. Lifecycle, data and view calls pass to the
 * helper, which calls back here for item types, holders and view ids and for clicks, loads and
 * refreshes. refreshViewId returning 0 selects the default pull view id, and -1 from
 * getItemViewType selects the adapter's own type.
 */
package cn.fenvonix.base.app;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvonix.widget.pullRefresh.PullToRefreshBase;

import java.util.List;

public abstract class BaseRecyclerFragment<T, H>
        extends BaseFragment implements IListView<T, H, RecyclerView> {
    protected BaseListView mListViewImpl = new BaseRecyclerView(this, this);

    @Override
    public void addAll(List<T> dataList) {
        mListViewImpl.addAll(dataList);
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
    public void initView() {
        mListViewImpl.initView();
    }

    @Override
    public int refreshViewId() {
        return 0;
    }

    @Override
    public void setListData(List<T> list) {
        mListViewImpl.setListData(list);
    }

    @Override
    public int getContent() {
        return mListViewImpl.getContent();
    }

    @Override
    public List<T> getListData() {
        return mListViewImpl.getListData();
    }

    public PullToRefreshBase getPullView() {
        return mListViewImpl.getPullView();
    }

    @Override
    public RecyclerView getListView() {
        return (RecyclerView) mListViewImpl.getListView();
    }

    @Override
    public void clear() {
        mListViewImpl.clear();
    }

    @Override
    public void notifyDataSetChanged() {
        mListViewImpl.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return -1;
    }

    /**
     * Must be called before initView, since the helper picks the plain or header-and-footer
     * adapter only then; the instanceof check guards against another helper in the field.
     */
    public void setSupportHeadAndFoot(boolean supportHeadAndFoot) {
        if (mListViewImpl instanceof BaseRecyclerView) {
            ((BaseRecyclerView) mListViewImpl).setSupportHeadAndFoot(supportHeadAndFoot);
        }

    }
}
