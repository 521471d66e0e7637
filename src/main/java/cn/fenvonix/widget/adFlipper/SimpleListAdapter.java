package cn.fenvonix.widget.adFlipper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * encapsulate the normal generic adapter</p>
 *
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {

    /**
     * LayoutInflater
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
    public SimpleListAdapter(Context context, List<T> items, int layout,
                             String[] fieldNames, int[] viewIds) {

        // fieldNames[i] and viewIds[i] are paired by index. The items list is stored as given, so
        // later changes to it show after notifyDataSetChanged.
        this.items = items;
        this.layoutRes = layout;
        this.fieldNames = fieldNames;
        this.viewIds = viewIds;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A holder is built only when a row is inflated. It caches the views for viewIds and is
        // reused through the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder != null) {
            holder.processView(convertView, position);
        }

        return convertView;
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
    public abstract boolean setViewValue(View view, T value, int viewId,
                                         int itemIndex);

    /**
     * holds the views found by the control IDs
     */
    class ViewHolder {
        /**
         * views has one entry per viewId, in the same order. An entry is null when the layout
         * lacks that id.
         */
        List<View> views = new ArrayList<View>();
        List<Object> values = new ArrayList<Object>();

        /**
         * construction
         *
         * @param view     view
         * @param position position
         */
        public ViewHolder(View view, int position) {
            views.clear();
            values.clear();
            if (viewIds != null && viewIds.length > 0) {
                for (int i = 0; i < viewIds.length; i++) {
                    View itemView = view.findViewById(viewIds[i]);
                    views.add(itemView);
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
            // getDeclaredField finds only fields declared on the class itself, not inherited ones.
            // An unknown name returns null.
            Field field = null;
            try {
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
            // An access failure yields null rather than an exception.
            Object value = null;
            try {
                if (f != null) {
                    value = f.get(obj);
                }
            } catch (IllegalAccessException e) {
            }

            return value;
        }

        /**
         * get the value of item</p>
         *
         * @param view     view
         * @param position index relative to the items List
         */
        public void processView(View view, int position) {
            if (viewIds != null && viewIds.length > 0) {
                for (int i = 0; i < viewIds.length; i++) {
                    View itemView = views.get(i);
                    // When fieldNames is given, view i receives the value of field fieldNames[i]
                    // of the item. A null name, or an index past the end of fieldNames, skips that
                    // view.
                    if (fieldNames != null && i < fieldNames.length
                            && fieldNames[i] != null) {
                        Field field = getField(items.get(position).getClass(), fieldNames[i]);
                        // The cast to T is unchecked, so setViewValue receives the raw field value
                        // typed as T.
                        setViewValue(itemView, (T) getValue(field, items.get(position)), viewIds[i], position);
                    } else if (fieldNames == null || fieldNames.length == 0) {
                        // With no field names, every view receives the whole item.
                        setViewValue(itemView, items.get(position), viewIds[i], position);
                    }

                }
            }
        }
    }

}
