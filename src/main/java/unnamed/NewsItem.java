/*
 * Read-only view of one news entry, which NewsAdapter shows and filters by id, tags and
 * dismissability.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public interface NewsItem {
    String getId();

    NewsSource getSource();

    Date getDate();

    String getTitle();

    String getSummary();

    String getLink();

    String getImageUrl();

    ArrayList<String> getTags();

    boolean isDismissable();
}
