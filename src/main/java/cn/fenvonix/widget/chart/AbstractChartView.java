/*
 * Base view that stacks a list of renderers, lays them out on every measure and size change, and
 * draws them in list order. The first renderer gets the whole view as its rectangle. Each later
 * one gets the rectangle its predecessor returns from getNextRect, so the order of addRender calls
 * fixes both layout and paint order. When the view is disabled, no renderer draws and the canvas
 * is filled with flat grey instead.
 */
package cn.fenvonix.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.fenvonix.widget.chart.render.IRender;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractChartView extends View {
    public final static int DEFAULT_COLOR = Color.parseColor("#DFDFDF");
    /**
     * Renderers in the order they were added; within this class they are only ever appended to.
     */
    private List<IRender> renderers;

    public AbstractChartView(Context context) {
        this(context, null);
    }

    public AbstractChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, null, 0);
    }

    public AbstractChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        renderers = new ArrayList<>();
    }

    private void layoutRenders(int width, int height) {
        RectF last = null;
        if (null != renderers) {
            for (int i = 0; i < renderers.size(); i++) {
                // The full-size rect is built only for index 0, and later entries get the rect
                // chained from the previous renderer. For example, a single renderer on a 300x200
                // view receives (0,0,300,200) and index 0.
                if (i == 0) {
                    last = new RectF(0, 0, width, height);
                }
                renderers.get(i).setRect(last);
                renderers.get(i).onChartSizeChanged(i, width, height);
                last = renderers.get(i).getNextRect();
            }
        }
    }

    protected void addRender(IRender iRender) {
        // Null renderers are dropped here, so the layout and draw loops never meet a null entry.
        if (iRender != null) {
            renderers.add(iRender);
        }
    }


    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEnabled()) {
            // Later renderers paint over earlier ones because they draw after them on the same
            // canvas.
            for (int i = 0; i < renderers.size(); i++) {
                renderers.get(i).draw(canvas, renderers.get(i).getRect());
            }
        } else {
            canvas.drawColor(DEFAULT_COLOR);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        layoutRenders(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutRenders(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
