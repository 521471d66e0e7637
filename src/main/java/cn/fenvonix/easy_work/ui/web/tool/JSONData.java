/*
 * Static helpers that build JSON reply strings for the web page by string concatenation. The
 * h5Result overloads wrap a payload with action, callbackId and messageType, and the remaining
 * methods build the payloads: success bodies with code 200 and error bodies mostly with code 404.
 * Quoted fields are inserted verbatim, so the values passed in must not contain quotes or
 * backslashes. Unquoted fields must already be valid JSON.
 */
package cn.fenvonix.easy_work.ui.web.tool;

import android.text.TextUtils;
import android.util.Log;

import cn.fenvonix.core.ErrorException;
import cn.fenvonix.easy_work.ui.web.bridge.bean.ChooseImageResultBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.PrinterBean;

import org.json.JSONObject;

import java.util.List;

public class JSONData {

    /**
     * Builds the envelope. message, headers and messageType go in raw, so they must already be
     * JSON, while action and callbackId are quoted. For example, ("scan", "7", "{}", "1", "")
     * gives {"message":{}, "action":"scan", "callbackId":"7", "messageType":1}, with headers left
     * out when empty.
     */
    public static String h5Result(String action, String callbackId, String message, String messageType, String headers){
        String text = "{" + "\"message\":"+message
                + (!TextUtils.isEmpty(headers)? ", \"headers\":" +headers : "")
                + ", \"action\":\""+action+"\""
                + ", \"callbackId\":\""+callbackId+"\""
                + ", \"messageType\":"+messageType
                + "}";
        // Every envelope built by any overload is logged at error level, including its message
        // content.
        Log.e("H5", text);
        return text;
    }

    public static String h5Result(String action, String callbackId, String message, String messageType){
        String text = h5Result(action, callbackId, message, messageType, "");
        return text;
    }

    /**
     * A callback reply: empty action and messageType 1.
     */
    public static String h5Result(String callbackId, String message, String headers){
        String text = h5Result("", callbackId, message, "1", headers);
        return text;
    }

    public static String h5Result(String callbackId, String message){
        String text = h5Result("", callbackId, message, "1");
        return text;
    }

    /**
     * An unsolicited push to the page: empty callbackId and messageType 2.
     */
    public static String postH5(String action, String message){
        String text = h5Result(action, "", message, "2");
        return text;
    }

    /**
     * data is inserted unquoted, so it must be a JSON value such as an object or array.
     */
    public static String successResult(String message, String data){
        String text = "{" + "\"code\":200, \"message\":\""+message+"\", \"data\":" +data+"}";
        return text;
    }

    public static String successResult(String message){
        String text = "{" + "\"code\":200, \"message\":\""+message+"\"}";
        return text;
    }

    public static String successUrl(String url){
        String text = "{" + "\"url\":\""+url+"\"}";
        return text;
    }

    public static String successAuthCode(String authCode){
        String text = "{" + "\"authCode\":\""+authCode+"\"}";
        return text;
    }

    public static String successWechat(boolean installed){
        // The boolean is written as a bare true or false.
        String text = "{" + "\"wechat\":"+installed+"}";
        return text;
    }

    public static String successVersion(String version){
        String text = "{" + "\"version\":\""+version+"\"}";
        return text;
    }

    public static String successNetWork(String network){
        String text = "{" + "\"result\":\""+network+"\"}";
        return text;
    }

    public static String successLocResult(String lat, String lng){
        String text = "{" + "\"code\":200, \"status\":200, \"lat\":\""+lat+"\", \"lng\":\""+lng+"\"}";
        return text;
    }

    public static String successBtResult(String deviceName){
        String text = "{" + "\"code\":200, \"deviceName\":\""+deviceName+"\"}";
        return text;
    }

    /**
     * The float is written as is, for example 24.0 becomes "statusBar":24.0.
     */
    public static String statusBarResult(float height){
        String text = "{" + "\"code\":200, \"statusBar\":"+height+"}";
        return text;
    }

    public static String successResult(String token, String employeeCode, String id, String env){
        String text = "{" + "\"code\":200, \"token\":\""+token+"\", \"employeeCode\":\""+employeeCode
                +"\", \"id\":\""+id+"\", \"env\":\""+env+"\"}";
        return text;
    }

    public static String successFileResult(String path, String fileName, String suffixName, String size){
        String text = "{" + "\"path\":\""+path+"\", \"fileName\":\""+fileName+"\", \"suffixName\":\""+suffixName
                +"\",\"size\":\""+size+ "\"}";
        return text;
    }

    public static String successDeviceResult(String infraRed, String camera){
        // Both values are inserted unquoted, so they must be valid JSON literals such as numbers
        // or true/false.
        String text = "{" + "\"code\":200, \"infraRed\":"+infraRed+", \"camera\":"+camera+"}";
        return text;
    }


    public static String successImageBase64Result(String data){
        String text = "{" + "\"code\":200, \"imageData\":\""+data+"\"}";
        return text;
    }

    public static String scanResult(String data){
        // The only builder here that escapes its input: JSONObject.quote adds the quotes and
        // escapes special characters.
        String text = "{" + "\"result\":"+JSONObject.quote(data)+", \"platform\":\"android\"}";
        return text;
    }

    public static String scanSeriesResult(String data){
        // Expects data already to be a JSON value, such as an array of scan results.
        String text = "{" + "\"result\":"+data+", \"platform\":\"android\"}";
        return text;
    }

