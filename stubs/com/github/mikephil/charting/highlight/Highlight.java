package com.github.mikephil.charting.highlight;

/**
 * Stands in for MPAndroidChart's Highlight: the highlighted x value and its data set.
 */
public class Highlight {
    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
