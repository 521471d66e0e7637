/*
 * A Fragment base that delegates its list screen to a BaseAbsListView created with itself as
 * callback and as host fragment. Setup, data and view calls forward to that helper, while the
 * helper turns to this fragment for item types, holders and view ids and passes clicks, loads and
 * refreshes back. In BaseListView, view lookups for a fragment host go through the fragment's root
 * view, so initView has to run after that view exists.
 */
package cn.fenvonix.base.app;

import android.widget.ListView;

import cn.fenvonix.widget.pullRefresh.PullToRefreshBase;

import java.util.List;

public abstract class BaseListFragment<T, H>
        extends BaseFragment implements IListView<T, H,ListView> {
    protected BaseListView mListViewImpl = new BaseAbsListView(this, this);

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
    public ListView getListView() {
        // The raw BaseListView field yields a plain View, hence the cast.
        return (ListView) mListViewImpl.getListView();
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
}
