/*
 * Turns the photo saved by the camera step into a JPEG data URL for a bridge async request. run
 * reads the file path held by the TakePickture singleton and decodes it to a Bitmap. It then
 * recompresses the image as JPEG, Base64-encodes it and returns it in a TakePhotoBean. Any failure
 * yields an empty base64Image.
 */
package cn.fenvonix.easy_work.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import cn.fenvonix.easy_work.ui.web.bridge.bean.TakePhotoBean;
import cn.fenvonix.easy_work.ui.web.tool.TakePickture;

import com.cyredex.retail.bridge.async.AsyncRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TakePhotoRequest extends AsyncRequest<TakePhotoBean> {

    private String path;

    public TakePhotoRequest(String path) {
        this.path = path;
    }

    @Override
    public Class<TakePhotoBean> getClazz() {
        return TakePhotoBean.class;
    }

    @Override
    public TakePhotoBean run() {
        Log.i("photo_dev", "start");
        TakePhotoBean takePhotoBean = new TakePhotoBean();
        Bitmap bitmap = stringToBitmap(TakePickture.getInstance().getPath());
        String base64Image = "";
        try {
            String encoded = bitmaptoString(bitmap);
            // A null result, from an undecodable file or a failed encode, leaves the empty string
            // rather than a bare data: prefix.
            if (encoded != null) {
                base64Image = "data:image/jpeg;base64," + encoded;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        takePhotoBean.setBase64Image(base64Image);
        Log.i("photo_dev", "end");
        return takePhotoBean;
    }

    public static Bitmap stringToBitmap(String urlpath){
        Bitmap map = null;
        Log.i("photo_dev", "stringToBitmap: start");
        try{
            // decodeFile returns null rather than throwing when the file is missing or cannot be
            // decoded.
            map = BitmapFactory.decodeFile(urlpath);
        }catch(Exception e){
            e.printStackTrace();
        }
        Log.i("photo_dev", "stringToBitmap: end");
        return map;
    }

    public String bitmaptoString(Bitmap bitmap) throws IOException {
        String string = null;
        try{
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            // Quality 50 shrinks the payload; a null bitmap throws here, is caught, and null is
            // returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bStream);
            byte[] bytes = bStream.toByteArray();
            string = Base64.encodeToString(bytes, Base64.DEFAULT);
            // Base64.DEFAULT wraps its output with newlines, and removing them keeps the data URL
            // on one line.
            string = string.replace("\n","");
        }catch(Exception e){
            e.printStackTrace();
        }
        Log.i("photo_dev", "bitmaptoString: ");
        return string;
    }
}
