/*
 * One data point: x and y values, how its circle and label are drawn, a bold flag and a state.
 * Colors and font colors each sit in a fixed three-slot table that the setters fill by copying.
 * Their getters return 0 for an index of three or more.
 */
package cn.fenvonix.widget.chart.data.line;

public class PointValue {
    public static final int STATE_UNSELECTED = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_UNREACHED = 2;
    private float xValue;
    private float yValue;
    private float circleRadius;
    private int circleColor;
    private float circleStrokeWidth;
    private char[] label;
    /**
     * Both color tables start as three zeros.
     */
    private int[] fontColors = new int[3];
    private float fontSize;
    private boolean bold = false;
    /**
     * Starts unselected, unlike LineValue, which starts selected.
     */
    private int state = STATE_UNSELECTED;
    private int[] colors = new int[3];

    public int getCircleColor() {
        return circleColor;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public float getCircleStrokeWidth() {
        return circleStrokeWidth;
    }

    public int getColor(int index) {
        // For example, getColor(5) returns 0, while a negative index throws
        // ArrayIndexOutOfBoundsException.
        if (index >= colors.length) {
            return 0;
        }
        return colors[index];
    }

    public int getFontColor(int index) {
        if (index >= fontColors.length) {
            return 0;
        }
        return fontColors[index];
    }

    public float getFontSize() {
        return fontSize;
    }

    public char[] getLabel() {
        return label;
    }

    public int getState() {
        return state;
    }

    public float getXValue() {
        return xValue;
    }

    public float getYValue() {
        return yValue;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setCircleStrokeWidth(float circleStrokeWidth) {
        this.circleStrokeWidth = circleStrokeWidth;
    }

    public void setColor(int[] color) {
        // A null array or one with fewer than three entries throws, and only the first three
        // entries are copied.
        if (color == null || color.length <= 2) {
            throw new IllegalArgumentException("length should equal 3");
        }
        this.colors[0] = color[0];
        this.colors[1] = color[1];
        this.colors[2] = color[2];
    }

    public void setFontColor(int[] fontColors) {
        // Same rule as setColor: a four-entry array copies indexes 0 to 2 and drops the fourth.
        if (fontColors == null || fontColors.length <= 2) {
            throw new IllegalArgumentException("length should equal 3");
        }
        this.fontColors[0] = fontColors[0];
        this.fontColors[1] = fontColors[1];
        this.fontColors[2] = fontColors[2];
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setLabel(char[] label) {
        // The array is kept by reference, and null is accepted.
        this.label = label;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setXValue(float xValue) {
        this.xValue = xValue;
    }

    public void setYValue(float yValue) {
        this.yValue = yValue;
    }
}
