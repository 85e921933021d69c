/*
 * Maps data values to pixels inside a padded content area that is recomputed before each draw and
 * each tap lookup. The x axis spans the fixed axis limits or the data extremes, divided by the
 * zoom factor. Each y axis spans only the data sets that depend on it. Taps highlight the entry
 * nearest in screen distance, and the marker is drawn at that entry after the lines.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.util.List;

/**
 * Stands in for MPAndroidChart's LineChart: a plain view that keeps its data and axes, draws the
 * lines, points and axis labels, highlights the point nearest a tap (drawing the marker there) and
 * reports gestures to its OnChartGestureListener.
 */
public class LineChart extends View {

    private LineData data;
    private MarkerView marker;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private OnChartGestureListener gestureListener;
    private Highlight[] highlighted;
    private String description;
    private boolean doubleTapToZoom = true;
    private boolean drawGridBackground = false;
    private int gridBackgroundColor = 0xfff0f0f0;
    private float zoom = 1f;
    private ChartGesture lastGesture = ChartGesture.NONE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private float left, top, right, bottom;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No scale detector is attached, so pinching does not zoom, unlike MPAndroidChart, which
        // zooms on pinch by default.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) { return true; }
            @Override public boolean onSingleTapUp(MotionEvent e) {
                lastGesture = ChartGesture.SINGLE_TAP;
                highlightValues(new Highlight[]{nearest(e.getX(), e.getY())});
                if (gestureListener != null) gestureListener.onChartSingleTapped(e);
                return true;
            }
            @Override public boolean onDoubleTap(MotionEvent e) {
                lastGesture = ChartGesture.DOUBLE_TAP;
                if (doubleTapToZoom) { zoom *= 1.4f; invalidate(); }
                if (gestureListener != null) gestureListener.onChartDoubleTapped(e);
                return true;
            }
            @Override public void onLongPress(MotionEvent e) {
                lastGesture = ChartGesture.LONG_PRESS;
                if (gestureListener != null) gestureListener.onChartLongPressed(e);
            }
            @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                lastGesture = ChartGesture.FLING;
                if (gestureListener != null) gestureListener.onChartFling(e1, e2, vx, vy);
                return true;
            }
            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Dragging is only reported to the listener and the view does not move, unlike
                // MPAndroidChart, which pans a zoomed-in chart.
                if (gestureListener != null) gestureListener.onChartTranslate(e2, -dx, -dy);
                return true;
            }
        });
    }

    public void setData(LineData data) { this.data = data; highlighted = null; invalidate(); }
    public LineData getData() { return data; }
    public void setMarker(MarkerView marker) { this.marker = marker; }
    public MarkerView getMarker() { return marker; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoom = enabled; }
    public void setOnChartGestureListener(OnChartGestureListener l) { gestureListener = l; }
    public void highlightValues(Highlight[] highs) { highlighted = highs; invalidate(); }
    public Highlight[] getHighlighted() { return highlighted; }
    /**
     * The description is stored but never drawn, unlike MPAndroidChart, which draws the
     * description text on the chart.
     */
    public void setDescription(String description) { this.description = description; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setGridBackgroundColor(int color) { gridBackgroundColor = color; }

    public boolean isFullyZoomedOut() { return zoom <= 1f; }

    /** Zooms out one step. */
    public void zoomOut() { zoom = Math.max(1f, zoom / 1.4f); invalidate(); }

    /** Animates along x for the given milliseconds; the stand-in draws the whole chart at once. */
    public void animateX(int durationMillis) { invalidate(); }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastGesture = ChartGesture.NONE;
            if (gestureListener != null) gestureListener.onChartGestureStart(e, lastGesture);
        }
        detector.onTouchEvent(e);
        if (e.getActionMasked() == MotionEvent.ACTION_UP && gestureListener != null)
            gestureListener.onChartGestureEnd(e, lastGesture);
        return true;
    }

    private float minX() {
        if (xAxis.getMinimum() != null) return xAxis.getMinimum();
        float min = Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) for (Entry e : set.getEntries()) min = Math.min(min, e.getX());
        return min;
    }

    private float maxX() {
        if (xAxis.getMaximum() != null) return xAxis.getMaximum();
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) for (Entry e : set.getEntries()) max = Math.max(max, e.getX());
        return max;
    }

    /** [min, max] of the values drawn against one side's axis. */
    private float[] rangeY(YAxis axis) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getAxisDependency() != axis.getAxisDependency()) continue;
            for (Entry e : set.getEntries()) { min = Math.min(min, e.getY()); max = Math.max(max, e.getY()); }
        }
        if (axis.getMinimum() != null) min = axis.getMinimum();
        if (max <= min) max = min + 1;
        return new float[]{min, max};
    }

    private float px(float x) {
        float min = minX(), span = Math.max(maxX() - min, 1f) / zoom;
        return left + (x - min) / span * (right - left);
    }

    private float py(float y, YAxis.AxisDependency side) {
        float[] r = rangeY(side == YAxis.AxisDependency.LEFT ? axisLeft : axisRight);
        return bottom - (y - r[0]) / (r[1] - r[0]) * (bottom - top);
    }

    /** The area inside the axis labels; returns the display density. */
    private float updateContentArea() {
        float dp = getResources().getDisplayMetrics().density;
        left = getPaddingLeft() + 32 * dp;
        right = getWidth() - getPaddingRight() - 32 * dp;
        top = getPaddingTop() + 8 * dp;
        bottom = getHeight() - getPaddingBottom() - 20 * dp;
        return dp;
    }

    private Highlight nearest(float touchX, float touchY) {
        Highlight best = null;
        double bestDistance = Double.MAX_VALUE;
        if (data == null) return null;
        updateContentArea();
        List<ILineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getEntries()) {
                double d = Math.hypot(px(e.getX()) - touchX, py(e.getY(), sets.get(i).getAxisDependency()) - touchY);
                if (d < bestDistance) { bestDistance = d; best = new Highlight(e.getX(), i); }
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets().isEmpty()) return;
        float dp = updateContentArea();

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        drawXLabels(canvas, dp);
        drawYLabels(canvas, axisLeft, left - 4 * dp, Paint.Align.RIGHT, dp);
        drawYLabels(canvas, axisRight, right + 4 * dp, Paint.Align.LEFT, dp);

        int saved = canvas.save();
        canvas.clipRect(left - 8 * dp, 0, right + 8 * dp, getHeight());
        for (ILineDataSet set : data.getDataSets()) drawSet(canvas, set, dp);
        canvas.restoreToCount(saved);

        if (marker != null && highlighted != null) {
            for (Highlight h : highlighted) {
                if (h == null || h.getDataSetIndex() >= data.getDataSets().size()) continue;
                ILineDataSet set = data.getDataSets().get(h.getDataSetIndex());
                for (Entry e : set.getEntries()) {
                    if (e.getX() != h.getX()) continue;
                    marker.refreshContent(e, h);
                    marker.draw(canvas, px(e.getX()), py(e.getY(), set.getAxisDependency()));
                    break;
                }
            }
        }
    }

    private void drawSet(Canvas canvas, ILineDataSet set, float dp) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) return;
        boolean bezier = set instanceof LineDataSet && ((LineDataSet) set).getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER;
        Path path = new Path();
        float prevX = 0, prevY = 0;
        for (int i = 0; i < entries.size(); i++) {
            float x = px(entries.get(i).getX()), y = py(entries.get(i).getY(), set.getAxisDependency());
            if (i == 0) path.moveTo(x, y);
            else if (bezier) path.cubicTo((prevX + x) / 2, prevY, (prevX + x) / 2, y, x, y);
            else path.lineTo(x, y);
            prevX = x;
            prevY = y;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(prevX, bottom);
            fill.lineTo(px(entries.get(0).getX()), bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * dp);
        canvas.drawPath(path, paint);
        if (set.isDrawCirclesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (Entry e : entries)
                canvas.drawCircle(px(e.getX()), py(e.getY(), set.getAxisDependency()), 3 * dp, paint);
        }
    }

    private void drawXLabels(Canvas canvas, float dp) {
        float min = minX(), max = min + (maxX() - min) / zoom;
        float step = labelStep(xAxis, max - min);
        styleText(xAxis, Paint.Align.CENTER, dp);
        for (float v = (float) Math.ceil(min / step) * step; v <= max; v += step) {
            canvas.drawText(xAxis.getFormattedLabel(v), px(v), bottom + xAxis.getTextSize() * dp + 2 * dp, paint);
            if (xAxis.isDrawGridLinesEnabled()) drawGridLine(canvas, px(v), top, px(v), bottom, dp);
        }
        drawAxisLine(canvas, xAxis, left, bottom, right, bottom, dp);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float x, Paint.Align align, float dp) {
        boolean used = false;
        for (ILineDataSet set : data.getDataSets()) used |= set.getAxisDependency() == axis.getAxisDependency();
        if (!used) return;
        float[] r = rangeY(axis);
        float step = labelStep(axis, r[1] - r[0]);
        styleText(axis, align, dp);
        for (float v = r[0]; v <= r[1]; v += step) {
            canvas.drawText(axis.getFormattedLabel(v), x, py(v, axis.getAxisDependency()), paint);
            if (axis.isDrawGridLinesEnabled())
                drawGridLine(canvas, left, py(v, axis.getAxisDependency()), right, py(v, axis.getAxisDependency()), dp);
        }
        float lineX = align == Paint.Align.RIGHT ? left : right;
        drawAxisLine(canvas, axis, lineX, top, lineX, bottom, dp);
    }

    /** At most about six labels, on multiples of the axis granularity. */
    private float labelStep(AxisBase axis, float span) {
        float step = Math.max(axis.getGranularity(), 0.0001f);
        while (span / step > 6) step *= 2;
        return step;
    }

    private void styleText(AxisBase axis, Paint.Align align, float dp) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(axis.getTextSize() * dp);
        paint.setTypeface(axis.getTypeface());
        paint.setTextAlign(align);
    }

    private void drawGridLine(Canvas canvas, float x1, float y1, float x2, float y2, float dp) {
        int color = paint.getColor();
        paint.setColor(0xffdddddd);
        paint.setStrokeWidth(dp / 2);
        canvas.drawLine(x1, y1, x2, y2, paint);
        paint.setColor(color);
    }

    private void drawAxisLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2, float dp) {
        if (!axis.isDrawAxisLineEnabled()) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axis.getAxisLineColor());
        paint.setStrokeWidth(axis.getAxisLineWidth() * dp);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }
}
