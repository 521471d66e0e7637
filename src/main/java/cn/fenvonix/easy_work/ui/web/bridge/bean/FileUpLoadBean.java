package cn.fenvonix.easy_work.ui.web.bridge.bean;

import java.io.Serializable;

/**
 * Parameters of chooseFile: the file types offered and the size limit.
 */
public class FileUpLoadBean implements Serializable {

    private String[] types;
    private String maxSize;

    public String[] getTypes() {
        return types;
    }

    public void setTypes(String[] types) {
        this.types = types;
    }

    public String getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(String maxSize) {
        this.maxSize = maxSize;
    }
}
