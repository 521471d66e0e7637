/*
 * A Serializable holder for a result code and two BtBean lists, data and pairData, with accessors
 * and a toString that prints all three.
 */
package cn.fenvonix.flutter.plugin.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BtResultBean implements Serializable {

    private int code;
    /**
     * Both lists start empty, so the getters return non-null lists until a setter stores null. The
     * setters keep the passed list itself rather than a copy.
     */
    private List<BtBean> data = new ArrayList<>();
    private List<BtBean> pairData = new ArrayList<>();

    public List<BtBean> getPairData() {
        return pairData;
    }

    public void setPairData(List<BtBean> pairData) {
        this.pairData = pairData;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<BtBean> getData() {
        return data;
    }

    public void setData(List<BtBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BtResultBean{" +
                "code=" + code +
                ", data=" + data +
                ", pairData=" + pairData +
                '}';
    }
}
