/*
 * Shared singleton that starts photo selection for the web page through PhotoManager and keeps the
 * callback id and limits of the current pick. The result handler is expected to read them back
 * through the getters.
 */
package cn.fenvonix.easy_work.ui.web.tool;

import android.app.Activity;

import com.cyredex.retail.photo.PhotoManager;

import java.util.List;

public class PhotoUpload {
    private static PhotoUpload INSTANCE = new PhotoUpload();

    private String callId;

    /**
     * Both limits are kept as strings; startChooseImage uses its own arguments rather than these
     * fields.
     */
    private String maxSize;
    private String maxPickCount;

    public String getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(String maxSize) {
        this.maxSize = maxSize;
    }

    public String getMaxPickCount() {
        return maxPickCount;
    }

    public void setMaxPickCount(String maxPickCount) {
        this.maxPickCount = maxPickCount;
    }

    public static PhotoUpload getInstance(){
        return INSTANCE;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }

    public void startCropImage(Activity activity){
    }

    public void startChooseImage(Activity activity, List<String> list, String maxSize, String maxPickCount){
        // Both strings must be decimal integers, since Integer.parseInt throws
        // NumberFormatException on anything else. For example, "9" gives a pick count of 9. The
        // list is passed through unchanged.
        PhotoManager.getInstance().selectPhotoForResult(activity, Integer.parseInt(maxPickCount), list, Integer.parseInt(maxSize), 0);
    }
}
