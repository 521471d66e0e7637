/*
 * Pairs the raw response bytes with the value parsed from them; the value is null when the request
 * has no parser.
 */
package cn.fenvonix.core;

/**
 * 解析返回数据的 包裹
 *
 * @param <T>
 */
public class Response<T> {

    protected T value;

    protected byte[] entity;

    public Response(byte[] entity, T value) {
        this.entity = entity;
        this.value = value;
    }

    public Response() {
        super();
    }

    public byte[] getData() {
        return entity;
    }

    public T getValue() {
        return value;
    }

    public static <T> Response<T> response(byte[] bs, T value) {
        return new Response<T>(bs, value);
    }

    @Override
    public void finalize() throws Throwable {
    }
}
