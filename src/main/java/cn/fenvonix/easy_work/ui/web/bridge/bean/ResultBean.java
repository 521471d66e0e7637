package cn.fenvonix.easy_work.ui.web.bridge.bean;

import java.io.Serializable;

/**
 * Wraps a push message, as JSON text, for the page.
 */
public class ResultBean implements Serializable {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
