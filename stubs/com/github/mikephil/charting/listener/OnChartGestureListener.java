package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/**
 * Stands in for MPAndroidChart's OnChartGestureListener, under the letters its callers override.
 */
public interface OnChartGestureListener {
    /** A gesture starts (finger down). */
    void a(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);
    /** A gesture ends (finger up). */
    void b(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);
    /** Long press. */
    void a(MotionEvent me);
    /** Double tap. */
    void b(MotionEvent me);
    /** Single tap. */
    void c(MotionEvent me);
    /** Fling. */
    void a(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);
    /** Scale. */
    void a(MotionEvent me, float scaleX, float scaleY);
    /** Drag. */
    void b(MotionEvent me, float dX, float dY);
}
