package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Stands in for MPAndroidChart's ILineDataSet: what the LineChart stand-in reads to draw a series.
 */
public interface ILineDataSet {
    List<Entry> getEntries();
    String getLabel();
    int getColor();
    int getCircleColor();
    boolean isDrawCirclesEnabled();
    float getLineWidth();
    boolean isDrawFilledEnabled();
    int getFillColor();
    int getFillAlpha();
    YAxis.AxisDependency getAxisDependency();
}
