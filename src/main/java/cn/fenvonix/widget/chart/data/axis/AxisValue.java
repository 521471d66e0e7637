/*
 * One tick on an axis: a numeric value with an optional character label, a text color and a flag
 * for whether it may be drawn.
 */
package cn.fenvonix.widget.chart.data.axis;

public class AxisValue {
    private float value;
    /**
     * Stays null when built with the value-only constructor.
     */
    private char[] label;
    private int textColor;
    private int textSize;
    /**
     * True unless turned off through setCanDraw.
     */
    private boolean canDraw = true;

    public AxisValue(float value) {
        setValue(value);
    }

    public AxisValue(float value, char[] label) {
        this.value = value;
        this.label = label;
    }

    public AxisValue(AxisValue axisValue) {
        // Copies only value and label, and the label array is shared with the source. textColor
        // and canDraw keep their defaults.
        this.value = axisValue.value;
        this.label = axisValue.label;
    }

    public char[] getLabel() {
        return label;
    }

    /**
     * Returns the same array as getLabel.
     */
    public char[] getLabelAsChars() {
        return label;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getValue() {
        return value;
    }

    public boolean isCanDraw() {
        return canDraw;
    }

    public AxisValue setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
        return this;
    }

    public AxisValue setLabel(String label) {
        // A null string throws NullPointerException from toCharArray.
        this.label = label.toCharArray();
        return this;
    }

    public AxisValue setLabel(char[] label) {
        this.label = label;
        return this;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public AxisValue setValue(float value) {
        this.value = value;
        return this;
    }
}
