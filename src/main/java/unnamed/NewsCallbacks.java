/*
 * Holds the callback type through which a loaded list of news items is delivered.
 */
package unnamed;

import java.util.ArrayList;

public class NewsCallbacks {
    public interface NewsLoadListener {
        void onNewsLoaded(ArrayList<? extends NewsItem> items);
    }
}
