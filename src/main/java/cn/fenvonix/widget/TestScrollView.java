/*
 * Draws one thick diagonal line and lets a horizontal drag slide it sideways, like scrolling a
 * wider canvas through the view. offset, kept between minOffset and maxOffset, shifts the line
 * left as it grows. onTouchEvent updates offset from finger movement and redraws.
 */
package cn.fenvonix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TestScrollView extends View {

    private int minOffset = 0;
    private int maxOffset = 2000;
    private int viewHeight, viewWidth;
    /**
     * At offset 0 the line's start is at the left edge; at 2000 its far end is at the right edge.
     */
    private float offset = 0.0f, lastX, deltaX;
    private Paint paint;

    public TestScrollView(Context context) {
        super(context);
        initPaint();
    }

    public TestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#111111"));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        canvas.clipRect(rect); // 让绘制的内容只在这块矩形区域显示.
        // The line spans getWidth() + maxOffset pixels horizontally, so at offset maxOffset its
        // end reaches x = getWidth().
        canvas.drawLine(0 - offset, 0, getWidth() + maxOffset - offset, getHeight(), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = event.getX() - lastX;
                // Content moves twice as fast as the finger.
                deltaX *= 2;
                lastX = event.getX();
                // Dragging right lowers offset toward minOffset and dragging left raises it toward
                // maxOffset; with offset 100, a 60 px drag right gives deltaX 120, which passes
                // 100, so offset clamps to 0.
                if (deltaX > 0) {
                    if (offset == minOffset) {
                        break;
                    }
                    if (deltaX < offset) {
                        offset -= deltaX;
                    } else {
                        offset = minOffset;
                    }
                } else {
                    if (offset == maxOffset) {
                        break;
                    }
                    if (offset - deltaX < maxOffset) {
                        offset -= deltaX;
                    } else {
                        offset = maxOffset;
                    }
                }
                invalidate();
                break;
        }
        // Consuming every event, including the down, keeps the move events coming to this view.
        return true;
    }
}
