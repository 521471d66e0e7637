/*
 * Holds the list of line series for the line renderer; the list is kept as given and is null until
 * set.
 */
package cn.fenvonix.widget.chart.data.line;

import cn.fenvonix.widget.chart.data.ChartData;

import java.util.List;

public class LineChartData implements ChartData<LineValue> {
    private List<LineValue> values;

    @Override
    public List<LineValue> getValue() {
        return values;
    }

    @Override
    public void setValue(List<LineValue> values) {
        this.values = values;
    }
}
