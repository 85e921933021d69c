package es.lormevik.util.graphs;

import android.content.Context;
import android.widget.TextView;

import com.firmeapp.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import org.joda.time.DateTime;

/**
 * Marker of the weekly stats chart: the highlighted week's first day and its value. The chart
 * places each week 3 days after its first day, counted from minDate.
 */
public class WeekStatMarkerView extends MarkerView {

    private final TextView tvContent;
    private final DateTime minDate;

    public WeekStatMarkerView(Context context, int layoutResource, DateTime minDate) {
        super(context, layoutResource);
        this.minDate = minDate;
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        DateTime weekStart = minDate.plusDays((int) e.getX() - 3);
        float value = e.getY();
        String shown = value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.2f", value);
        tvContent.setText(String.format("Semana del %d/%d: %s", weekStart.getDayOfMonth(), weekStart.getMonthOfYear(), shown));
        super.refreshContent(e, highlight);
    }
}
