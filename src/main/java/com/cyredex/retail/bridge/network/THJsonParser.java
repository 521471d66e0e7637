/*
 * Decodes the bytes with the given charset and maps the JSON text onto cls with Gson; null data or
 * an unsupported charset returns null.
 */
package com.cyredex.retail.bridge.network;

import cn.fenvonix.core.Parser;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class THJsonParser implements Parser {
    @Override
    public <T> T parser(String charset, Class<T> cls, byte[] data) {
        T objResult = null;
        try {
            if (data != null) {
                String dataStr = new String(data, charset);
                Gson gson = new Gson();
                objResult = gson.fromJson(dataStr, cls);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return objResult;
    }
}
