package cn.fenvonix.easy_work.model.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * What the page hands to the packing scan: the order's goods, the URL that resolves unknown
 * barcodes and the headers that request carries.
 */
public class ScanSeriesBean implements Serializable {

    private List<PackageBean> list;
    private String url;
    private Map<String, String> header;

    public List<PackageBean> getList() {
        return list;
    }

    public void setList(List<PackageBean> list) {
        this.list = list;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }
}
