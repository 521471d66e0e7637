/*
 * Stand-in for the GalleryFinal picture picker. It opens PhotoSelectActivity, which asks the
 * system picker for one picture and answers through the callback.
 */
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {
    private static Context sContext;
    private static int sRequestCode;
    private static OnHanlderResultCallback sCallback;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        sRequestCode = requestCode;
        sCallback = callback;
        Intent intent = new Intent(sContext, PhotoSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }

    static void answer(List<PhotoInfo> photos, String errorMsg) {
        OnHanlderResultCallback callback = sCallback;
        sCallback = null;
        if (callback == null) {
            return;
        }
        if (photos != null) {
            callback.onHanlderSuccess(sRequestCode, photos);
        } else {
            callback.onHanlderFailure(sRequestCode, errorMsg);
        }
    }
}
