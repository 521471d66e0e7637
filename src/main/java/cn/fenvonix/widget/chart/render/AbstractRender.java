/*
 * Base class for chart renderers. It keeps a drawing area that callers copy in through setRect,
 * and an occupied area that a subclass computes in computeNextRect each time the chart size
 * changes. It holds chart data and, when the data changes, fires onChartDataChanged, then redraws
 * and re-lays out the view. It also has helpers for measuring text and for mapping data values
 * into pixel positions.
 */
package cn.fenvonix.widget.chart.render;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import cn.fenvonix.widget.chart.AbstractChartView;
import cn.fenvonix.widget.chart.data.ChartData;

public abstract class AbstractRender implements IRender {
    /**
     * The object is never replaced: setRect copies values into it, so getRect always returns this
     * same instance.
     */
    private RectF rect = new RectF();//当前绘制区域
    /**
     * Stays null until onChartSizeChanged runs for the first time.
     */
    private RectF nextRect = null;//当前渲染器占用的区域。
    private ChartData data;
    private AbstractChartView chartView;

    public AbstractRender(AbstractChartView chartView) {
        this.chartView = chartView;
    }

    /**
     * 计算下一个绘制到扩区域
     *
     * @return 占用的区域。
     */
    protected abstract RectF computeNextRect();

    public ChartData getChartData() {
        return data;
    }

    public AbstractChartView getChartView() {
        return chartView;
    }

    protected float getFontDescent(Paint paint) {
        return paint.getFontMetrics().descent;
    }

    protected float getFontHeight(Paint paint) {
        return paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
    }

    /**
     * 获取paint的字体所在的矩形区域。
     */
    protected Rect getFontRect(Paint paint, String text) {
        // Returns null rather than an empty Rect, so callers must check for null.
        if (paint == null || TextUtils.isEmpty(text)) {
            return null;
        }

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    protected float getFontWidth(Paint paint, String text) {
        if (paint == null || TextUtils.isEmpty(text)) {
            return 0;
        }
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // Uses the tight glyph bounds, which can be narrower than the advance width of the text.
        return rect.width();
    }

    @Override
    public RectF getNextRect() {
        return nextRect;
    }

    @Override
    public RectF getRect() {
        return rect;
    }

    protected float max(float v1, float v2) {
        return (v1 > v2) ? v1 : v2;
    }

    protected float min(float v1, float v2) {
        return (v1 < v2) ? v1 : v2;
    }

    @Override
    public void onChartSizeChanged(int width, int height, int oldWidth) {
        nextRect = computeNextRect();
    }

    /**
     * 设置渲染器的数据。
     *
     * @param data 当设置的数据与当前渲染器的数据相等时，不调用onChartDataChanged方法。
     */
    public void setChartData(ChartData data) {
        // Compares references, not equals, so an equal but separate object still counts as new
        // data.
        if (this.data != data) {
            this.data = data;
            onChartDataChanged(data);
            // The view is refreshed only after onChartDataChanged has processed the new data.
            if (getChartView() != null) {
                getChartView().invalidate();
                getChartView().requestLayout();
            }
        }
    }

    @Override
    public void setRect(RectF rect) {
        // A null argument leaves the previous area unchanged.
        if (rect != null) {
            this.rect.left = rect.left;
            this.rect.top = rect.top;
            this.rect.right = rect.right;
            this.rect.bottom = rect.bottom;
        }
    }

    /**
     * 计算x坐标在矩形区域的投影。
     */
    protected float toX(RectF rect, float x, float xMax, float xMin) {
        // Example: left 10, width 100, xMin 0, xMax 50 gives k = 2, so x = 25 maps to 60. xMax
        // must differ from xMin.
        float k = rect.width() / (xMax - xMin);
        return rect.left + (x - xMin) * k;
    }

    /**
     * 计算y坐标在矩形区域的投影。
     */
    protected float toY(RectF rect, float y, float yMax, float yMin) {
        float k = rect.height() / (yMax - yMin);
        // Measured upward from bottom because screen y grows downward, so yMin lands on
        // rect.bottom.
        return rect.bottom - (y - yMin) * k;
    }

    protected float use(float value, float useValue) {
        // Zero means "not set". For example, use(5, 0) returns 5 and use(5, 3) returns 3.
        return (useValue == 0) ? value : useValue;
    }

    protected int use(int value, int useValue) {
        return (useValue == 0) ? value : useValue;
    }
}
