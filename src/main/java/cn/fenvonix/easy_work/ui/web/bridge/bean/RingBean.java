/*
 * Plain serializable holder for two string choices, a business type and a picking type, read and
 * written through getters and setters. The public constants give the accepted values for each
 * field.
 */
package cn.fenvonix.easy_work.ui.web.bridge.bean;

import java.io.Serializable;

/**
 * Fields start as null until the setters run; nothing here checks that a value matches one of the
 * constants.
 */
public class RingBean implements Serializable{
    private String businessType; // 表示判断属于外卖
    private String pickingType;     // 表示拣货还是在打包

    public static final String BUSINESS_TYPE_DAOJIA = "daojia";     // 外卖

    public static final String BUSINESS_TYPE_ENTERPRISE = "enterprise";    // 企业订单

    public static final String PICKING_TYPE_PACKING = "packing";           // 打包

    public static final String PICKING_TYPE_PICKING = "picking";         // 拣货

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getPickingType() {
        return pickingType;
    }

    public void setPickingType(String pickingType) {
        this.pickingType = pickingType;
    }
}
