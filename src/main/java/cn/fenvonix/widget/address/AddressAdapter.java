/*
 * Lists AddressModel names and marks one as chosen: a row counts as selected when its id equals
 * the id of the item at selectedPosition, and it then gets the highlight color, is disabled and
 * shows the check mark. The list and the selection change only through the notifyDataChanged
 * methods, which redraw every row.
 */
package cn.fenvonix.widget.address;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvonix.widget.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter {


    private List<AddressModel> addresses;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    /**
     * -1 keeps the image the item layout defines; only a positive resource id replaces it.
     */
    private int checkMarkRes = -1;

    public void clearDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public AddressModel getItem(int position) {

        // Returns null when the list is empty or null.
        return addresses != null && addresses.size() > 0 ? addresses.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_address_item, parent, false);
            holder = new Holder();
            holder.nameView = convertView.findViewById(R.id.textView);
            holder.checkMark = convertView.findViewById(R.id.imageViewCheckMark);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        AddressModel addressModel = getItem(position);
        holder.nameView.setText(addressModel.getName());
        // Matching is by id, not by row: with selectedPosition 2 holding id 7, every row whose id
        // is 7 is highlighted.
        boolean isposition = selectedPosition != -1 && addresses.get(selectedPosition).getId() == addressModel.getId();
        holder.nameView.setEnabled(!isposition);
        holder.nameView.setTextColor(isposition ? holder.nameView.getContext().getResources().getColor(R.color.widget_textColor_F0B400) : holder.nameView.getContext().getResources().getColor(R.color.widget_textColor_32));
        holder.checkMark.setVisibility(!isposition ? View.GONE : View.VISIBLE);
        // Applied on every bind, so a changed resource reaches recycled rows on the next refresh.
        if (checkMarkRes > 0) {
            holder.checkMark.setImageResource(checkMarkRes);
        }
        return convertView;
    }

    public void notifyDataChanged(int index) {
        this.selectedPosition = index;
        notifyDataSetChanged();
    }

    public void notifyDataChanged(List<AddressModel> addresses, int index) {
        this.addresses = addresses;
        this.selectedPosition = index;
        notifyDataSetChanged();
    }

    static class Holder {
        TextView nameView;
        ImageView checkMark;
    }

    public void setItemRes(int checkMarkRes) {
        this.checkMarkRes = checkMarkRes;
    }
}
