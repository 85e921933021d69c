/*
 * Publisher of a news item. NewsAdapter shows its name and loads its url as the author image.
 */
package unnamed;

public interface NewsSource {
    String getName();

    String getUrl();
}
