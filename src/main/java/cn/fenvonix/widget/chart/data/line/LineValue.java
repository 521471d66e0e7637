/*
 * One series on a line chart: its points, axis ranges, drawing style, line width, start and end
 * colors, a three-slot color table and a state. The class only stores these values. Its only
 * checks are the bounds checks on the color table.
 */
package cn.fenvonix.widget.chart.data.line;

import cn.fenvonix.widget.chart.data.ChartData;

import java.util.List;

public class LineValue implements ChartData<PointValue> {

    /**
     * State codes with the same numbers as in PointValue; a new series starts as STATE_SELECTED.
     */
    public static final int STATE_UNSELECTED = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_UNREACHED = 2;
    private String maxCharacter;

    public static enum LINE_STYLE {
        POINT,
        CURVE,
        CURVE_FILL,
        LINE,
        LINE_POINT,
        CYLINDER,
    }

    private List<PointValue> points;
    /**
     * Three slots, all 0 until setColor fills them.
     */
    private int[] colors = new int[3];
    private int state = STATE_SELECTED;

    private float axisMinXValue;
    private float axisMinYValue;
    private float axisMaxXValue;
    private float axisMaxYValue;
    private int startColor;
    private int endColor;
    private float lineWidth;
    /**
     * A new series uses POINT until setLineStyle changes it.
     */
    private LINE_STYLE lineStyle = LINE_STYLE.POINT;

    public float getAxisMaxXValue() {
        return axisMaxXValue;
    }

    public float getAxisMaxYValue() {
        return axisMaxYValue;
    }

    public float getAxisMinXValue() {
        return axisMinXValue;
    }

    public float getAxisMinYValue() {
        return axisMinYValue;
    }

    public int getColor(int index) {
        // An index of 3 or more returns 0 instead of throwing; a negative index still throws
        // ArrayIndexOutOfBoundsException.
        if (index >= colors.length) {
            return 0;
        }
        return colors[index];
    }

    public int getEndColor() {
        return endColor;
    }

    public LINE_STYLE getLineStyle() {
        return lineStyle;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public String getMaxCharacter() {
        return maxCharacter;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getState() {
        return state;
    }

    @Override
    public List<PointValue> getValue() {
        return points;
    }

    public void setAxisMaxXValue(float axisMaxXValue) {
        this.axisMaxXValue = axisMaxXValue;
    }

    public void setAxisMaxYValue(float axisMaxYValue) {
        this.axisMaxYValue = axisMaxYValue;
    }

    public void setAxisMinXValue(float axisMinXValue) {
        this.axisMinXValue = axisMinXValue;
    }

    public void setAxisMinYValue(float axisMinYValue) {
        this.axisMinYValue = axisMinYValue;
    }

    public void setColor(int[] color) {
        // A null array or one with fewer than three entries is rejected, and entries past index 2
        // are ignored.
        if (color == null || color.length <= 2) {
            throw new IllegalArgumentException("length should equal 3");
        }
        // Values are copied into the series' own array, so later edits to the argument have no
        // effect.
        this.colors[0] = color[0];
        this.colors[1] = color[1];
        this.colors[2] = color[2];
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setLineStyle(LINE_STYLE lineStyle) {
        this.lineStyle = lineStyle;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setMaxCharacter(String maxCharacter) {
        this.maxCharacter = maxCharacter;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setState(int state) {
        // Any int is stored, not only the three STATE_ constants.
        this.state = state;
    }

    @Override
    public void setValue(List<PointValue> points) {
        this.points = points;
    }
}
