package cn.cyredex.retail.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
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
 * Glide bitmap transformation that clips the image to a rounded rectangle and can frame it with a
 * stroked border. The output keeps the input's pixel size.
 */
public class CornerTransformation extends BitmapTransformation {

    /**
     * Part of the disk cache key and the hash code. Changing it makes results cached under the old
     * value unreachable.
     */
    private static final String ID = "com.cyredex.retail.imageloader.CornerTransformation";

    /**
     * 四个角的圆弧大小
     */
    private float cornerLeft;
    private float cornerTop;
    private float cornerRight;
    private float cornerBottom;
    //边框宽度
    private float boarder = 0f;
    /**
     * Only the border color lookup reads this. That lookup runs only when boarder > 0, and the
     * constructors without a context leave boarder at 0, so they never touch it.
     */
    private Context mContext;
    //边框颜色
    @ColorRes
    private int boarderColor = android.R.color.white;

    /**
     * @param radiusDp the radius of the rounded corners in DP.
     */
    public CornerTransformation(int radiusDp) {
        // All radii and the border are stored as whole pixels, already converted from dp.
        cornerLeft = dp2px(radiusDp);
        cornerTop = dp2px(radiusDp);
        cornerRight = dp2px(radiusDp);
        cornerBottom = dp2px(radiusDp);
    }

    /**
     * @param leftDp   the left-radius of the rounded corners in DP.
     * @param rightDp  the right-radius of the rounded corners in DP.
     * @param topDp    the top-radius of the rounded corners in DP.
     * @param bottomDp the bottom-radius of the rounded corners in DP.
     */
    public CornerTransformation(int leftDp, int rightDp, int topDp, int bottomDp) {
        cornerLeft = dp2px(leftDp);
        cornerRight = dp2px(rightDp);
        cornerTop = dp2px(topDp);
        cornerBottom = dp2px(bottomDp);
    }

    /**
     * @param boarder   边框宽度
     * @param radiusDp  the radius of the rounded corners in DP.
     */
    public CornerTransformation(Context context ,float boarder, int radiusDp) {
        this.mContext = context;
        this.boarder = dp2px(boarder);
        cornerLeft = dp2px(radiusDp);
        cornerTop = dp2px(radiusDp);
        cornerRight = dp2px(radiusDp);
        cornerBottom = dp2px(radiusDp);
    }

    /**
     * @param boarder   边框宽度
     * @param boarderColor   边框颜色
     * @param radiusDp  the radius of the rounded corners in DP.
     */
    public CornerTransformation(Context context ,float boarder, @ColorRes int boarderColor, int radiusDp) {
        this.mContext = context;
        this.boarder = dp2px(boarder);
        this.boarderColor = boarderColor;
        cornerLeft = dp2px(radiusDp);
        cornerTop = dp2px(radiusDp);
        cornerRight = dp2px(radiusDp);
        cornerBottom = dp2px(radiusDp);
    }

    /**
     * @param boarder   边框宽度
     * @param leftDp   the left-radius of the rounded corners in DP.
     * @param rightDp  the right-radius of the rounded corners in DP.
     * @param topDp    the top-radius of the rounded corners in DP.
     * @param bottomDp the bottom-radius of the rounded corners in DP.
     */
    public CornerTransformation(Context context ,float boarder, int leftDp, int rightDp, int topDp, int bottomDp) {
        this.mContext = context;
        this.boarder = dp2px(boarder);
        cornerLeft = dp2px(leftDp);
        cornerRight = dp2px(rightDp);
        cornerTop = dp2px(topDp);
        cornerBottom = dp2px(bottomDp);
    }

    /**
     * @param boarder   边框宽度
     * @param boarderColor   边框颜色
     * @param leftDp   the left-radius of the rounded corners in DP.
     * @param rightDp  the right-radius of the rounded corners in DP.
     * @param topDp    the top-radius of the rounded corners in DP.
     * @param bottomDp the bottom-radius of the rounded corners in DP.
     */
    public CornerTransformation(Context context ,float boarder, @ColorRes int boarderColor, int leftDp,
                                int rightDp, int topDp, int bottomDp) {
        this.mContext = context;
        this.boarder = dp2px(boarder);
        this.boarderColor = boarderColor;
        cornerLeft = dp2px(leftDp);
        cornerRight = dp2px(rightDp);
        cornerTop = dp2px(topDp);
        cornerBottom = dp2px(bottomDp);
    }

