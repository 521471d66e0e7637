/*
 * Shared status maps returned to Flutter, each holding only a "code" entry set by the static
 * initializer.
 */
package cn.fenvonix.flutter.plugin;

import java.util.HashMap;
import java.util.Map;

public class PluginConstants {
    /**
     * These maps are public and mutable, so callers that add keys first copy them with putAll, as
     * ClearCacheCall and FetchDeviceInfoCall do.
     */
    public static Map<String, Object> FLUTTER_RESULT_OK = new HashMap<>();
    public static Map<String, Object> FLUTTER_RESULT_INSTALL = new HashMap<>();
    public static Map<String, Object> FLUTTER_RESULT_ERROR = new HashMap<>();
    public static Map<String, Object> FLUTTER_RESULT_ERROR_REASON = new HashMap<>();

    static {
        FLUTTER_RESULT_INSTALL.put("code", 203);
        FLUTTER_RESULT_OK.put("code", 200);
        FLUTTER_RESULT_ERROR.put("code", 5000);
        FLUTTER_RESULT_ERROR_REASON.put("code", 201);
    }
}
