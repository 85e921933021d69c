package unnamed;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.DataQueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Loads the news from the backend's "News" table, newest first, and hands them to its listeners
 * on the main thread.
 */
public class ArticleRepository {
    public static final String TAG = ArticleRepository.class.getSimpleName();

    static final String NEWS_TABLE = "News";
    static final int PAGE_SIZE = 50;

    private final List<NewsCallbacks.NewsLoadListener> listeners = new ArrayList<>();

    public void addListener(NewsCallbacks.NewsLoadListener listener) {
        listeners.add(listener);
    }

    public void subscribe() {
        Backendless.Data.of(NEWS_TABLE).find(
                DataQueryBuilder.create().setSortBy("created DESC").setPageSize(PAGE_SIZE),
                new AsyncCallback<List<Map>>() {
                    @Override
                    public void handleResponse(List<Map> rows) {
                        ArrayList<NewsItemImpl> news = new ArrayList<>();
                        for (Map row : rows) news.add(toNewsItem(row));
                        for (NewsCallbacks.NewsLoadListener listener : listeners) {
                            listener.onNewsLoaded(news);
                        }
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                        ErrorReporter.report("Backendless[ArticleRepository.java]: " + fault.getMessage()
                                + ":" + fault.getDetail(), "warning");
                    }
                });
    }

    /** A row of the table: its source in the "source..." columns, its tags comma-separated. */
    private static NewsItemImpl toNewsItem(Map row) {
        NewsItemImpl item = new NewsItemImpl();
        item.setId((String) row.get("objectId"));
        item.setTitle((String) row.get("title"));
        item.setSummary((String) row.get("summary"));
        item.setLink((String) row.get("link"));
        item.setImageUrl((String) row.get("imageUrl"));
        item.setDate((Date) row.get("created"));
        item.setDismissable(Boolean.TRUE.equals(row.get("dismissable")));

        NewsSourceImpl source = new NewsSourceImpl((String) row.get("sourceId"));
        source.setName((String) row.get("sourceName"));
        source.setUrl((String) row.get("sourceUrl"));
        item.setSource(source);

        String tags = (String) row.get("tags");
        if (tags != null) {
            for (String tag : tags.split(",")) {
                if (!tag.trim().isEmpty()) item.getTags().add(tag.trim());
            }
        }
        return item;
    }
}
