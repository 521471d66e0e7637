/*
 * Settings and tick values for one chart axis: its side, its value range, scale and text sizes,
 * margins, line color, what to draw, and its list of ticks. Most setters return this so calls can
 * be chained. The value-range setters and setMaxCharacter return nothing. The tick list is stored
 * as given, with no copy.
 */
package cn.fenvonix.widget.chart.data.axis;

import android.graphics.Color;

import cn.fenvonix.widget.chart.data.ChartData;

import java.util.List;

public class AxisLineValue implements ChartData<AxisValue> {


    /**
     * 左侧
     */
    public static final int TYPE_LEFT = 1;
    /**
     * 顶侧
     */
    public static final int TYPE_TOP = 2;
    /**
     * 右侧
     */
    public static final int TYPE_RIGHT = 3;
    /**
     * 底侧
     */
    public static final int TYPE_BOTTOM = 4;


    /**
     * Defaults each field starts with until a setter changes it; they are plain floats with no
     * unit conversion in this class.
     */
    public static final float DEFAULT_HEIGHT = 60.f;
    public static final float DEFAULT_LINE_HEIGHT = 10.f;
    public static final float DEFAULT_SCALE_WIDTH = 20.f;
    public static final float DEFAULT_TEXT_HEIGHT = 30.f;
    public static final float DEFAULT_TEXT_MARGIN = 10.f;
    public static final float DEFAULT_FONT_SIZE = 10.f;
    public static final float DEFAULT_MARGIN = 120.f;
    public static final int DEFAULT_LINE_COLOR = Color.RED;

    /**
     * Chosen per axis through setDrawMode; a new axis uses DRAW_ALL.
     */
    public static enum DRAW_MODE {
        DRAW_ONLY_TEXT,/*只显示坐标轴文本*/
        DRAW_SCALE_NONE,/*文本和横线无刻度*/
        DRAW_NONE,/*什么都不显示*/
        DRAW_ALL,/*所有全画*/
    }

    private List<AxisValue> values;

    private int lineColor = DEFAULT_LINE_COLOR;

    /**
     * Side of the axis; 0 matches none of the TYPE_ constants until setType is called.
     */
    private int type = 0;

    /**
     * Both ends of the range are 0 until their setters run.
     */
    private float axisMaxValue;
    private float axisMinValue;

    private float scaleHeight = DEFAULT_HEIGHT;
    private float lineHeight = DEFAULT_LINE_HEIGHT;

    private float scaleWidth = DEFAULT_SCALE_WIDTH;

    private float textHeight = DEFAULT_TEXT_HEIGHT;

    private float margin = DEFAULT_MARGIN;
    /**
     * Side margins start at 0 and are separate from margin, which starts at DEFAULT_MARGIN (120).
     */
    private float marginLeft = 0;
    private float marginRight = 0;
    private float textMargin = DEFAULT_TEXT_MARGIN;

    private float fontSize = DEFAULT_FONT_SIZE;

    private DRAW_MODE drawMode = DRAW_MODE.DRAW_ALL;


    /**
     * Off by default and changed only through enableDrawMargin.
     */
    private boolean drawMargin = false;
    /**
     * Text returned as is by getMaxCharacter; starts as "3000".
     */
    private String maxCharacter = "3000";

    /**
     * 调整边距,左右上下
     */
    public AxisLineValue enableDrawMargin(boolean enable) {
        drawMargin = enable;
        return this;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public DRAW_MODE getDrawMode() {
        return drawMode;
    }

    public float getFontSize() {
        return fontSize;
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public float getMargin() {
        return margin;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public float getMarginRight() {
        return marginRight;
    }

    public String getMaxCharacter() {
        return maxCharacter;
    }

    public float getScaleHeight() {
        return scaleHeight;
    }

    public float getScaleWidth() {
        return scaleWidth;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public float getTextMargin() {
        return textMargin;
    }

    public int getType() {
        return type;
    }

    @Override
    public List<AxisValue> getValue() {
        return values;
    }

    public boolean isDrawMargin() {
        return drawMargin;
    }

    public void setAxisMaxValue(float axisMaxValue) {
        this.axisMaxValue = axisMaxValue;
    }

    public void setAxisMinValue(float axisMinValue) {
        this.axisMinValue = axisMinValue;
    }

    public AxisLineValue setDrawMode(DRAW_MODE drawMode) {
        this.drawMode = drawMode;
        return this;
    }

    public AxisLineValue setFontSize(float fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public AxisLineValue setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public AxisLineValue setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        return this;
    }

    public AxisLineValue setMargin(float margin) {
        this.margin = margin;
        return this;
    }

    public AxisLineValue setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
        return this;
    }

    public AxisLineValue setMarginRight(float marginRight) {
        this.marginRight = marginRight;
        return this;
    }

    public void setMaxCharacter(String maxCharacter) {
        this.maxCharacter = maxCharacter;
    }

    public AxisLineValue setScaleHeight(float scaleHeight) {
        this.scaleHeight = scaleHeight;
        return this;
    }

    public AxisLineValue setScaleWidth(float scaleWidth) {
        this.scaleWidth = scaleWidth;
        return this;
    }

    public AxisLineValue setTextHeight(float textHeight) {
        this.textHeight = textHeight;
        return this;
    }

    public AxisLineValue setTextMargin(float textMargin) {
        this.textMargin = textMargin;
        return this;
    }

    public AxisLineValue setType(int type) {
        // Any int is stored, and values outside TYPE_LEFT to TYPE_BOTTOM are not rejected.
        this.type = type;
        return this;
    }

    @Override
    public void setValue(List<AxisValue> values) {
        // Keeps the caller's list itself, so later changes to that list show up here.
        this.values = values;
    }
}
