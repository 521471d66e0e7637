package cn.fenvonix.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270 degree ring, open at the bottom, filled clockwise by doneNo out of target. An optional
 * indicator drawable marks the end of the fill, and OnCenterDraw paints inside the ring.
 */
public class ArcProgress extends View {
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int strokeWidth;
    private int target;
    private int doneNo;
    /**
     * Filled part of the ring, 0 to 1; start() animates it up to doneNo / target.
     */
    private float progress;
    private Drawable indicator;
    private OnCenterDraw onCenterDraw;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnCenterDraw(OnCenterDraw onCenterDraw) {
        this.onCenterDraw = onCenterDraw;
    }

    /**
     * The drawable must have its bounds set; they give its size.
     */
    public void setProgressIndicator(Drawable indicator) {
        this.indicator = indicator;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setDoneNo(int doneNo) {
        this.doneNo = doneNo;
    }

    /**
     * Fills the ring from empty to doneNo / target, at most full, over one second.
     */
    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, Math.min(1f, (float) doneNo / target));
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = indicator == null ? new Rect() : indicator.getBounds();
        float cenX = getWidth() / 2f;
        float cenY = getHeight() / 2f;
        // Room is left for the stroke and for the indicator sitting on the ring.
        float radius = (Math.min(getWidth(), getHeight()) - Math.max(strokeWidth,
                Math.max(bounds.width(), bounds.height()))) / 2f;
        arcRect.set(cenX - radius, cenY - radius, cenX + radius, cenY + radius);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, paint);
        float sweep = SWEEP_ANGLE * progress;
        paint.setColor(0xFFF0B400);
        canvas.drawArc(arcRect, START_ANGLE, sweep, false, paint);
        if (indicator != null) {
            double angle = Math.toRadians(START_ANGLE + sweep);
            canvas.save();
            canvas.translate(cenX + (float) (radius * Math.cos(angle)) - bounds.width() / 2f,
                    cenY + (float) (radius * Math.sin(angle)) - bounds.height() / 2f);
            indicator.draw(canvas);
            canvas.restore();
        }
        if (onCenterDraw != null) {
            onCenterDraw.draw(canvas, arcRect, cenX, cenY, radius, strokeWidth);
        }
    }

    public interface OnCenterDraw {
        void draw(Canvas canvas, RectF originRect, float cenX, float cenY, float radius, int strokeWidth);
    }
}
