package cn.fenvonix.core.http;

import cn.fenvonix.core.Parser;

import java.nio.charset.Charset;

/**
 * The body as text in the given charset; null data gives null.
 */
public class StringParser implements Parser {

    @Override
    public <T> T parser(String charset, Class<T> clazz, byte[] data) {
        return data == null ? null : (T) new String(data, Charset.forName(charset));
    }
}
