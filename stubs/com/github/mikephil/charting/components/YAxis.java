package com.github.mikephil.charting.components;

/**
 * Stands in for MPAndroidChart's YAxis: the left or right value axis of a chart.
 */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency side;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public AxisDependency getAxisDependency() {
        return side;
    }
}
