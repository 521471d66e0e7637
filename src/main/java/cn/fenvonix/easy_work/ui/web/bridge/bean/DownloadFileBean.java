/*
 * Holds the single URL the page passes to downloadFile, as a Serializable bean.
 */
package cn.fenvonix.easy_work.ui.web.bridge.bean;

import java.io.Serializable;

/**
 * Parameters of downloadFile: the file's URL.
 */
public class DownloadFileBean implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
