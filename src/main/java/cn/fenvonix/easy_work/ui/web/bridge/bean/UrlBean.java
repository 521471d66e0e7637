package cn.fenvonix.easy_work.ui.web.bridge.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Parameters of viewGallery: the image URLs to preview; also the result of saving to the album.
 */
public class UrlBean implements Serializable {

    private ArrayList<String> urls;

    public ArrayList<String> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }
}
