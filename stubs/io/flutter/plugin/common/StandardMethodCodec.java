/*
 * Stand-in for the Flutter embedding's StandardMethodCodec. Its wire form is JSON text in UTF-8
 * (not Flutter's binary one): a method call is {"method": name, "args": value}, a success
 * envelope [value], an error envelope [code, message, details]. Decoded numbers are Integer
 * when they fit, else Long or Double; objects become HashMap, arrays ArrayList.
 */
package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private StandardMethodCodec() {
    }

    public ByteBuffer encodeMethodCall(MethodCall call) {
        try {
            JSONObject json = new JSONObject();
            json.put("method", call.method);
            json.put("args", toJson(call.arguments));
            return encode(json.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        try {
            JSONObject json = new JSONObject(decode(message));
            return new MethodCall(json.getString("method"), fromJson(json.opt("args")));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(new JSONArray().put(toJson(result)).toString());
    }

    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return encode(new JSONArray().put(errorCode).put(toJson(errorMessage)).put(toJson(errorDetails)).toString());
    }

    /** A success or error envelope as a list: [value] or [code, message, details]. */
    public List<Object> decodeEnvelope(ByteBuffer envelope) {
        try {
            return (List<Object>) fromJson(new JSONArray(decode(envelope)));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A value as JSON text, in the form Dart's side of this stand-in reads and writes. */
    public static String toJsonText(Object value) {
        Object json = toJson(value);
        return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
    }

    /** JSON text as the values a decoded message holds. */
    public static Object fromJsonText(String text) {
        try {
            return fromJson(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object toJson(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof byte[]) {
            JSONArray array = new JSONArray();
            for (byte b : (byte[]) value) {
                array.put(b & 0xff);
            }
            return array;
        }
        Object json = JSONObject.wrap(value);
        return json == null ? String.valueOf(value) : json;
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        if (json instanceof Long && (Long) json == ((Long) json).intValue()) {
            return ((Long) json).intValue();
        }
        return json;
    }

    private static ByteBuffer encode(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.flip();
        return buffer;
    }

    private static String decode(ByteBuffer buffer) {
        ByteBuffer copy = buffer.duplicate();
        copy.rewind();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
