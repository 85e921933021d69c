/*
 * Sets up a RecyclerView with a vertical linear layout, a NewsAdapter that starts empty, and
 * swipe-to-dismiss. loadNews creates an ArticleRepository, registers this presenter as its
 * listener and subscribes. Each delivered list goes through onNewsLoaded to the adapter, which
 * filters it in place and redraws.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.ArrayList;

public class NewsPresenter implements NewsCallbacks.NewsLoadListener {
    RecyclerView recyclerView;
    private NewsAdapter adapter;
    private ArrayList<? extends NewsItem> news;

    public NewsPresenter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        ArrayList<NewsItem> items = new ArrayList<>();
        // Starts from an empty list, so nothing is shown until the first onNewsLoaded.
        adapter = new NewsAdapter(items, recyclerView.getContext());
        recyclerView.setAdapter(adapter);
        (new ItemTouchHelper(adapter.swipeCallback)).attachToRecyclerView(recyclerView);
    }

    public void loadNews() {
        // Each call builds and subscribes a separate repository.
        ArticleRepository repository = new ArticleRepository();
        repository.addListener(this);
        repository.subscribe();
    }

    @Override
    public void onNewsLoaded(ArrayList<? extends NewsItem> newNews) {
        // Holds the same list object that the adapter then filters, so after setItems this field
        // sees only the kept items.
        this.news = newNews;
        adapter.setItems(newNews);
    }
}
