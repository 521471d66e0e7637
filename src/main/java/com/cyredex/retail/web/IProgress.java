/*
 * Single-method callback for the web container's load progress.
 */
package com.cyredex.retail.web;

/**
 * 页面加载进度，0 到 100
 */
public interface IProgress {
    void progress(int progress);
}
