package cn.fenvonix.core.utils;

/**
 * post 进度显示: 发送请求体时按已写出的字节数回调
 */
public interface Progress {

    void onProgress(long current, long total);
}
