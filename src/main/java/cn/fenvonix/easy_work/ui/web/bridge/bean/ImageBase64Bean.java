package cn.fenvonix.easy_work.ui.web.bridge.bean;

import java.io.Serializable;

/**
 * Parameters of imageToBase64 (the image URL, the text and the icon drawn with it) and
 * its result, the image as base64.
 */
public class ImageBase64Bean implements Serializable {

    private String imageUrl;
    private String content;
    private String icon;
    private String base64;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }
}
