/*
 * Draws a horizontal rounded progress bar with an optional indicator drawable above it. setData
 * stores the maximum and current values. onDraw scales the fill to progress/max and tints its
 * gradient from yellow toward red as it grows; once progress exceeds the maximum it switches to a
 * red track with a shrinking fill. onMeasure fixes the height to bar plus indicator height plus
 * margin, so the indicator's bounds must be set before measuring, and setProgressIndicator
 * requests layout for that reason.
 */
package cn.fenvonix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class SpringProgressView extends View {

    private Paint paint;
    private int maxProgress;
    private int progress;
    private int viewWidth;
    /**
     * Subtracted from the indicator's x translation; nothing here changes it, so it stays 0.
     */
    private int indicatorOffset = 0;

    private int progressHeightDP = 4;
    private int progressHeightPx;
    private int marginDP = 2;

    private Drawable indicator;

    public SpringProgressView(Context context) {
        super(context);
        init(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private int dpToPx(int dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 4 dp at density 2.625 is 10.5, and adding 0.5 gives 11.
        return (int) (dp*scale + 0.5f*(dp>=0?1:-1));
    }

    private void init(Context context) {
    }

    private int getIndicatorHeight() {
        // Reads the drawable's current bounds, so a drawable without bounds counts as 0 by 0 and
        // adds no height.
        return indicator == null ? 0 : indicator.copyBounds().height();
    }

    private int getIndicatorWidth() {
        return indicator == null ? 0 : indicator.copyBounds().width();
    }

    public int getMarginDP() {
        return marginDP;
    }

    public int getProgressHeightDP() {
        return progressHeightDP;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint = new Paint();
        paint.setAntiAlias(true);
        int halfHeight = progressHeightPx / 2;
        paint.setColor(Color.LTGRAY);
        // The bar starts below the indicator, which is drawn from y 0, plus the margin.
        int padding = dpToPx(marginDP) + getIndicatorHeight();
        // The track is inset by half the indicator width on each side, so the indicator's centre
        // can reach both ends.
        RectF rectF = new RectF(getIndicatorWidth() / 2, padding, viewWidth -
                getIndicatorWidth() / 2, progressHeightPx + padding);
        // Zero is raised to 1, which draws a thin sliver of fill and also changes the stored
        // progress.
        if (progress == 0) {
            progress = 1;
        }
        if (progress <= maxProgress) {
            canvas.drawRoundRect(rectF, halfHeight, halfHeight , paint);
            RectF rectFProgress = new RectF(getIndicatorWidth() / 2, padding,
                    getIndicatorWidth() / 2 + (viewWidth - getIndicatorWidth()) * progress / maxProgress,
                    progressHeightPx + padding);
            // Green falls linearly with progress: up to 0xff00 is subtracted from yellow, rounded
            // down to whole green steps so nothing borrows into the blue byte. Half progress
            // subtracts 0x7f00, giving 0xFFFF8000; full progress gives pure red.
            int[] gradientColor = new int[]{Color.YELLOW, Color.YELLOW - (int) ((long) progress * 0xff00 / maxProgress / 0x100 * 0x100)};
            LinearGradient linearGradient = new LinearGradient(getIndicatorWidth() / 2, padding,
                    getIndicatorWidth() / 2 + (viewWidth - getIndicatorWidth()) * progress / maxProgress, progressHeightPx + padding,
                    gradientColor, null, Shader.TileMode.MIRROR);
            paint.setShader(linearGradient);
            canvas.drawRoundRect(rectFProgress, halfHeight, halfHeight, paint);
        } else {
            paint.setColor(Color.RED);
            canvas.drawRoundRect(rectF, halfHeight, halfHeight, paint);
            RectF rectFProgress = new RectF(getIndicatorWidth() / 2, padding,
                    getIndicatorWidth() / 2 + (viewWidth - getIndicatorWidth()) * maxProgress / progress,
                    progressHeightPx + padding);
            int[] gradientColor = new int[]{Color.YELLOW, Color.RED};
            LinearGradient linearGradient = new LinearGradient(getIndicatorWidth() / 2, padding,
                    getIndicatorWidth() / 2 + (viewWidth - getIndicatorWidth()) * maxProgress / progress, progressHeightPx + padding,
                    gradientColor, null, Shader.TileMode.MIRROR);
            paint.setShader(linearGradient);
            canvas.drawRoundRect(rectFProgress, halfHeight, halfHeight, paint);
        }
        if (indicator != null) {
            canvas.save();
            // An integer percent moves the indicator in 1% steps; with width 500, indicator 40 and
            // progress 30 of 60, the result is 50% and x 230, centring the indicator on the fill's
            // end at 250.
            int percent = (progress <= maxProgress ? progress * 100 / maxProgress : maxProgress * 100 / progress);
            canvas.translate((viewWidth - getIndicatorWidth()) * percent / 100 - indicatorOffset, 0);
            indicator.draw(canvas);
            canvas.restore();
        }
        // A white pin marks the midpoint until the fill passes it; exactly at half, which an
        // integer progress reaches only for an even maximum, its left half is painted the same
        // orange as the halfway gradient.
        if (progress <= maxProgress / 2f) {
            int mid = viewWidth / 2;
            Paint pin = new Paint();
            pin.setColor(Color.WHITE);
            pin.setAntiAlias(true);
            canvas.drawCircle(mid, padding + halfHeight, halfHeight, pin);
            if (progress == maxProgress / 2f) {
                pin.setColor(0xFFFF8000);
                canvas.drawRoundRect(new RectF(mid - halfHeight, padding, mid,
                                padding + halfHeight + halfHeight), 0,0, pin);
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int specMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int specSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // UNSPECIFIED yields width 0, and under AT_MOST the view takes the whole offered width.
        if (specMode == View.MeasureSpec.EXACTLY || specMode == View.MeasureSpec.AT_MOST) {
            viewWidth = specSize;
        } else {
            viewWidth = 0;
        }
        progressHeightPx = dpToPx(progressHeightDP);
        // Height comes from the bar, the indicator and the margin; the height spec is ignored.
        setMeasuredDimension(viewWidth, progressHeightPx + getIndicatorHeight() + dpToPx(marginDP));
    }

    public void setData(int maxValue, int progress) {
        this.maxProgress = maxValue;
        this.progress = progress;
        invalidate();
    }

    /**
     * Takes effect at the next measure, since no layout is requested here; the same holds for
     * setProgressHeightDP.
     */
    public void setMarginDP(int marginDP) {
        this.marginDP = marginDP;
    }

    public void setProgressHeightDP(int progressHeightDP) {
        this.progressHeightDP = progressHeightDP;
    }

    public void setProgressIndicator(Drawable indicator) {
        this.indicator = indicator;
        requestLayout();
    }
}
