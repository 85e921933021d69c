package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stands in for MPAndroidChart's AxisBase. The LineChart stand-in reads the range, granularity, label formatter, text and line settings.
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

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    /** Keep labels on granularity steps. */
    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public void setAxisLineWidth(float width) { axisLineWidth = width; }
    /** Label step. */
    public void setGranularity(float step) { granularity = step; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public void setAxisMaximum(float max) { axisMaximum = max; }
    /** Label text size. */
    public void setTextSize(float size) { textSize = size; }
    /** Label text color. */
    public void setTextColor(int color) { textColor = color; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
    public void setTypeface(Typeface tf) { typeface = tf; }
    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }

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
