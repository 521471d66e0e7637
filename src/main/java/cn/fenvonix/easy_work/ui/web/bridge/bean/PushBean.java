package cn.fenvonix.easy_work.ui.web.bridge.bean;

import java.io.Serializable;

/**
 * A push message: data (a message) or spw (a notification) holds a MsgDataBean as JSON text.
 */
public class PushBean implements Serializable {

    private String data;
    private String spw;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSpw() {
        return spw;
    }

    public void setSpw(String spw) {
        this.spw = spw;
    }

    /**
     * The message type t, which picks the alert sound.
     */
    public static class MsgDataBean implements Serializable {

        private String t;

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }
    }
}
