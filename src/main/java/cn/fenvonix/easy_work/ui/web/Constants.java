package cn.fenvonix.easy_work.ui.web;

/**
 * 常量类
 */
public interface Constants {

    /**
     * The string values, not the field names, are what the bridge matches on, so a value can
     * differ from its constant's name, as SCANGUN_RESULT does.
     */
    String LOGIN_INFO = "getLoginInfo";//获取登录信息
    String OPENMESSAGE = "openMessage";//打开消息页面
    String PUSH = "THPush";//推送相关
    String DEVICE_INFO = "getDeviceInfo";//获取设备信息
    String CHOOSE_IMAGE = "chooseImage";//图片上传
    String CHOOSE_FILE = "chooseFile";//文件上传
    String GETVERSION = "getVersion";//获取版本信息
    String TAKEPICTURE = "takePicture";//拍照
    String WECHATAUTH = "wechatAuth";//调起微信登录授权
    String PRINT_TICKET = "printTicket";//打印小票
    String UPLOADTOCOS = "uploadToCos";//上传图片到cos
    String GETCOSOJECTURL = "getCosObjectUrl";//获取cos对象URL
    /**
     * Name under which the main bridge object is exposed to the page; LZPrinter below is a
     * separate object for printing.
     */
    String OBJECT_NAME = "THJSBridge";//桥接名称
    String OBJECT_PRINTER = "LZPrinter";//打印机桥接名称
    String DOWNLOADFILE = "downloadFile";//下载文件封装方法
    String OPENFILE = "openFile";//打开文件

    //桥接方法名称
    String CONNECTEDPRINTERLIST = "connectedPrinterList";//已连接蓝牙列表
    String OPENBLUETOOTHLIST = "openBluetoothList";//可供连接蓝牙列表
    String GALLERY_VIEW = "viewGallery";//预览图片列表放大效果
    String AUDIO_PLAY = "playAudio";//播放音频
    String HTTP_REQUEST = "httpRequest";//模拟http请求
    String SCANANDINPUTQRCODE = "scanAndInputQrcode";//扫码或手动输入条形码
    String REFRESHUSERINFO = "refreshUserInfo";//刷新用户信息
    String QUITANDCALLBACK = "quitAndCallBack";//退出页面并回调app
    String STATUSBARHEIGHT = "statusBarHeight";//获取状态栏高度
    String RETURN = "return";//基础返回
    String QUIT = "quit";//基础退出
    String NETWORKSTATUS = "getNetworkStatus";//获取网络状态
    String IMAGETOBASE64 = "imageToBase64";//图片转base64
    String BASE64TOALBUM = "base64ToAlbum";//base64保存到相册
    String GETAPPINFO = "getAppInfo";//调取app信息
    String CANCLEREQUEST = "cancelRequest";//取消网络请求
    String SCAN_SERIES = "scanQrcodeSeries";//连续扫码
    String SCAN_CODE = "scanQrcode";//扫描二维码（条形码）
    String SCANGUN_RESULT = "infraRed";//红外扫描回调
    String SETSTATUSBARSTYLE = "setStatusBarStyle";//状态栏设置
    String GPS_INFO = "gpsInfo";//定位信息获取
    String OPENGPSSETTING = "openGpsSetting";//打开定位设置页面
    String OPENRINGING = "openRinging";//声音播放
    String BLUETOOTH_STATUS = "bluetoothStatus";//蓝牙状态获取


    /**
     * Request codes for the two scan modes; they must stay distinct so a returned result can be
     * told apart.
     */
    int REQUEST_SCAN_NORMAL = 1001;//普通扫码请求码
    int REQUEST_SCAN_SERIES = 1002;//连续扫码请求码


}
