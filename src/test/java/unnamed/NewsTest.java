package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.firmeapp.R;

import es.lormevik.activities.Main_activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The news of the home screen: those tagged "Fir" and not dismissed, expanded on a tap, dismissed
 * by a swipe, and brought back from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private static final String CONVOCATORIA = "Publicada la convocatoria FIR";
    private static final String ADMITIDOS = "Listado provisional de admitidos";
    private static final String CONSEJOS = "Consejos para el último mes";

    @Before
    public void setUp() throws Exception {
        // Runs before any activity is built, so the screen uses the helper and providers it sets
        // up.
        StorageTestSupport.start();
    }

    private static Main_activity home() {
        Main_activity home = Robolectric.buildActivity(Main_activity.class).setup().get();
        // Runs the work the start posted to the main looper, so the news are loaded before the
        // list is read.
        StorageTestSupport.idle();
        return home;
    }

    private static RecyclerView news(Main_activity home) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.fm_wrapper_news);
        // Exact width and unbounded height make the list lay out every row. A row left off screen
        // has no view holder, and item() would give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list;
    }

    private static RecyclerView.ViewHolder item(RecyclerView list, int position) {
        // Null for a position that is not laid out, which text() does not check.
        return list.findViewHolderForAdapterPosition(position);
    }

    private static TextView text(RecyclerView list, int position, int id) {
        return (TextView) item(list, position).itemView.findViewById(id);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(list, i, R.id.tvTitle).getText().toString());
        }
        return titles;
    }

    @Test
    public void homeListsTheFirNewsAndATapExpandsOne() {
        Main_activity home = home();
        RecyclerView list = news(home);
        assertEquals(Arrays.asList(CONVOCATORIA, ADMITIDOS, CONSEJOS), titles(list));
        assertEquals("StudyDeck", text(list, 1, R.id.tvAuthor).getText().toString());
        assertTrue(text(list, 1, R.id.tvTimeSince).getText().toString().startsWith("- "));

        // Expanded: the whole summary and the link to the news, which opens it
        TextView summary = text(list, 1, R.id.tvSummary);
        TextView link = text(list, 1, R.id.tvGotoLink);
        assertEquals(3, summary.getMaxLines());
        assertEquals(View.GONE, link.getVisibility());
        item(list, 1).itemView.performClick();
        assertEquals(1000, summary.getMaxLines());
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        // Takes the intent off the queue of started activities.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://news.example/fir/admitidos", page.getDataString());

        // Collapsed again by a second tap
        item(list, 1).itemView.performClick();
        assertEquals(3, summary.getMaxLines());
        assertEquals(View.GONE, link.getVisibility());

        // A news without a link expands without one
        item(list, 2).itemView.performClick();
        assertEquals(1000, text(list, 2, R.id.tvSummary).getMaxLines());
        assertEquals(View.GONE, text(list, 2, R.id.tvGotoLink).getVisibility());

        // A row expanded with a link and reused for the news without one shows it collapsed
        RecyclerView.ViewHolder row = item(list, 0);
        row.itemView.performClick();
        // Binds the expanded row to the third news as recycling would, so the checks below show
        // that binding resets the expanded state.
        list.getAdapter().bindViewHolder(row, 2);
        assertEquals(CONSEJOS, ((TextView) row.itemView.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(3, ((TextView) row.itemView.findViewById(R.id.tvSummary)).getMaxLines());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tvGotoLink).getVisibility());
    }

    @Test
    public void swipedNewsStayHiddenUntilTheSettingsBringThemBack() {
        Main_activity home = home();
        RecyclerView list = news(home);
        NewsAdapter adapter = (NewsAdapter) list.getAdapter();
        ItemTouchHelper.SimpleCallback swipe = adapter.swipeCallback;

        // The first news cannot be dismissed; the second one can
        assertEquals(0, swipe.getSwipeDirs(list, item(list, 0)));
        assertTrue(swipe.getSwipeDirs(list, item(list, 1)) != 0);
        swipe.onSwiped(item(list, 1), ItemTouchHelper.LEFT);
        assertEquals(2, adapter.getItemCount());
        // The swiped news is stored by its id in the dismissed-news preferences.
        assertTrue(new DismissedNewsPrefs(home).contains("NEWS-0002"));

        // Remembered at the next start
        home = home();
        // The new start must read the dismissal back from the preferences.
        assertEquals(Arrays.asList(CONVOCATORIA, CONSEJOS), titles(news(home)));

        shadowOf(home).clickMenuItem(R.id.action_settings);
        StorageTestSupport.idle();
        SettingsFragment settings = (SettingsFragment) home.getFragmentManager().findFragmentById(R.id.fragment_container);
        Preference show = settings.findPreference(home.getString(R.string.preference_show_dismissed_news));
        ListView preferences = (ListView) settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < preferences.getAdapter().getCount(); i++) {
            // The preference's row is found by identity, since the list can hold other rows before
            // it. The click goes through the list as a tap would.
            if (preferences.getAdapter().getItem(i) == show) preferences.performItemClick(null, i, i);
        }
        // Lets the posted toast show before it is read.
        StorageTestSupport.idle();
        assertEquals("Ya puedes ver las noticias que habías ocultado", ShadowToast.getTextOfLatestToast());

        assertEquals(Arrays.asList(CONVOCATORIA, ADMITIDOS, CONSEJOS), titles(news(home())));
    }
}
