/*
 * Holds chooseImage's parameters as the web page sends them; maxSize and maxPickCount arrive as
 * text, so whoever reads them must parse them and handle blank or non-numeric values.
 */
package cn.fenvonix.easy_work.ui.web.bridge.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Parameters of chooseImage: where to pick from, the size limit and how many images.
 */
public class ChooseImageBean implements Serializable {

    /**
     * Sources to pick from; null when the page sends none.
     */
    private List<String> types;
    private String maxSize;
    private String maxPickCount;

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public String getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(String maxSize) {
        this.maxSize = maxSize;
    }

    public String getMaxPickCount() {
        return maxPickCount;
    }

    public void setMaxPickCount(String maxPickCount) {
        this.maxPickCount = maxPickCount;
    }
}
