package cn.fenvonix.easy_work.ui.web.request;

import java.util.Map;

/**
 * A request the page asks the app to send, as Gson reads it from the page's JSON.
 */
public class CommonReq {
    private String url;
    private String method;
    private Map<String, Object> body;
    private Map<String, String> headers;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, Object> getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
