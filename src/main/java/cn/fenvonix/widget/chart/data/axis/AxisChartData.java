/*
 * Holds at most four axis lines for the axis renderer and replaces the whole list on each set.
 */
package cn.fenvonix.widget.chart.data.axis;

import cn.fenvonix.widget.chart.data.ChartData;

import java.util.ArrayList;
import java.util.List;

public class AxisChartData implements ChartData<AxisLineValue> {

    private final int maxSize = 4;
    private List<AxisLineValue> values;

    public AxisChartData() {

    }

    @Override
    public List<AxisLineValue> getValue() {
        return values;
    }

    @Override
    public void setValue(List<AxisLineValue> values) {
        // A null list is ignored, and the current lines stay in place.
        if (null == values) {
            return;
        }

        if (values.size() > maxSize) {
            throw new IllegalArgumentException("AxisLineValue max size is " + maxSize);
        }

        // Keeps its own copy, so later edits to the caller's list have no effect here.
        List<AxisLineValue> copy = new ArrayList<>();
        copy.addAll(values);

        if (null != this.values) {
            // The old list is emptied, so a list obtained earlier from getValue becomes empty.
            this.values.clear();
        }

        this.values = copy;
    }
}
