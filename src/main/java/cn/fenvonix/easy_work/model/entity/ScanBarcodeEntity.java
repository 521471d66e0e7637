/*
 * Extends BaseEntity with the list of goods the server matched to a scanned barcode, each given as
 * a DataBean with the barcode, a scan weight as text and a product image URL.
 */
package cn.fenvonix.easy_work.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer to a scanned barcode: the goods the server found for it.
 */
public class ScanBarcodeEntity extends BaseEntity {

    /**
     * Stays null unless set, so an answer without a data field yields null rather than an empty
     * list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String barcode;
        private String scanWeight;
        private String productImageUrl;

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getScanWeight() {
            return scanWeight;
        }

        public void setScanWeight(String scanWeight) {
            this.scanWeight = scanWeight;
        }

        public String getProductImageUrl() {
            return productImageUrl;
        }

        public void setProductImageUrl(String productImageUrl) {
            this.productImageUrl = productImageUrl;
        }
    }
}