    public static String uploadCosErrorResult(String message){
        String text = "{" + "\"code\":404, \"message\":\"" + message+ "\"}";
        return text;
    }

    public static String uploadCosResult(String message, String url){
        String text = "{" + "\"code\":200, \"message\":\"" + message+ "\", \"url\":\""+url+"\"}";
        return text;
    }

    public static String downloadFileResult(String path){
        String text = "{" + "\"code\":200, \"message\":\"" + path+ "\"}";
        return text;
    }

    public static String successDownloadResult(){
        String text = "{" + "\"code\":200, \"message\":\"下载成功\"}";
        return text;
    }

    public static String cropResult(String path){
        String text = "{" + "\"result\":\""+path+ "\"}";
        return text;
    }

    /**
     * Wraps image results in a "result" array and reports size in whole kilobytes. For example,
     * size "204800" gives 204800 / 1024 = 200, and "1500" rounds down to 1. A non-numeric size
     * throws NumberFormatException.
     */
    public static String cropImage(List<ChooseImageResultBean> list){
        StringBuilder sb = new StringBuilder();
        sb.append("{" + "\"result\":[");
        for (int i = 0; i < list.size(); i++){
            sb.append("{" + "\"path\":\"" + list.get(i).getPath() + "\", \"fileName\":\"" + list.get(i).getFileName() + "\", \"suffixName\":\""
                    + list.get(i).getSuffixName() + "\", \"size\":\"" + (Integer.parseInt(list.get(i).getSize()) / 1024) + "\"" + "}");
            // A comma goes after every element except the last, so an empty list gives
            // {"result":[]}.
            if (i < list.size() - 1){
                sb.append(",");
            }
        }
        sb.append("]}");
        Log.i("trace", sb.toString());
        return sb.toString();
    }

    /**
     * Returns a bare JSON array of printers with no code or envelope; an empty list gives "[]".
     */
    public static String printerList(List<PrinterBean> list){
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < list.size(); i++){
            sb.append("{" + "\"brand\":\"" + list.get(i).getBrand() + "\", \"name\":\"" + list.get(i).getName() + "\", \"type\":\""
                    + list.get(i).getType() + "\", \"uuid\":\"" + list.get(i).getUuid() + "\", \"snCode\":\"" + list.get(i).getSnCode() + "\"}");
            if (i < list.size() - 1){
                sb.append(",");
            }
        }
        sb.append("]");
        Log.i("trace", sb.toString());
        return sb.toString();
    }

    public static String photoResult(String path, String data){
        String text = "{" + "\"path\":\""+path+ "\", \"imageData\":\""+data+"\"}";
        return text;
    }
    /**
     * Returns the message unchanged, so the caller must supply the complete JSON.
     */
    public static String pushResult(String message){
        String text = message;
        return text;
    }

    public static String errorGpsResult(String msg){
        // code stays 200 while the GPS status is taken raw from msg, so msg must be a JSON value.
        String text = "{" + "\"code\":200, \"status\":"+msg+"}";
        return text;
    }

    public static String errorUploadResult(String msg){
        String text = "{" + "\"code\":404, \"message\":\""+msg+"\"}";
        return text;
    }

    public static String errorResult(ErrorException e){
        String errorReason = errorReasonResult(e);
        // Uses the exception's state as the code, or 404 when e is null. The text comes from
        // errorReasonResult.
        String text = "{" + "\"code\":"+(e != null ? e.getState() : 404)+", \"message\":\""+errorReason+"\"}";
        return text;
    }

    /**
     * Turns an error state into a user-facing message. States 1, 6 and 7 each have their own text,
     * 9 and 10 share one, and any other state or a null e keeps the default text.
     */
    public static String errorReasonResult(ErrorException e){
        String text = "网络请求出错";
        if (e != null){
            switch (e.getState()){
                case 1:
                    text = "网络响应异常";
                    break;
                case 6:
                    text = "网络请求失败，请检查您的网络";
                    break;
                case 7:
                    text = "网络不给力";
                    break;
                case 9:
                case 10:
                    text = "网络请求异常";
                    break;
            }
        }
        return text;
    }

    public static String errorAlbumResult(){
        String text = "{" + "\"code\":404, \"message\":\"写文件出错\"}";
        return text;
    }

    public static String errorCommonResult(){
        String text = "{" + "\"code\":404, \"message\":\"出错了\"}";
        return text;
    }

    public static String errorDownloadResult(){
        String text = "{" + "\"code\":404, \"message\":\"下载失败\"}";
        return text;
    }

    public static String errorGpsResult(){
        // GPS failure keeps code 200 and reports status 502 inside the body.
        String text = "{" + "\"code\":200, \"status\":502}";
        return text;
    }

    public static String errorPrintResult(){
        String text = "{" + "\"code\":404, \"message\":\"打印出错\"}";
        return text;
    }

    public static String errorResult(){
        String text = "{" + "\"code\":404, \"message\":\"未连接\"}";
        return text;
    }

    public static String jsErrorResult(){
        // Code 9090 sets an unknown SDK method apart from the 404 used by noMethodResult.
        String text = "{" + "\"code\":9090, \"message\":\"sdk方法不存在\"}";
        return text;
    }

    public static String noMethodResult(){
        String text = "{" + "\"code\":404, \"message\":\"没有此方法\"}";
        return text;
    }
}
