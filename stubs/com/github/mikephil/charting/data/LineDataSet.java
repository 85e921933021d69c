package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stands in for MPAndroidChart's LineDataSet. Colors, circles, line width, fill and axis side are drawn by the LineChart stand-in; the other
 * settings are kept only.
 */
public class LineDataSet implements ILineDataSet {

    public enum Mode { LINEAR, HORIZONTAL_BEZIER }

    private final List<Entry> entries;
    private final String label;
    private int color = 0xff000000;
    private int circleColor = 0xff000000;
    private boolean drawCircles = true;
    private float lineWidth = 1f;
    private boolean drawFilled = false;
    private int fillColor = 0xff000000;
    private int fillAlpha = 85;
    private Mode mode = Mode.LINEAR;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private float valueTextSize = 10f;
    private float highlightLineWidth = 1f;
    private boolean drawValues = true;
    private boolean highlightEnabled = true;
    private boolean drawHorizontalHighlight = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) { this.color = color; }
    public void setCircleColor(int color) { this.circleColor = color; }
    /** Draw a circle on each point. */
    public void setDrawCircles(boolean enabled) { this.drawCircles = enabled; }
    public void setLineWidth(float width) { this.lineWidth = width; }
    /** Fill the area under the line. */
    public void setDrawFilled(boolean enabled) { this.drawFilled = enabled; }
    public void setFillColor(int color) { this.fillColor = color; }
    /** Fill alpha, 0..255. */
    public void setFillAlpha(int alpha) { this.fillAlpha = alpha; }
    public void setMode(Mode mode) { this.mode = mode; }
    public void setAxisDependency(YAxis.AxisDependency dependency) { this.axisDependency = dependency; }
    public void setValueTextSize(float size) { this.valueTextSize = size; }
    public void setHighlightLineWidth(float width) { this.highlightLineWidth = width; }
    public void setDrawValues(boolean enabled) { this.drawValues = enabled; }
    public void setHighlightEnabled(boolean enabled) { this.highlightEnabled = enabled; }
    public void setDrawHorizontalHighlightIndicator(boolean enabled) { this.drawHorizontalHighlight = enabled; }

    public Mode getMode() { return mode; }
    @Override public List<Entry> getEntries() { return entries; }
    @Override public String getLabel() { return label; }
    @Override public int getColor() { return color; }
    @Override public int getCircleColor() { return circleColor; }
    @Override public boolean isDrawCirclesEnabled() { return drawCircles; }
    @Override public float getLineWidth() { return lineWidth; }
    @Override public boolean isDrawFilledEnabled() { return drawFilled; }
    @Override public int getFillColor() { return fillColor; }
    @Override public int getFillAlpha() { return fillAlpha; }
    @Override public YAxis.AxisDependency getAxisDependency() { return axisDependency; }
}
