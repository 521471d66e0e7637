/*
 * Background task that decodes a base64 image string and writes it into the public Pictures folder
 * through MediaUtils under the given file name. It returns an empty UrlBean on success and null
 * otherwise, and carries a callId for the caller to match the result.
 */
package cn.fenvonix.easy_work.ui.web.tool;

import android.text.TextUtils;
import android.util.Base64;

import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.easy_work.ui.web.bridge.bean.UrlBean;

import com.cyredex.retail.bridge.async.AsyncRequest;

public class ImageWriteRequest extends AsyncRequest<UrlBean> {

    private String imageData;
    private String fileName;

    private String callId;

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public ImageWriteRequest(String imageData, String fileName){
        this.imageData = imageData;
        this.fileName = fileName;
    }

    @Override
    public Class<UrlBean> getClazz() {
        return UrlBean.class;
    }

    @Override
    public UrlBean run() {
        if (!TextUtils.isEmpty(imageData) && !TextUtils.isEmpty(fileName)){
            MediaUtils mMediaUtils = new MediaUtils(EasyWorkApp.getInstance());
            // Removes any data-URL prefix. In "data:image/png;base64,QUJD", the decoding starts 7
            // characters after "base64,", at "QUJD". Text without the marker is decoded whole.
            int to = imageData.indexOf("base64,");
            String base64Data = to < 0 ? imageData : imageData.substring(to + 7);
            byte[] readBytes = Base64.decode(base64Data, Base64.DEFAULT);
            boolean success = mMediaUtils.saveImage(readBytes, fileName);
            if (success){
                // The returned bean carries no fields; its non-null presence is the success
                // signal.
                return new UrlBean();
            }
        }
        // Reached when either input is empty or saveImage returns false.
        return null;
    }
}
