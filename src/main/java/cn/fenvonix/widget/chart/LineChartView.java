/*
 * Line chart view that reads its styling attributes, then stacks an axis renderer and a line
 * renderer on the base view. Setting data passes it straight to the matching renderer. Reading it
 * back casts that renderer's data to the axis or line data class.
 */
package cn.fenvonix.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import cn.fenvonix.widget.R;
import cn.fenvonix.widget.chart.data.axis.AxisChartData;
import cn.fenvonix.widget.chart.data.line.LineChartData;
import cn.fenvonix.widget.chart.render.AxisRenderer;
import cn.fenvonix.widget.chart.render.LineChartRender;

public class LineChartView extends AbstractChartView {
    private float fontSize;
    private float scaleWidth;
    private int color;
    private float lineHeight;
    private float fontMarginTop;
    private float scaleHeight;
    private float margin;
    private LineChartRender lineChartRender = null;
    private AxisRenderer axisRender = null;


    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);

        lineChartRender = new LineChartRender(this);
        axisRender = new AxisRenderer(this);
        initDefaults();
        initData();

        // The axis renderer is added first, so it is laid out with the whole view rectangle and
        // draws underneath. The line renderer gets the rectangle the axis renderer hands on and
        // draws on top.
        addRender(axisRender);
        addRender(lineChartRender);
    }

    private void initDefaults() {

    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes missing from the layout fall back to the literal defaults below, in pixels:
        // for example margin 120, scale height 60, font margin 0. The color falls back to red.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WIDGET_ChartView);

        fontSize = typedArray.getDimension(R.styleable.WIDGET_ChartView_cv_fontSize, 20);
        scaleWidth = typedArray.getDimension(R.styleable.WIDGET_ChartView_cv_scaleWidth, 20);
        color = typedArray.getColor(R.styleable.WIDGET_ChartView_cv_color, Color.RED);
        lineHeight = typedArray.getDimension(R.styleable.WIDGET_ChartView_cv_lineHeight, 10);
        fontMarginTop = typedArray.getDimension(R.styleable.WIDGET_ChartView_cv_fontMarginTop, 0);
        scaleHeight = typedArray.getDimension(R.styleable.WIDGET_ChartView_cv_scaleHeight, 60);
        margin = typedArray.getDimension(R.styleable.WIDGET_ChartView_cv_margin, 120);
        // The TypedArray must be recycled once its values are copied into fields.
        typedArray.recycle();

    }


    private void initData() {
    }

    public AxisChartData getAxisChartData() {
        // The renderer's data is cast to AxisChartData; a data object of another class would throw
        // ClassCastException here.
        return (AxisChartData) (axisRender != null ? axisRender.getChartData() : null);
    }

    public AxisRenderer getAxisRender() {
        return axisRender;
    }

    public LineChartData getLineChartData() {
        // Same pattern as getAxisChartData, casting to LineChartData.
        return (LineChartData) (lineChartRender != null ? lineChartRender.getChartData() : null);
    }

    public LineChartRender getLineChartRender() {
        return lineChartRender;
    }

    public void setAxisChartData(AxisChartData axisChartData) {
        // With no renderer the call does nothing; in practice both renderers are set in the
        // constructor.
        if (axisRender != null) {
            axisRender.setChartData(axisChartData);
        }
    }

    public void setLineChartData(LineChartData lineChartData) {
        if (lineChartRender != null) {
            lineChartRender.setChartData(lineChartData);
        }
    }
}
