/*
 * Downloads a file on behalf of a web bridge call and reports the outcome back to the page.
 * downloadFile saves the bridge and callback id, derives a listener action from the url's MD5 hex,
 * registers itself under that action, and starts the download. onStatusChange then sends a success
 * or error result for the stored callback id and unregisters. The bridge, id and action fields are
 * overwritten on each call, so results always go to the most recent caller.
 */
package cn.fenvonix.flutter.plugin.updater;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.fenvonix.downloader.DownloadListener;
import cn.fenvonix.downloader.Downloader;
import cn.fenvonix.downloader.entity.DownloadEntity;
import cn.fenvonix.easy_work.ui.web.bridge.XWebJSCall;
import cn.fenvonix.easy_work.ui.web.tool.JSONData;

import java.security.MessageDigest;

public class DownloadFileManager implements DownloadListener {
    private Downloader downloader;
    private String ACTION = "";
    private XWebJSCall jsCall;
    private String callbackId;
    private Context mContext;

    public DownloadFileManager(Context context) {
        downloader = new Downloader();
        this.mContext = context;
    }

    public void downloadFile(String url, XWebJSCall call, String id) {
        this.jsCall = call;
        this.callbackId = id;
        Log.v("DownloadManager", "url:"+url);
        // The bridge and id are already stored, but an empty url returns without starting anything
        // or sending any reply to the page.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Characters 8 to 23 of the 32-character hex digest give a 16-character action, so the
        // same url always maps to the same action.
        ACTION = encrypt32(url).substring(8, 24);
        if(downloader != null) {
            downloader.register(mContext, ACTION, this);
        }
        boolean start = downloader.start(mContext.getApplicationContext(), url, null);
        // If the download could not start, the listener is removed and no result is sent to the
        // page.
        if(!start) {
            if(downloader != null) {
                downloader.deRegister(mContext, this);
            }
        }
    }

    // status 5 = finished, 4 = error
    @Override
    public void onStatusChange(DownloadEntity entity) {
        // Only status 5 and status 4 send a result and unregister; any other status, or a null
        // entity, is ignored.
        if (entity != null && entity.getDownloadStatus() == 5) {
            if(jsCall != null){
                jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.successDownloadResult()));
            }
            if(downloader != null) {
                downloader.deRegister(mContext, this);
            }
        } else if (entity != null && entity.getDownloadStatus() == 4) {
            if(jsCall != null){
                jsCall.receiveMessage(JSONData.h5Result(callbackId, JSONData.errorDownloadResult()));
            }
            if(downloader != null) {
                downloader.deRegister(mContext, this);
            }
        }
    }

    /**
     * Despite the name, this is an MD5 digest written as 32 lowercase hex characters; the string
     * is encoded with the platform default charset.
     */
    public static String encrypt32(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buf = md5.digest(str.getBytes());
            StringBuffer sb = new StringBuffer();

            for (int i =0; i< buf.length; i++) {
                // The mask gives the unsigned byte value, 0 to 255, instead of a negative int.
                int num = buf[i] & 0xFF;
                // A value below 16 gets a leading zero, so 10 becomes "0a" and each byte always
                // takes two characters.
                if(num < 16){
                    sb.append("0");
                }
                sb.append(Integer.toHexString(num));
            }
            return sb.toString();
        } catch (Exception e) {
            // A NoSuchAlgorithmException is rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }
}