    /**
     * outWidth and outHeight are ignored, so the result has exactly the input's width and height.
     * The input bitmap is not put back into the pool here.
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height= toTransform.getHeight();
        // A pooled bitmap can still hold pixels from an earlier use, which is why the canvas is
        // cleared before drawing.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Keeps the area outside the rounded corners transparent.
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader maps the source one to one, so the image is not scaled. The path only decides
        // which pixels show.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        //绘制图片
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Path path = new Path();
        //左上，右上，右下，做下
        float[] radius = {cornerLeft, cornerLeft, cornerRight, cornerRight, cornerTop,cornerTop,cornerBottom,cornerBottom};
        // The fill is inset by boarder on every side. Each corner gets equal x and y radii, so
        // every corner is a circular arc.
        path.addRoundRect(new RectF(boarder, boarder, width-boarder, height-boarder), radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
        //绘制边框
        if(boarder >0){
            // The stroke is centered on the same inset rect, so half its width falls inside the
            // fill and half outside. Example: boarder 6 px on a 100 px bitmap gives a rect from 6
            // to 94 and a stroke from 3 to 9, leaving a 3 px transparent outer band.
            Paint boarderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // boarderColor is a color resource id and is resolved here without a theme.
            boarderPaint.setColor(ResourcesCompat.getColor(mContext.getResources(), boarderColor, null));
            boarderPaint.setStyle(Paint.Style.STROKE);
            boarderPaint.setStrokeWidth(boarder);
            Path borderPath = new Path();
            float[] boarderR = {cornerLeft, cornerLeft, cornerRight, cornerRight, cornerTop,cornerTop,cornerBottom,cornerBottom};
            borderPath.addRoundRect(new RectF(boarder, boarder, width-boarder, height-boarder), boarderR, Path.Direction.CW);
            canvas.drawPath(borderPath,boarderPaint);
        }
        return bitmap;
    }

    /**
     * Every setting that equals compares must also be written here, or different settings would
     * share one cached result. Each value is written as 4 big-endian bytes.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Glide uses a persistent disk cache to cache the original image before transformations are applied
        messageDigest.update(ID.getBytes(CHARSET));
        // you should add fields that will be used in updateDiskCacheKey and equals into hashcode and equals
        messageDigest.update(ByteBuffer.allocate(4).putFloat(cornerLeft).array());
        messageDigest.update(ByteBuffer.allocate(4).putFloat(cornerRight).array());
        messageDigest.update(ByteBuffer.allocate(4).putFloat(cornerTop).array());
        messageDigest.update(ByteBuffer.allocate(4).putFloat(cornerBottom).array());
        messageDigest.update(ByteBuffer.allocate(4).putFloat(boarder).array());
        messageDigest.update(ByteBuffer.allocate(4).putInt(boarderColor).array());
    }

    @Override
    public boolean equals(Object obj) {
        // The context is not compared, so instances that differ only in context are equal.
        if (obj instanceof CornerTransformation) {
            CornerTransformation another = (CornerTransformation) obj;
            // The radii hold whole-pixel values from dp2px, so comparing their string forms gives
            // the same result as exact comparison.
            boolean isSameCorner = Float.toString(cornerLeft).equals(Float.toString(another.cornerLeft)) &&
		                        Float.toString(cornerRight).equals(Float.toString(another.cornerRight)) &&
                                   Float.toString(cornerTop).equals(Float.toString(another.cornerTop)) &&
                                    Float.toString(cornerBottom).equals(Float.toString(another.cornerBottom));
            boolean isSameBoarderColor = (boarderColor == another.boarderColor);
            boolean isSameCBoarder = Float.toString(boarder).equals(Float.toString(another.boarder));
            return isSameCBoarder && isSameBoarderColor && isSameCorner;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Summing the fields lets different settings collide, which is allowed because equals
        // decides. Equal instances always give the same sum.
        return Util.hashCode(ID.hashCode(), Util.hashCode(cornerLeft+cornerTop+cornerRight+cornerBottom+boarderColor+boarder));
    }

    private int dp2px(float dp) {
        // Uses the system display density, not a context's. The result is rounded to the nearest
        // pixel: 5 dp at density 2.75 is 13.75, plus 0.5 is 14.25, truncated to 14.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
