package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stands in for MPAndroidChart's LineDataSet, under the one-letter member names its callers use.
 * Colors, circles, line width, fill and axis side are drawn by the LineChart stand-in; the other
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

    /** Line color. */
    public void b(int color) { this.color = color; }
    /** Circle color. */
    public void g(int color) { this.circleColor = color; }
    /** Draw a circle on each point. */
    public void d(boolean enabled) { this.drawCircles = enabled; }
    /** Line width. */
    public void d(float width) { this.lineWidth = width; }
    /** Fill the area under the line. */
    public void c(boolean enabled) { this.drawFilled = enabled; }
    /** Fill color. */
    public void f(int color) { this.fillColor = color; }
    /** Fill alpha, 0..255. */
    public void h(int alpha) { this.fillAlpha = alpha; }
    public void a(Mode mode) { this.mode = mode; }
    public void a(YAxis.AxisDependency dependency) { this.axisDependency = dependency; }
    public void a(float size) { this.valueTextSize = size; }
    public void c(float width) { this.highlightLineWidth = width; }
    public void b(boolean enabled) { this.drawValues = enabled; }
    public void a(boolean enabled) { this.highlightEnabled = enabled; }
    public void g(boolean enabled) { this.drawHorizontalHighlight = enabled; }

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
