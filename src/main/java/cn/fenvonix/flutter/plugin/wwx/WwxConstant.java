/*
 * String constants for the app id, agent id and schema of the WW login.
 */
package cn.fenvonix.flutter.plugin.wwx;

public class WwxConstant {
    public final static String APPID = "YOUR_WW_APPID";
    public final static String AGENTID = "YOUR_WW_AGENTID";
    public final static String SCHEMA = "YOUR_WW_SCHEMA";
}
