package unnamed;

/**
 * Base of the screens' views: the presenter hands itself to its view.
 */
public interface BaseView<P> {

    void setPresenter(P presenter);
}
