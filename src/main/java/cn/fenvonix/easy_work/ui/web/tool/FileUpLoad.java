/*
 * Shared singleton that opens a file picker for the web page and keeps the callback id and size
 * limit of the current pick. Whoever handles the picker result with request code FILEUPLOADCODE is
 * expected to read them back through the getters.
 */
package cn.fenvonix.easy_work.ui.web.tool;

import android.app.Activity;
import android.util.Log;

import com.ess.filepicker.FilePicker;

public class FileUpLoad {
    private static FileUpLoad INSTANCE = new FileUpLoad();

    private String callId;

    /**
     * Stored as given, so any numeric check is up to the reader.
     */
    private String maxSize;

    public String getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(String maxSize) {
        this.maxSize = maxSize;
    }

    public static int FILEUPLOADCODE = 2233;

    public static FileUpLoad getInstance(){
        return INSTANCE;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }

    public void startChooseFile(Activity activity, String[] type, String maxSize){
        setMaxSize(maxSize);
        // Builds a comma-joined type list used only by the log line, with a trailing comma, for
        // example "pdf,doc,".
        String typeStr = "";
        for (int i = 0; i < type.length; i++){
            typeStr = typeStr + type[i] + ",";
        }
        Log.v("trace:", "type:" + typeStr + ",maxSize" + maxSize);
        // Limits the pick to one file of the given types. The activity receives the result under
        // request code 2233.
        FilePicker.from(activity).chooseForBrowser().setMaxCount(1).setFileTypes(type).requestCode(FILEUPLOADCODE).start();
    }
}
