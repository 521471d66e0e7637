/*
 * Turns a raw response body into a string through the parent parser and returns that string
 * unchanged. It also unwraps the body from a JSON string literal, parses the inner text as a JSON
 * object, and copies its top-level entries into a new HashMap. That map goes to the linked
 * CommonRequest, so the caller can read the parsed fields from the request as well as the raw
 * text.
 */
package cn.fenvonix.flutter.plugin.request;

import android.util.Log;

import cn.fenvonix.core.http.StringParser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;

import java.util.HashMap;
import java.util.Map;

public class CommonParser extends StringParser {
    private CommonRequest request;

    public void setRequest(CommonRequest request) {
        this.request = request;
    }

    @Override
    public <T> T parser(String fileCache, Class<T> clazz, byte[] body) {
        String ret = (String) super.parser(fileCache, clazz, body);
        Log.v("CommonParser", "ret:" + ret);
        // the response body is a JSON-encoded string holding the actual JSON object
        int features = Feature.SortFeidFastMatch.mask | Feature.IgnoreNotMatch.mask;
        // The outer parse returns the string content; the outer call casts it to String, and only
        // then is it parsed as an object.
        JSONObject jsonObject = JSON.parseObject((String) JSON.parseObject(ret, String.class, ParserConfig.global, features));
        // json to map
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()
        ) {
            map.put(entry.getKey(), entry.getValue());
        }
        // With no linked request, the map is built and then dropped; the return value is the same
        // either way.
        if (request != null){
            request.setMap(map);
        }
        return (T) ret;
    }
}
