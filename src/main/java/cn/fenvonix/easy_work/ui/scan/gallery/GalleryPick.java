package cn.fenvonix.easy_work.ui.scan.gallery;

import android.content.Context;

import cn.finalteam.galleryfinal.GalleryFinal;

/**
 * Picks one picture from the gallery for the scan screen.
 */
public class GalleryPick {

    public static void init(Context context) {
        GalleryFinal.init(context);
    }

    public static void pick(int requestCode, GalleryFinal.OnHanlderResultCallback callback) {
        GalleryFinal.openGallerySingle(requestCode, callback);
    }
}
