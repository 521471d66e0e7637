/*
 * Shared list-screen logic that host activities and fragments delegate to: it owns the item list,
 * finds the pull-to-refresh view and forwards callbacks to the host. A host builds it with itself
 * as callback and as activity or fragment, then calls initView. initView locates the view,
 * registers this object for load and refresh, and has the subclass build its adapter in
 * initPullRefresh. Data mutators change the one list instance and then call notifyDataSetChanged;
 * forwarding methods return fallback values when no callback is set.
 */
package cn.fenvonix.base.app;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import cn.fenvonix.base.R;
import cn.fenvonix.base.adapter.IListViewCreator;
import cn.fenvonix.widget.pullRefresh.ILoad;
import cn.fenvonix.widget.pullRefresh.IRefresh;
import cn.fenvonix.widget.pullRefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListView<T, H, K extends PullToRefreshBase<V>, V extends View> implements IListView<T, H, V>, IView {
    /**
     * The same instance is handed to initPullRefresh, and each mutator here changes it in place
     * instead of reassigning the field.
     */
    private List<T> listData = new ArrayList<T>();
    private K pullRefreshView;
    private IListView<T, H, V> listCallback;
    /**
     * Each constructor sets only one of activity and fragment; lookups prefer the activity.
     */
    private Activity activity;
    private Fragment fragment;


    public BaseListView(IListView<T, H, V> listCallback, Activity activity) {
        this.listCallback = listCallback;
        this.activity = activity;
    }

    public BaseListView(IListView<T, H, V> listCallback, Fragment fragment) {
        this.listCallback = listCallback;
        this.fragment = fragment;
    }

    private View findViewInHost(int viewId) {
        if (activity != null) {
            return activity.findViewById(viewId);
        } else if (fragment != null) {
            // Relies on the fragment's root view, so a fragment host must call initView after that
            // view exists.
            return fragment.getView().findViewById(viewId);
        }
        return null;
    }

    @Override
    public void addAll(List<T> dataList) {
        // Null or empty input adds nothing but still sends a notification.
        if (dataList != null && dataList.size() > 0) {
            listData.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public H getViewHolder(View convertView, int position) {
        return listCallback != null ? listCallback.getViewHolder(convertView, position) : null;
    }

    @Override
    public void clear() {
        if (listData != null) {
            listData.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getContent() {
        return R.layout.base_listview;
    }

    @Override
    public int getContentView(int viewType) {
        return listCallback != null ? listCallback.getContentView(viewType) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return listCallback != null ? listCallback.getItemViewType(position) : -1;
    }

    @Override
    public List<T> getListData() {
        // Returns the live list; changes made through it are not followed by a notification.
        return listData;
    }

    public IListView<T, H, V> getListImpl() {
        return listCallback;
    }

    @Override
    public V getListView() {
        return pullRefreshView != null ? pullRefreshView.getPullView() : null;
    }

    public K getPullView() {
        return pullRefreshView;
    }

    @Override
    public int getViewTypeCount() {
        return listCallback != null ? listCallback.getViewTypeCount() : -1;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    protected abstract void initPullRefresh(final Activity activity, List<T> listData, IListViewCreator<T, H> iListViewCreator);

    @Override
    public void initView() {
        // The hosts shown return 0, which selects R.id.ptr_list; a nonzero id is looked up
        // instead.
        int id = refreshViewId();
        // After erasure this cast checks only against PullToRefreshBase.
        pullRefreshView = (K) findViewInHost(id == 0 ? R.id.ptr_list : id);
        if (pullRefreshView != null) {
            pullRefreshView.setLoadEnabled(true);
            pullRefreshView.setRefreshEnable(true);
            pullRefreshView.setOnLoadListener(this);
            pullRefreshView.setOnRefreshListener(this);
        }
        // A fragment host supplies its activity, which is null while the fragment is detached.
        initPullRefresh(activity != null ? activity : fragment == null ? null : fragment.getActivity(), listData, this);

    }

    @Override
    public void notifyDataSetChanged() {
        // The grid and recycler subclasses override this to refresh their adapter; here the call
        // goes back to the host.
        listCallback.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listCallback != null) {
            listCallback.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (listCallback != null) {
            return listCallback.onItemLongClick(parent, view, position, id);
        }
        return false;
    }

    @Override
    public void onLoad(ILoad<V> load) {
        if (listCallback != null) {
            listCallback.onLoad(load);
        }
    }

    @Override
    public void onRefresh(IRefresh<V> refresh) {
        if (listCallback != null) {
            listCallback.onRefresh(refresh);
        }
    }

    @Override
    public int refreshViewId() {
        return listCallback != null ? listCallback.refreshViewId() : 0;
    }

    @Override
    public void setListData(List<T> list) {
        // Copying first lets a caller pass getListData() itself: with 3 items the copy keeps 3,
        // clear empties the list and addAll restores 3, whereas without the copy the list would
        // end empty. Null leaves the list empty.
        List<T> copy = list != null ? new ArrayList<T>(list) : null;
        listData.clear();
        if (copy != null && copy.size() > 0) {
            listData.addAll(copy);
        }
        notifyDataSetChanged();
    }

    @Override
    public void updateViewAndData(int position, T rawData, H viewHolder) {
        if (listCallback != null) {
            listCallback.updateViewAndData(position, rawData, viewHolder);
        }
    }



}
