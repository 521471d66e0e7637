/*
 * Holds static values shared by the WeChat integration; two of them can change at runtime.
 */
package cn.fenvonix.easy_work.wxapi;

public  class Constants {


    /**
     * 缓存回调id
     */
    public  static String callbackId="";
    public  static String APP_CODE="";
    /**
     * 微信开发者ID
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
