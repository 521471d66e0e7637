/*
 * Sends an order number and a scanned barcode as a JSON body to a URL chosen by the caller, and
 * expects a ScanBarcodeEntity back.
 */
package cn.fenvonix.easy_work.model;

import cn.fenvonix.core.http.HttpCallback;
import cn.fenvonix.easy_work.model.entity.ScanBarcodeEntity;

import java.util.HashMap;
import java.util.Map;

public class ScanBarcodeModel extends BaseModel<ScanBarcodeEntity> {
    private String url;

    public ScanBarcodeModel(HttpCallback<ScanBarcodeModel, ScanBarcodeEntity> callback, String orderNo, String code) {
        super(callback);
        Map<String, Object> json = new HashMap<>();
        json.put("orderNo", orderNo);
        json.put("barcode", code);
        addJsonParam(json);
    }

    @Override
    public Class<ScanBarcodeEntity> getClazz() {
        return ScanBarcodeEntity.class;
    }

    /**
     * Must be called before the request starts, because the full URL comes only from this field.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getServerAddress() {
        return url;
    }

    /**
     * Empty, so the URL given to setUrl is used as the whole address.
     */
    @Override
    public String getRequestPath() {
        return "";
    }
}
