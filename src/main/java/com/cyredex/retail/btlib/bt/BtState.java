/*
 * Lists Bluetooth states, first whether the adapter is supported and powered on, then device
 * pairing progress from unbound to bound.
 */
package com.cyredex.retail.btlib.bt;

public enum BtState {
    /**
     * 蓝牙设备不支持
     */
    BT_STATE_UNSUPPORT,
    /**
     * 蓝牙设备未打开
     */
    BT_STATE_UNOPEN,
    /**
     * 蓝牙设备已打开
     */
    BT_STATE_OPEN,
    /**
     * 未绑定
     */
    BT_STATE_UNBIND,
    /**
     * 正在绑定
     */
    BT_STATE_BINDING,
    /**
     * 已绑定
     */
    BT_STATE_BINDED;
}
