package cn.fenvonix.core;

/**
 * 将返回的数据按 charset 解析为 clazz 的对象
 */
public interface Parser {

    <T> T parser(String charset, Class<T> clazz, byte[] data);
}
