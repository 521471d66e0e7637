/*
 * Activity base for a RecyclerView list with pull-to-refresh. It passes every list operation to a
 * BaseGridView that is created in the constructor with this activity as both owner and host.
 * Subclasses supply the data handling through the IListView callbacks.
 */
package cn.fenvonix.base.app;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvonix.widget.pullRefresh.PullToRefreshBase;

import java.util.List;

public abstract class BaseGridActivity<T, H> extends BaseActivity implements IListView<T, H, RecyclerView> {
    /**
     * A BaseGridView, but typed as BaseListView, so all calls below go through the BaseListView
     * methods.
     */
    protected BaseListView mListViewImpl;

    public BaseGridActivity() {
        mListViewImpl = new BaseGridView(this, this);
    }

    @Override
    public void addAll(List<T> datas) {
        mListViewImpl.addAll(datas);
    }

    @Override
    public void clear() {
        mListViewImpl.clear();
    }

    @Override
    public int getContent() {
        return mListViewImpl.getContent();
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is returned here and from getViewTypeCount; refreshViewId's 0 likewise leaves the
        // choice of pull view to the delegate.
        return -1;
    }

    @Override
    public List<T> getListData() {
        return mListViewImpl.getListData();
    }

    @Override
    public RecyclerView getListView() {
        // The delegate's list view is cast to RecyclerView.
        return (RecyclerView) mListViewImpl.getListView();
    }

    public PullToRefreshBase getPullView() {
        return mListViewImpl.getPullView();
    }

    @Override
    public int getViewTypeCount() {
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
    public void initView() {
        mListViewImpl.initView();
    }

    @Override
    public void notifyDataSetChanged() {
        mListViewImpl.notifyDataSetChanged();
    }

    @Override
    public int refreshViewId() {
        return 0;
    }

    @Override
    public void setListData(List<T> datas) {
        mListViewImpl.setListData(datas);
    }

    public void setSupportHeadAndFoot(boolean support) {

    }
}
