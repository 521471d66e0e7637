package cn.fenvonix.easy_work.ui.web.bridge.bean;

import java.io.Serializable;

/**
 * Parameters of playAudio: the sound to play.
 */
public class AudioBean implements Serializable {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
