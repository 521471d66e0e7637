/*
 * Single-method callback that shows or hides a loading hint with its message.
 */
package com.cyredex.retail.web;

/**
 * 页面加载中的提示
 */
public interface IWebLoading {
    void showLoading(boolean show, String message);
}
