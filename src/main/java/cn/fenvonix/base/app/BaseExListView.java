/*
 * Keeps a list of groups, each holding its own child list, and shows them in an ExpandableListView
 * inside a pull-to-refresh view. Every layout, view holder, binding, view-type and load/refresh
 * decision is forwarded to the owner, while this class owns the data list and the adapter.
 * initView must run before the list view or adapter exist; until then the data methods only change
 * the list and skip the notify. The adapter holds the same list object, so every change is made in
 * place and then followed by notifyDataSetChanged.
 */
package cn.fenvonix.base.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import cn.fenvonix.base.R;
import cn.fenvonix.base.adapter.ExListViewAdapter;
import cn.fenvonix.base.adapter.IExList;
import cn.fenvonix.base.adapter.IExListViewCreator;
import cn.fenvonix.widget.pullRefresh.ILoad;
import cn.fenvonix.widget.pullRefresh.IRefresh;
import cn.fenvonix.widget.pullRefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * @see ExListViewAdapter
 * @param <P> group
 * @param <V> group
 * @param <C> child
 * @param <H> child
 */
public class BaseExListView<P extends IExList<C>, V, C, H> implements IExListView<P, V, C, H, ExpandableListView> {

    /**
     * Receives every callback this class does not handle itself; a BaseExListFragment passes
     * itself here.
     */
    IExListView<P, V, C, H, ExpandableListView> owner;
    /**
     * The adapter is built on this exact list object, so it must never be reassigned; all setters
     * clear it and refill it instead.
     */
    private List<P> listData = new ArrayList<>();
    private ExListViewAdapter<P, V, C, H> adapter;
    /**
     * Only one of activity and fragment is set, depending on the constructor used; that choice
     * decides where views are searched and which Context the adapter gets.
     */
    private Activity activity;


    private Fragment fragment;
    private PullToRefreshBase pullView;

