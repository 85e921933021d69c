package com.github.mikephil.charting.listener;

/**
 * Stands in for MPAndroidChart's ChartTouchListener: only the gesture kinds handed to
 * OnChartGestureListener.
 */
public class ChartTouchListener {
    public enum ChartGesture { NONE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING }
}
