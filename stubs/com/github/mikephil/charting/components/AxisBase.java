package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stands in for MPAndroidChart's AxisBase, under the one-letter member names its callers use.
 * The LineChart stand-in reads the range, granularity, label formatter, text and line settings.
 */
public class AxisBase {
    private boolean drawGridLines = true;
    private boolean granularityEnabled = false;
    private boolean drawAxisLine = true;
    private float axisLineWidth = 1f;
    private float granularity = 1f;
    private Float axisMinimum = null;
    private Float axisMaximum = null;
    private float textSize = 10f;
    private int textColor = 0xff000000;
    private int axisLineColor = 0xff808080;
    private Typeface typeface = Typeface.DEFAULT;
    private IAxisValueFormatter valueFormatter = null;

    /** Draw grid lines. */
    public void a(boolean enabled) { drawGridLines = enabled; }
    /** Keep labels on granularity steps. */
    public void b(boolean enabled) { granularityEnabled = enabled; }
    /** Draw the axis line. */
    public void c(boolean enabled) { drawAxisLine = enabled; }
    /** Axis line width. */
    public void a(float width) { axisLineWidth = width; }
    /** Label step. */
    public void b(float step) { granularity = step; }
    /** Axis minimum. */
    public void c(float min) { axisMinimum = min; }
    /** Axis maximum. */
    public void d(float max) { axisMaximum = max; }
    /** Label text size. */
    public void g(float size) { textSize = size; }
    /** Label text color. */
    public void a(int color) { textColor = color; }
    /** Axis line color. */
    public void c(int color) { axisLineColor = color; }
    public void a(Typeface tf) { typeface = tf; }
    public void a(IAxisValueFormatter formatter) { valueFormatter = formatter; }

    public Float getMinimum() { return axisMinimum; }
    public Float getMaximum() { return axisMaximum; }
    public float getGranularity() { return granularity; }
    public float getTextSize() { return textSize; }
    public int getTextColor() { return textColor; }
    public Typeface getTypeface() { return typeface; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public int getAxisLineColor() { return axisLineColor; }
    public float getAxisLineWidth() { return axisLineWidth; }

    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this)
                : String.valueOf(Math.round(value));
    }
}
