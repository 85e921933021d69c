package unnamed;

/**
 * Stands in for Crouton's Style: the background color of a text crouton.
 */
public class Style {

    public static final Style CONFIRM = new Style(0xff99cc00);

    final int backgroundColor;

    public Style(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
