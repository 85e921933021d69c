/*
 * Mutable holder for a news source's name, description, url and id. Only name and url belong to
 * NewsSource. id is set only through the constructor and has no setter.
 */
package unnamed;

public class NewsSourceImpl implements NewsSource {
    String name;
    String description;
    String url;
    String id;

    public NewsSourceImpl() {
    }

    public NewsSourceImpl(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Returns the name, so the result is null when setName was never called.
        return getName();
    }
}
