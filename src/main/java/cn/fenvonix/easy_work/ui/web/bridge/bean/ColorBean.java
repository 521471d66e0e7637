package cn.fenvonix.easy_work.ui.web.bridge.bean;

import java.io.Serializable;

/**
 * Parameters of setStatusBarStyle: 1 asks for dark status bar icons.
 */
public class ColorBean implements Serializable {

    private int style;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
