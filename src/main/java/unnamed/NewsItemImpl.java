/*
 * Mutable news entry filled in through its setters and read through the NewsItem getters. The tag
 * lists have no setters: getTags and getExtraTags return the live lists, so tags are added by
 * changing the returned list. category and extraTags are not part of NewsItem, so NewsAdapter
 * never reads them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class NewsItemImpl implements NewsItem {
    /**
     * Used as the key in DismissedNewsPrefs when the item is swiped away.
     */
    String id;
    NewsSource source;
    Date date;
    String title;
    String link;
    String summary;
    String imageUrl;
    String category;
    /**
     * Defaults to false, so the item cannot be swiped until setDismissable(true) is called.
     */
    boolean dismissable;
    /**
     * Starts empty. NewsAdapter keeps an item only when this list holds "Fir", so an item with no
     * tags is always filtered out.
     */
    private ArrayList<String> tags = new ArrayList<String>();
    private ArrayList<String> extraTags = new ArrayList<String>();

    public NewsItemImpl() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public NewsSource getSource() {
        return source;
    }

    public void setSource(NewsSource source) {
        this.source = source;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public boolean isDismissable() {
        return dismissable;
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }

    public ArrayList<String> getTags() { return tags; }

    public ArrayList<String> getExtraTags() { return extraTags; }
}
