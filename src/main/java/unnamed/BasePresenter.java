package unnamed;

/**
 * Base of the screens' presenters: the view starts its presenter through {@link #onStart()}.
 */
public interface BasePresenter {

    void onStart();
}
