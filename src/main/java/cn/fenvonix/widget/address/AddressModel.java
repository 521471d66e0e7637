/*
 * Address record with an id, a display name and an is_last flag, passable between components as a
 * Parcelable or through Java serialization.
 */
package cn.fenvonix.widget.address;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 地址信息
 */

public class AddressModel implements Parcelable, Serializable {

    private int id;
    private String name;
    private int is_last;

    public AddressModel() {
    }

    public AddressModel(int id, String name, int is_last) {
        this.id = id;
        this.name = name;
        this.is_last = is_last;
    }

    /**
     * Only the name is set; id and is_last stay 0.
     */
    public AddressModel(String name) {
        this.name = name;
    }

    /**
     * Reads fields in the order writeToParcel writes them, id, name, is_last; changing one order
     * without the other corrupts the values.
     */
    protected AddressModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        is_last = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AddressModel> CREATOR = new Creator<AddressModel>() {
        @Override
        public AddressModel createFromParcel(Parcel in) {
            return new AddressModel(in);
        }

        @Override
        public AddressModel[] newArray(int size) {
            return new AddressModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getIs_last() {
        return is_last;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_last(int is_last) {
        this.is_last = is_last;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(is_last);
    }
}
