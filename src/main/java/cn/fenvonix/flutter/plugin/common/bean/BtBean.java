package cn.fenvonix.flutter.plugin.common.bean;

import java.io.Serializable;

/**
 * One Bluetooth device as Dart lists it: uuid is the device address, connect is "1" when the print
 * queue is connected to it, else "0".
 */
public class BtBean implements Serializable {

    private String name;
    private String uuid;
    private String connect;
    private boolean bonded;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getConnect() {
        return connect;
    }

    public void setConnect(String connect) {
        this.connect = connect;
    }

    public boolean isBonded() {
        return bonded;
    }

    public void setBonded(boolean bonded) {
        this.bonded = bonded;
    }

    @Override
    public String toString() {
        return "BtBean{" +
                "name='" + name + '\'' +
                ", uuid='" + uuid + '\'' +
                ", connect='" + connect + '\'' +
                ", bonded=" + bonded +
                '}';
    }
}
