/*
 * Describes one goods line of a packing order and collects its scans. Every field is filled
 * through setters; the scan state lives in scanNum for count goods and in scanWeights for weight
 * goods, with hadScaned as a separate flag. getTotalWeight folds the scanned weight strings into
 * one number using BigDecimal, so the decimal text is added exactly and only the final result
 * becomes a double.
 */
package cn.fenvonix.easy_work.model.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One goods line of the order being packed. Count goods (saleUnitType 1) count scans in scanNum;
 * weight goods (saleUnitType 3) keep each scanned weight, as text, in scanWeights.
 * Final, so Kotlin's List<PackageBean> reaches Java as List<PackageBean> without a wildcard.
 */
public final class PackageBean implements Serializable {

    private String orderNo;
    private String barcode;
    private String productName;
    private String productImageUrl;
    private String unitPrice;
    private int saleUnitType;
    private int saleNum;
    private int pickingNum;
    private int scanNum;
    private String serviceId;
    private String serviceName;
    private String weight;
    private String maxScanWeight;
    /**
     * Both lists start empty rather than null; getTotalWeight iterates scanWeights directly, so
     * setScanWeights must not be given null.
     */
    private List<String> itemWeightList = new ArrayList<>();
    private List<String> scanWeights = new ArrayList<>();
    private boolean hadScaned;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public int getSaleUnitType() {
        return saleUnitType;
    }

    public void setSaleUnitType(int saleUnitType) {
        this.saleUnitType = saleUnitType;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    public int getPickingNum() {
        return pickingNum;
    }

    public void setPickingNum(int pickingNum) {
        this.pickingNum = pickingNum;
    }

    public int getScanNum() {
        return scanNum;
    }

    public void setScanNum(int scanNum) {
        this.scanNum = scanNum;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getMaxScanWeight() {
        return maxScanWeight;
    }

    public void setMaxScanWeight(String maxScanWeight) {
        this.maxScanWeight = maxScanWeight;
    }

    public List<String> getItemWeightList() {
        return itemWeightList;
    }

    public void setItemWeightList(List<String> itemWeightList) {
        this.itemWeightList = itemWeightList;
    }

    public List<String> getScanWeights() {
        return scanWeights;
    }

    public void setScanWeights(List<String> scanWeights) {
        this.scanWeights = scanWeights;
    }

    public boolean isHadScaned() {
        return hadScaned;
    }

    public void setHadScaned(boolean hadScaned) {
        this.hadScaned = hadScaned;
    }

    /**
     * Sum of the weights scanned so far; entries that are no number count as 0.
     */
    public double getTotalWeight() {
        // BigDecimal adds the decimal text exactly: scans "0.1" and "0.2" sum to 0.3, where
        // doubles would give 0.30000000000000004.
        BigDecimal total = BigDecimal.ZERO;
        for (String scanWeight : scanWeights) {
            try {
                // trim lets " 1.25 " parse; a null entry throws NullPointerException and text such
                // as "abc" throws NumberFormatException, and both are caught below, so such
                // entries add nothing.
                total = total.add(new BigDecimal(scanWeight.trim()));
            } catch (Exception ignored) {
            }
        }
        // The only conversion to double happens here, once, on the exact sum.
        return total.doubleValue();
    }
}
