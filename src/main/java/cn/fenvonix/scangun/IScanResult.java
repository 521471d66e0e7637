/*
 * Callback that receives each decoded barcode string from a scanner.
 */
package cn.fenvonix.scangun;

public interface IScanResult {

    void onResult(String result);
}
