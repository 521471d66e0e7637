/*
 * Turns a picture into base64 JPEG inside an AsyncRequest. run loads the picture, copies it into a
 * mutable bitmap, draws the icon and then the text onto it, and compresses and encodes the result;
 * load reads both the picture and the icon. run returns null when the main picture cannot be
 * loaded. callId is only stored and handed back.
 */
package cn.fenvonix.easy_work.ui.web.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Base64;

import cn.fenvonix.easy_work.ui.web.bridge.bean.ImageBase64Bean;

import com.cyredex.retail.bridge.async.AsyncRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The picture at imageUrl (a web address or a file path) with the icon drawn in its top-left
 * corner and the content written along its bottom, as base64 JPEG.
 */
public class ImageBase64Request extends AsyncRequest<ImageBase64Bean> {

    private String imageUrl;
    private String content;
    private String icon;

    private String callId;

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public ImageBase64Request(String imageUrl, String content, String icon) {
        this.imageUrl = imageUrl;
        this.content = content;
        this.icon = icon;
    }

    @Override
    public Class<ImageBase64Bean> getClazz() {
        return ImageBase64Bean.class;
    }

    @Override
    public ImageBase64Bean run() {
        Bitmap image = load(imageUrl);
        if (image == null) {
            return null;
        }
        // Canvas can draw only on a mutable bitmap, and a decoded bitmap may be immutable, so the
        // picture is copied first.
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // An icon that is missing or unreadable is skipped, and the request still succeeds.
        Bitmap iconImage = load(icon);
        if (iconImage != null) {
            canvas.drawBitmap(iconImage, 0, 0, null);
        }
        if (!TextUtils.isEmpty(content)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // The text size is one twentieth of the height but never below 12: a 1000 px tall
            // picture gets 50 px text, and a 200 px one gets 12 rather than 10.
            paint.setTextSize(Math.max(12, result.getHeight() / 20f));
            // The baseline sits half a text size above the bottom and the text starts half a text
            // size from the left, so 50 px text gives x = 25 and y = height - 25.
            canvas.drawText(content, paint.getTextSize() / 2, result.getHeight() - paint.getTextSize() / 2, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        ImageBase64Bean bean = new ImageBase64Bean();
        // NO_WRAP keeps the base64 on one line with no newlines in it.
        bean.setBase64(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        return bean;
    }

    private static Bitmap load(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Any path starting with "http" (https included) is opened as a URL and everything else as
        // a local file. An IOException gives null, and decodeStream also gives null for data it
        // cannot decode.
        try (InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
