/*
 * Supplies the fixed server base address and the relative path for the package barcode scan
 * request.
 */
package cn.fenvonix.easy_work.request;

public class HttpConstants {
    /**
     * 服务器地址
     */
    public static String getServerAddress() {
        return "https://server.example/dj_butlet_api";
    }

    /**
     * 复核
     */
    public static String URL_PACKAGE_SCAN_BARCODE = "/package/scanBarcode";
}
