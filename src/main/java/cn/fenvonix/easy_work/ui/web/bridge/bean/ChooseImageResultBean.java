/*
 * Describes one picked image in the answer to chooseImage: its local path, file name, suffix and
 * size. All four are strings, including the size, so the page receives every value as text.
 */
package cn.fenvonix.easy_work.ui.web.bridge.bean;

import java.io.Serializable;

/**
 * One chosen image as chooseImage answers it; size is in KB.
 */
public class ChooseImageResultBean implements Serializable {

    private String path;
    private String fileName;
    private String suffixName;
    /**
     * Held as text, not a number; whoever fills it decides the formatting of the KB value.
     */
    private String size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSuffixName() {
        return suffixName;
    }

    public void setSuffixName(String suffixName) {
        this.suffixName = suffixName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
