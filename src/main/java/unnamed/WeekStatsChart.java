/*
 * Fills the stats LineChart in a layout from all StatsWeek rows, ordered by indicatedDate
 * ascending. It returns false without touching the chart when the view is absent or there are no
 * rows. Right, wrong and blank counts become three curved lines on the left axis, and the score a
 * filled straight line on the right axis. Each point sits at its week's day offset from the first
 * week plus 3. The first week's date, minDate, is passed to the marker view and used by the x-axis
 * label formatter.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.firmeapp.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import es.lormevik.util.graphs.WeekStatMarkerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class WeekStatsChart {
    public static boolean populateStatsChart(Context context, View layout){
        final LineChart chart = (LineChart) layout.findViewById(R.id.fm_chart_stats);

        if(chart==null) return false;

        List<StatsWeek> weeks = DatabaseQuery.select().from(StatsWeek.class).orderBy(StatsWeekTable.indicatedDate, true).queryList();

        if(weeks.size()==0) return false;

        List<Entry> rightValues = new ArrayList<>();
        List<Entry> wrongValues = new ArrayList<>();
        List<Entry> blankValues = new ArrayList<>();
        List<Entry> scoreValues = new ArrayList<>();

        // The three count lines get a (0, 0) point first, so their curves begin at zero at x = 0;
        // the score line has none.
        rightValues.add(new Entry(0, 0));
        wrongValues.add(new Entry(0, 0));
        blankValues.add(new Entry(0, 0));

        // Taken from the first row, which the ascending order makes the earliest date.
        final DateTime minDate = new DateTime(new Date(weeks.get(0).getIndicatedDate().getTime()));

        int lastXValue = 0;
        for(int i = 0; i < weeks.size(); i++){
            StatsWeek statsWeek = weeks.get(i);

            DateTime currentDate = new DateTime(new Date(statsWeek.getIndicatedDate().getTime()));
            // Whole days from minDate: weeks on day 0 and day 7 give x values 3 and 10, and
            // lastXValue ends as 7.
            lastXValue = Days.daysBetween(minDate, currentDate).getDays();

            rightValues.add(new Entry(lastXValue+3, statsWeek.getRights()));
            wrongValues.add(new Entry(lastXValue+3, statsWeek.getWrongs()));
            blankValues.add(new Entry(lastXValue+3, statsWeek.getBlanks()));

            scoreValues.add(new Entry(lastXValue+3, statsWeek.getScore()));
        }

        LineDataSet rightDataSet = new LineDataSet(rightValues, "Correctas");
        rightDataSet.setColor(Color.GREEN);
        rightDataSet.setCircleColor(Color.GREEN);
        styleDataSet(rightDataSet);

        LineDataSet wrongDataSet = new LineDataSet(wrongValues, "Falladas");
        wrongDataSet.setColor(Color.RED);
        wrongDataSet.setCircleColor(Color.RED);
        styleDataSet(wrongDataSet);

        LineDataSet blankDataSet = new LineDataSet(blankValues, "En blanco");
        blankDataSet.setColor(Color.BLUE);
        blankDataSet.setCircleColor(Color.BLUE);
        styleDataSet(blankDataSet);

        // Styled after styleDataSet so that the settings below override its bezier mode, circles
        // and no-fill defaults.
        LineDataSet scoreDataSet = new LineDataSet(scoreValues, "℮225");
        scoreDataSet.setColor(ContextCompat.getColor(context, R.color.marca_dark));
        styleDataSet(scoreDataSet);
        scoreDataSet.setDrawCircles(false);
        scoreDataSet.setLineWidth(2f);
        scoreDataSet.setMode(LineDataSet.Mode.LINEAR);
        scoreDataSet.setDrawFilled(true);
        scoreDataSet.setFillColor(ContextCompat.getColor(context, R.color.marca_darker));
        scoreDataSet.setHighlightLineWidth(0f);
        // Scores use the right axis, so their scale is kept apart from the counts on the left.
        scoreDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);


        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(rightDataSet);
        dataSets.add(wrongDataSet);
        dataSets.add(blankDataSet);
        dataSets.add(scoreDataSet);

        LineData data = new LineData(dataSets);

        chart.setData(data);

        WeekStatMarkerView mv = new WeekStatMarkerView(context, R.layout.graph_weekstat_marker_view_layout, minDate);
        chart.setMarker(mv);


        XAxis mXAxis = chart.getXAxis();
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mXAxis.setTextSize(12f);
        mXAxis.setGranularityEnabled(true);
        mXAxis.setDrawGridLines(false);
        // The range from -1 to lastXValue+4 leaves a margin around the first point at 0 and the
        // last at lastXValue+3; with lastXValue 7 the axis runs from -1 to 11.
        mXAxis.setAxisMinimum(-1f);
        mXAxis.setAxisMaximum(4 + lastXValue);
        mXAxis.setGranularity(1f);
        mXAxis.setTypeface(Typeface.SANS_SERIF);

        // Labels show the day and month of each x value counted from the first week
        mXAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The label day is minDate plus the truncated x value, e.g. x = 10.6 shows the day
                // and month ten days after minDate.
                DateTime currentDay = minDate.plusDays((int)value);
                return String.format("%d/%d", currentDay.getDayOfMonth(), currentDay.getMonthOfYear());
            }
        });

        // The right axis starts at 0 and steps in whole units, in the dark brand colour.
        YAxis axis = chart.getAxisRight();
        axis.setDrawGridLines(false);
        axis.setAxisMinimum(0f);
        axis.setGranularity(1f);
        axis.setDrawAxisLine(true);
        axis.setTextColor(ContextCompat.getColor(context, R.color.marca_dark));
        axis.setAxisLineColor(ContextCompat.getColor(context, R.color.marca_darker));
        axis.setAxisLineWidth(1f);

        axis = chart.getAxisLeft();
        axis.setGranularity(1f);
        axis.setAxisMinimum(0f);

        // The built-in double-tap zoom is off; the listener below handles double taps itself.
        chart.setDoubleTapToZoomEnabled(false);

        chart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) { }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartLongPressed(MotionEvent me) { }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                // A double tap clears any highlight and calls zoomOut until the chart reports it
                // is fully zoomed out.
                chart.highlightValues((Highlight[]) null);

                while (!chart.isFullyZoomedOut()) {
                    chart.zoomOut();
                }
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me, MotionEvent me2, float velocityX, float velocityY) { }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) { }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) { }
        });

        // All settings are applied before invalidate, so the first redraw already uses them.
        chart.setDescription(null);
        chart.animateX(1500);
        chart.setPadding(chart.getPaddingLeft(), 0, chart.getPaddingRight(), 0);
        chart.setDrawGridBackground(true);
        chart.setGridBackgroundColor(ContextCompat.getColor(context, R.color.blanco));

        chart.invalidate();

        return true;
    }

    /**
     * Shared style for the count lines: horizontal bezier curves with circles, no fill and no
     * value labels, highlightable with only the vertical highlight line.
     */
    public static void styleDataSet(LineDataSet dataSet){
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet.setDrawCircles(true);
        dataSet.setFillAlpha(100);
        dataSet.setLineWidth(2f);
        dataSet.setValueTextSize(12f);
        dataSet.setDrawFilled(false);
        dataSet.setDrawValues(false);
        dataSet.setHighlightEnabled(true);
        dataSet.setDrawHorizontalHighlightIndicator(false);
    }
}
