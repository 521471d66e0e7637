/*
 * Crops a bitmap to a circle for Glide: transform copies the centred square of the source through
 * a shader onto a pooled bitmap and draws it as a disc, leaving room for a ring drawn on top. Only
 * the border width and colour resource shape the result, so they alone feed the disk cache key,
 * equals and hashCode, which Glide uses to match cached output; the Context only serves to resolve
 * the colour.
 */
package cn.cyredex.retail.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide bitmap transformation that crops the image to a centred circle as wide as its shorter
 * side, with an optional border ring of the given width (dp) and colour resource.
 */
public class CircleTransform extends BitmapTransformation {

    private static final String ID = "cn.cyredex.retail.imageloader.CircleTransform";

    private final Context mContext;
    private final float boarder;
    @ColorRes
    private final int boarderColor;

    public CircleTransform(Context context, float boarder, @ColorRes int boarderColor) {
        this.mContext = context;
        // The dp width becomes whole pixels by rounding: 2 dp at density 3 gives 6.5, which the
        // int cast cuts to 6.
        this.boarder = (int) (boarder * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        this.boarderColor = boarderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output is a square as wide as the source's shorter side, whatever outWidth and
        // outHeight ask for.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        // A pooled bitmap may hold old pixels; clearing keeps the corners outside the circle
        // transparent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The shader is shifted so the middle of the longer side lands in the square.
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // For a 200x100 source, size is 100 and the shift is (-50, 0), so source columns 50 to 149
        // show.
        matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        // The image disc stops short of the edge by the border width: size 100 and border 6 give
        // radius 44.
        canvas.drawCircle(radius, radius, radius - boarder, paint);
        if (boarder > 0) {
            // The ring fills the band between the image and the edge.
            Paint boarderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            boarderPaint.setColor(ResourcesCompat.getColor(mContext.getResources(), boarderColor, null));
            boarderPaint.setStyle(Paint.Style.STROKE);
            boarderPaint.setStrokeWidth(boarder);
            // A stroke is centred on its path, so radius 47 with width 6 covers 44 to 50, meeting
            // the image and the edge.
            canvas.drawCircle(radius, radius, radius - boarder / 2, boarderPaint);
        }
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Eight bytes: four for the float border, then four for the colour resource id.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(boarder).putInt(boarderColor).array());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CircleTransform) {
            CircleTransform another = (CircleTransform) obj;
            return boarder == another.boarder && boarderColor == another.boarderColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(), Util.hashCode(boarder, boarderColor));
    }
}
