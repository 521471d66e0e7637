package cn.fenvonix.widget.adFlipper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView form of SimpleListAdapter. Subclasses override setViewValue to fill each view.
 */
public class SimpleRecyclerListAdapter<T> extends RecyclerView.Adapter<SimpleRecyclerListAdapter.SimpleViewHolder> {

    /**
     * context
     */
    private Context context;
    /**
     * layout inflater
     */
    private LayoutInflater inflater;
    /**
     * put the field names relative to the current view id
     */
    private String[] fieldNames;
    /**
     * items
     */
    private List<T> items;
    /**
     * put the control ID
     */
    private int[] viewIds;
    /**
     * item layout
     */
    private int layoutRes;

    /**
     * construct
     *
     * @param context context
     * @param items   items
     * @param layout  layout
     */
    public SimpleRecyclerListAdapter(Context context, List<T> items, int layout,
                                     String[] fieldNames, int[] viewIds) {
        this.context = context;
        this.items = items;
        this.layoutRes = layout;
        this.fieldNames = fieldNames;
        this.viewIds = viewIds;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so AdFlipperView.run skips scrolling.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder simpleViewHolder, int position) {
        // Only called for positions below getItemCount(), so items is non-null here.
        simpleViewHolder.processView(this, items.get(position), position);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new SimpleViewHolder<T>(LayoutInflater.from(context).inflate(layoutRes,
                viewGroup, false), fieldNames, viewIds);
    }


    /**
     * set View value</p>
     *
     * @param view      need to set
     * @param value     value is applied to view
     * @param viewId    view viewId
     * @param itemIndex index relative to the items List
     * @return false or true
     */
    public boolean setViewValue(View view, T value, int viewId, int itemIndex) {
        // The default binds nothing. processView does not read the return value.
        return false;
    }

    /**
     * holds the views found by the control IDs
     */
    public static class SimpleViewHolder<T> extends RecyclerView.ViewHolder {
        /**
         * view list
         */
        List<View> views = new ArrayList<View>();
        /**
         * value list
         */
        List<Object> values = new ArrayList<Object>();
        /**
         * fieldNames
         */
        private String[] fieldNames;
        /**
         * viewIds
         */
        private int[] viewIds;

        /**
         * construction
         *
         * @param itemView  itemView
         * @param fieldName fieldName
         * @param vIds      vIds
         */
        public SimpleViewHolder(View itemView, String[] fieldName, int[] vIds) {
            // Views are looked up once per holder. processView's views.get(i) depends on this
            // order matching viewIds.
            super(itemView);
            views.clear();
            values.clear();

            this.fieldNames = fieldName;
            this.viewIds = vIds;

            if (viewIds != null && viewIds.length > 0) {
                for (int i = 0; i < viewIds.length; i++) {
                    View view = itemView.findViewById(viewIds[i]);
                    views.add(view);
                }
            }

        }

        /**
         * according to a field name of a field member reflect through
         * returnField field reflection
         *
         * @param cls the class the field belongs to
         * @param fn  field name
         * @return Field field
         */
        public Field getField(Class cls, String fn) {
            Field field = null;
            try {
                // Only fields declared on the item's own class are found. An unknown name returns
                // null.
                field = cls.getDeclaredField(fn);
                field.setAccessible(true);
            } catch (NoSuchFieldException e) {
            }
            return field;
        }

        /**
         * get the value of field member belonging to the field, the field belongs to the object obj
         *
         * @param f   field
         * @param obj and the Field corresponding to the object
         * @return the value of the field in the given object
         */
        public Object getValue(Field f, Object obj) {
            Object value = null;
            // An access failure yields null rather than an exception.
            try {
                value = f != null ? f.get(obj) : null;
            } catch (IllegalAccessException e) {
            }

            return value;
        }

        /**
         * get the value of item</p>
         *
         * @param simpleRecyclerListAdapter adapter receiving the values
         * @param t                         item
         * @param itemIndex                 index relative to the items List
         */
        public void processView(SimpleRecyclerListAdapter<T> simpleRecyclerListAdapter, T t, int itemIndex) {
            if (viewIds != null && viewIds.length > 0) {
                for (int i = 0; i < viewIds.length; i++) {
                    View itemView = views.get(i);
                    // Same rules as SimpleListAdapter: a named field goes to view i, and a null or
                    // missing name skips that view.
                    if (fieldNames != null && i < fieldNames.length
                            && fieldNames[i] != null) {
                        Field field = getField(t.getClass(), fieldNames[i]);
                        if (simpleRecyclerListAdapter != null) {
                            // The cast to T is unchecked, so setViewValue receives the raw field
                            // value typed as T.
                            simpleRecyclerListAdapter.setViewValue(itemView, (T) getValue(field, t), viewIds[i], itemIndex);
                        }
                    } else if (fieldNames == null || fieldNames.length == 0) {
                        if (simpleRecyclerListAdapter != null) {
                            // With no field names, every view receives the whole item.
                            simpleRecyclerListAdapter.setViewValue(itemView, t, viewIds[i], itemIndex);
                        }
                    }
                }
            }
        }

    }

}
