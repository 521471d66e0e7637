package com.cyredex.retail.web.impl;

/**
 * 描述：网页标题监听
 */

public interface IWebTitleListener {
    /**
     * 功能：填充页面的title
     */
    public void onTitle(String title);
}
