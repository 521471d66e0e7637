/*
 * Adapts a list of groups to an ExpandableListView, where each group holds its own child list
 * through IExList. When an IExListViewCreator is supplied, a row is inflated once and the holder
 * the creator builds is stored in the view's tag. On each later bind that holder is read back and
 * handed, with the data, to the creator's update methods. Without a creator, group and child
 * rendering fall to protected hooks meant for subclasses. Out-of-range child lookups give null or
 * zero rather than failing.
 */
package cn.fenvonix.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * @param <T>  控制器层级数据类型，需要实现IExList
 * @param <P>  控制器层级界面缓存类型
 * @param <K>  子类数据类型
 * @param <C>  子类界面缓存类型
 */
public class ExListViewAdapter<T extends IExList<K>,P,K,C > extends BaseExpandableListAdapter {

    private List<T> dataList=null;
    private LayoutInflater inflater;
    private Context context = null;
    private IExListViewCreator<T,P,K,C > viewCreator = null;
    //UI 加载工具
    private IExListViewCreator<T,P,K,C > getViewCreator(){
        return viewCreator;
     }

    public ExListViewAdapter(Context context, List<T> dataList, IExListViewCreator<T,P,K,C > viewCreator) {
        this.dataList = dataList;
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        this.viewCreator =viewCreator;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Gives null when the list is null, the group index is past the end, the group's child
        // list is null, or the child index is past that list; a group holding 3 children gives
        // null for child 3.
        return dataList != null && groupPosition < getGroupCount() && dataList.get(groupPosition).getList() != null &&
                childPosition < getChildrenCount(groupPosition) ? dataList.get(groupPosition).getList().get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Group 2, child 5 gives id 2005. Ids stay distinct only while every group has fewer than
        // 1000 children.
        return groupPosition * 1000 + childPosition;
    }

    /**
     * 本方法内部优先使用示图加载工具对界面数据进行加载
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        if(viewCreator!=null) {
            K child = (K) getChild(groupPosition, childPosition);
            C hold = null;
            if (convertView == null) {
                // getChildType returns 0 in the platform base class unless a subclass overrides
                // it, so by default each group uses a single child layout.
                int childType=getChildType(groupPosition, childPosition);
                int childLayout = viewCreator.getContentView(groupPosition,childType);


                // A layout id of 0 skips inflation and leaves convertView null, so the creator
                // builds its holder from null and no tag is stored.
                if (childLayout != 0) {

                    convertView = inflater.inflate(childLayout, null, false);
                }

                hold =viewCreator.getViewHolder(groupPosition,convertView,childType);

                if (convertView != null) {
                    convertView.setTag(hold);
                }

            } else {

                hold = (C) convertView.getTag();
            }

            viewCreator.updateViewAndData(groupPosition,childPosition, child, hold);


            return convertView;
        }else {
            // Without a creator, the child hook receives the same possibly null child and the
            // recycled view; by default it returns that view unchanged.
            return getChildView((K)getChild(groupPosition, childPosition), groupPosition, childPosition, isLastChild, convertView, parent);
        }
    }

    protected View getChildView(K itemEntity, int itemIndex, int childIndex, boolean isLastChild, View itemView, ViewGroup vg) {

        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null counts as having no children, so it expands to nothing.
        return dataList != null && groupPosition < dataList.size() && dataList.get(groupPosition).getList() != null ? dataList.get(groupPosition).getList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {

        return dataList != null ? dataList.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return this.dataList != null ? this.dataList.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {


        if(this.getViewCreator()!=null) {
            P holder=null;
            if (convertView == null) {
                int groupType=getGroupType(groupPosition);
                // The group type comes from getGroupType, which the base class answers with 0 by
                // default.
                int groupLayout = this.getViewCreator().getContentView(groupType);



                if (groupLayout != 0) {
                    convertView = inflater.inflate(groupLayout, null, true);
                }

                // Unlike the child branch, the group holder factory receives the layout id, not
                // the group type.
                holder =viewCreator.getViewHolder(convertView,groupLayout) ;

                if (convertView != null) {
                    convertView.setTag(holder);
                }

            } else {
                holder = ( P) convertView.getTag();
            }

            // The group passed on is null when the list is empty or the index is past its end, so
            // update code must accept a null group.
            getViewCreator().updateViewAndData(groupPosition, dataList != null && dataList.size() > 0 && groupPosition<dataList.size() ? dataList.get(groupPosition) : null, holder, isExpanded);
            return convertView;
        }else {

            return getGroupView((T)getGroup(groupPosition), groupPosition, isExpanded, convertView, parent);
        }




    }


    protected View getGroupView(T groupEntity, int groupIndex, boolean isExpanded, View itemView, ViewGroup parent) {

        return itemView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
