/*
 * Callback through which a scanner passes each result string.
 */
package com.cyredex.retail.scangun;

/**
 * 处理扫描结果接口
 */
public interface IScanResult {
    void onResult(String result);
}
