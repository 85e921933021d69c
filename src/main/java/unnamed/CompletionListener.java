package unnamed;

/**
 * One-shot notification that some work has finished.
 */
public interface Callback2 {
    public void onComplete();
}
