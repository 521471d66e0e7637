/*
 * Adapts a flat list to a ListView. With an IListViewCreator, each row is inflated once, its
 * holder is kept in the view's tag, and the row is rebound through the creator. Without one, the
 * protected getView hook draws the row. The creator comes from the constructor, or a subclass can
 * supply it later through setViewCreator.
 */
package cn.fenvonix.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * @param <T> 列表项数据类型
 * @param <H> 列表项视图缓存类型
 */
public class ListViewAdapter<T,H> extends BaseAdapter {

    private List<T> dataList = null;
    private LayoutInflater mInflater;
    private Context context = null;
    //UI 加载工具
    private IListViewCreator<T,H> viewCreator =null;


    protected void setViewCreator(IListViewCreator<T,H> viewCreator) {
        this.viewCreator = viewCreator;
    }

    public ListViewAdapter(Context context, List<T> dataList) {
        this.dataList = dataList;
        this.context = context;
        this.mInflater = LayoutInflater.from(this.context);

    }

    public ListViewAdapter(Context context, List<T> dataList,IListViewCreator<T,H> viewCreator) {
        this.dataList = dataList;
        this.context = context;
        this.viewCreator =viewCreator;
        this.mInflater = LayoutInflater.from(this.context);

    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public int getCount() {
        return this.dataList != null ? this.dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.dataList != null ? this.dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(viewCreator!=null) {
            H hold = null;
            if (convertView == null) {

                // getItemViewType is 0 by default in BaseAdapter; a subclass that overrides it
                // gets one layout per type from the creator.
                int viewType = getItemViewType(position);
                int layout = viewCreator.getContentView(viewType);
                if (layout != 0) {
                    // A layout of 0 leaves convertView null, and the creator is then asked for a
                    // holder built from a null view.
                    convertView = mInflater.inflate(layout, null, true);
                }


                hold = viewCreator.getViewHolder(convertView,viewType);
                if (convertView != null)
                    convertView.setTag(hold);
            } else {
                hold =(H) convertView.getTag();
            }
            // A missing item reaches the creator as null instead of raising an index error.
            viewCreator.updateViewAndData(position, dataList!=null && dataList.size()>0 && position<dataList.size() ? dataList.get(position) : null, hold);
            return convertView;
        }else {
            // The default hook returns the recycled view unchanged, so a subclass without a
            // creator must override it to draw anything.
            return getView(dataList!=null && dataList.size()>0 ? dataList.get(position) : null, position, convertView, parent);
        }
    }


    protected View getView(T itemEntity, int itemIndex, View itemView, ViewGroup vg) {
        return itemView;
    }
}
