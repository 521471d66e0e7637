/*
 * Turns response bytes into an object of the requested class by decoding them with the given
 * charset and mapping the JSON with Gson.
 */
package com.tallalix.zxing.ocr;

import cn.fenvonix.core.Parser;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class JsonParser implements Parser {
    @Override
    public <T> T parser(String charset, Class<T> clazz, byte[] data) {

        // Stays null when data is null or the charset is unsupported, so callers must handle a
        // null result.
        T t = null;

        if(null != data) {
            try {
                String json = new String(data,charset);
                Gson gson = new Gson();
                t = gson.fromJson(json, clazz);
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
        return t;
    }
}
