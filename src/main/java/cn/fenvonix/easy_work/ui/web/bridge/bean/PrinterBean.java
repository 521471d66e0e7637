/*
 * Holds one printer's description as plain string fields that callers or a JSON library fill
 * through the setters; nothing is checked or derived, so each field stays null until it is set.
 */
package cn.fenvonix.easy_work.ui.web.bridge.bean;

import java.io.Serializable;

/**
 * One connected printer as connectedPrinterList reports it.
 */
public class PrinterBean implements Serializable {

    private String brand;
    private String name;
    private String type;
    /**
     * uuid and snCode are stored exactly as given; nothing here ties them to each other or checks
     * their format.
     */
    private String uuid;
    private String snCode;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSnCode() {
        return snCode;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }
}
