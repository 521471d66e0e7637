package cn.fenvonix.flutter.plugin.request;

import java.io.Serializable;

/**
 * 通用返回数据
 *
 */

public class CommonResp implements Serializable {
}