    public BaseExListView(IExListView owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public BaseExListView(IExListView owner, Fragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    /**
     * For a BaseFragment, getView returns the view its lifecycle inflated, so this lookup works
     * during onCreate, before onCreateView has returned. With neither host set, it returns null.
     */
    private View findViewById(int viewId) {
        if (activity != null) {
            return activity.findViewById(viewId);
        } else if (fragment != null) {
            return fragment.getView().findViewById(viewId);
        }
        return null;
    }

    /**
     * An out-of-range position is ignored. A group with no child list gets the passed list itself,
     * so later child changes act on the caller's list. The adapter is notified in every case once
     * it exists.
     */
    @Override
    public void addAll(int position, List<C> datas) {
        if (listData != null) {
            if (position >= 0 && position < listData.size()) {
                if (listData.get(position).getList() != null) {
                    listData.get(position).getList().addAll(datas);
                } else {
                    listData.get(position).setList(datas);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addAll(List<P> datas) {
        if (listData != null) {
            listData.addAll(datas);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        if (listData != null) {
            listData.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties one group's children but keeps the group itself; an out-of-range position changes
     * nothing.
     */
    @Override
    public void clear(int pos) {
        if (listData != null) {
            if (pos >= 0 && pos < listData.size()) {
                if (listData.get(pos).getList() != null) {
                    listData.get(pos).getList().clear();
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return owner.getChildItemViewType(groupPosition, childPosition);
    }

    @Override
    public int getChildViewTypeCount() {
        return owner.getChildViewTypeCount();
    }

    /**
     * The fragment wrapper returns this too, so the lifecycle inflates this fixed layout, which
     * holds the default pull view.
     */
    @Override
    public int getContent() {
        return R.layout.base_exlistview;
    }

    @Override
    public int getContentView(int groupPosition) {
        return owner.getContentView(groupPosition);
    }

    @Override
    public int getContentView(int groupPosition, int childPosition) {
        return owner.getContentView(groupPosition, childPosition);
    }

    @Override
    public int getGroupItemViewType(int position) {
        return owner.getGroupItemViewType(position);
    }

    @Override
    public int getGroupViewTypeCount() {
        return owner.getGroupViewTypeCount();
    }

    @Override
    public List<P> getListData() {
        return listData;
    }

    /**
     * Returns the live child list, not a copy, or null when pos is past the end.
     */
    @Override
    public List<C> getListData(int pos) {
        if (listData != null && pos < listData.size()) {
            return listData.get(pos).getList();
        }
        return null;
    }

    /**
     * Null until initView has found the pull view.
     */
    @Override
    public ExpandableListView getListView() {
        if (pullView != null) {
            return (ExpandableListView) pullView.getPullView();
        }
        return null;
    }

    public PullToRefreshBase getPullView() {
        return pullView;
    }

    @Override
    public H getViewHolder(int groupPosition, View convertView, int childPosition) {
        return owner.getViewHolder(groupPosition, convertView, childPosition);
    }

    @Override
    public V getViewHolder(View convertView, int groupPosition) {
        return owner.getViewHolder(convertView, groupPosition);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    /**
     * With refreshViewId() at 0 the default R.id.ptr_list is used, otherwise the owner's id. Load
     * and refresh are turned on and both point here, and from here they go on to the owner.
     */
    @Override
    public void initView() {
        int id = refreshViewId();
        pullView = (PullToRefreshBase) findViewById(id == 0 ? R.id.ptr_list : id);
        if (pullView != null) {
            pullView.setLoadEnabled(true);
            pullView.setRefreshEnable(true);
            pullView.setOnLoadListener(this);
            pullView.setOnRefreshListener(this);
        }

        // In fragment mode the context is the fragment's activity, which is null if the fragment
        // is not attached.
        Context context = null;
        if (activity != null) {
            context = activity;
        } else if (fragment != null) {
            context = fragment.getActivity();
        }

        // The creator bridges the adapter's untyped calls to the typed methods here, casting data
        // and holders back to C, H, P and V without checks.
        adapter = new ExListViewAdapter<P, V, C, H>(context, listData, new IExListViewCreator() {
            @Override
            public int getContentView(int groupPosition) {
                return BaseExListView.this.getContentView(groupPosition);
            }

            @Override
            public int getContentView(int groupPosition, int childPosition) {
                return BaseExListView.this.getContentView(groupPosition, childPosition);
            }

            @Override
            public Object getViewHolder(int groupPosition, View convertView, int childPosition) {
                return BaseExListView.this.getViewHolder(groupPosition, convertView, childPosition);
            }

            @Override
            public Object getViewHolder(View convertView, int groupPosition) {
                return BaseExListView.this.getViewHolder(convertView, groupPosition);
            }

            @Override
            public void updateViewAndData(int groupPosition, int childPosition, Object data, Object viewHolder) {
                BaseExListView.this.updateViewAndData(groupPosition, childPosition, (C) data, (H) viewHolder);
            }

            @Override
            public void updateViewAndData(int groupPosition, Object data, Object viewHolder, boolean isExpanded) {
                BaseExListView.this.updateViewAndData(groupPosition, (P) data, (V) viewHolder, isExpanded);
            }
        }) {
            // 0 from the owner means "use the adapter's default"; any other value is taken as the
            // type. For example, an owner returning 2 gets type 2, while 0 gives
            // super.getChildType. The three overrides below follow the same rule for counts and
            // group types.
            @Override
            public int getChildType(int groupPosition, int childPosition) {
                int childItemViewType = owner.getChildItemViewType(groupPosition, childPosition);
                if (childItemViewType == 0) {
                    return super.getChildType(groupPosition, childPosition);
                } else {
                    return childItemViewType;
                }
            }

            @Override
            public int getChildTypeCount() {
                int childViewTypeCount = owner.getChildViewTypeCount();
                if (childViewTypeCount == 0) {
                    return super.getChildTypeCount();
                } else {
                    return childViewTypeCount;
                }
            }

            @Override
            public int getGroupType(int groupPosition) {
                int groupItemViewType = owner.getGroupItemViewType(groupPosition);
                if (groupItemViewType == 0) {
                    return super.getGroupType(groupPosition);
                } else {
                    return groupItemViewType;
                }
            }

            @Override
            public int getGroupTypeCount() {
                int groupViewTypeCount = owner.getGroupViewTypeCount();
                if (groupViewTypeCount == 0) {
                    return super.getGroupTypeCount();
                } else {
                    return groupViewTypeCount;
                }
            }
        };

        // If no pull view was found, the adapter is built but never attached to a list view.
        if (pullView != null) {
            ((ExpandableListView)pullView.getPullView()).setAdapter(adapter);
        }

    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoad(ILoad<ExpandableListView> item) {
        owner.onLoad(item);
    }

    @Override
    public void onRefresh(IRefresh<ExpandableListView> item) {
        owner.onRefresh(item);
    }

    /**
     * Without an owner, 0 selects the default pull view id.
     */
    @Override
    public int refreshViewId() {
        return owner != null ? owner.refreshViewId() : 0;
    }

    /**
     * The new data is copied before the clear because the caller may pass back the list from
     * getListData(pos); clearing that list first would leave nothing to add. A null child list
     * instead takes the passed list as is.
     */
    @Override
    public void setListData(int pos, List<C> datas) {
        if (listData != null && pos >= 0 && pos < listData.size()) {
            if (listData.get(pos).getList() != null) {
                List<C> copy = new ArrayList<>(datas);
                listData.get(pos).getList().clear();
                listData.get(pos).getList().addAll(copy);
            } else {
                listData.get(pos).setList(datas);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same copy-then-refill as above, so passing back getListData() keeps its items. The list
     * object stays the same because the adapter holds it.
     */
    @Override
    public void setListData(List<P> datas) {
        if (listData != null) {
            List<P> copy = new ArrayList<>(datas);
            listData.clear();
            listData.addAll(copy);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateViewAndData(int groupPosition, int childPosition, C data, H viewHolder) {
         owner.updateViewAndData(groupPosition, childPosition, data, viewHolder);
    }

    @Override
    public void updateViewAndData(int groupPosition, P data, V viewHolder, boolean isExpanded) {
        owner.updateViewAndData(groupPosition, data, viewHolder, isExpanded);
    }
}
