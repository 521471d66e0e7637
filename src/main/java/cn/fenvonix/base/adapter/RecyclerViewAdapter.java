/*
 * Adapts a list to a RecyclerView by delegating to an IListViewCreator. onCreateViewHolder
 * inflates the creator's layout for the view type and lets the creator build a holder, which must
 * be a RecyclerView.ViewHolder. onBindViewHolder passes the item at the position, with that
 * holder, to the creator's update method.
 */
package cn.fenvonix.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * @param <T> 列表项数据类型
 * @param <H> 列表项视图缓存类型
 */
public class RecyclerViewAdapter<T,H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    private List<T> dataList = null;
    private LayoutInflater inflater;

    private Context context = null;
    //UI 加载工具
    private IListViewCreator<T,H> viewCreator = null;


    protected void setViewCreator(IListViewCreator<T,H> viewCreator) {
        this.viewCreator = viewCreator;
    }

    public RecyclerViewAdapter(Context context, List<T> dataList,IListViewCreator<T,H> viewCreator) {
        this.context = context;
        this.viewCreator =viewCreator;
        this.dataList=dataList;
        this.inflater = LayoutInflater.from(this.context);

    }

    public Context getContext() {
        return this.context;
    }


    @Override
    public int getItemCount() {
        // The count is read straight from the list, so the list must not be null.
        return this.dataList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (this.viewCreator != null)
            this.viewCreator.updateViewAndData(position, dataList.get(position), (H) holder);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewCreator != null) {
            int layout = viewCreator.getContentView(viewType);
            // Inflating against the parent without attaching lets RecyclerView add the view
            // itself, while the layout's root still gets the parent's layout parameters.
            View mItemView = inflater.inflate(layout, parent, false);
            holder = viewCreator.getViewHolder(mItemView, viewType);
        }
        return holder;
    }
}
