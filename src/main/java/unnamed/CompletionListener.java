/*
 * Single-method callback that reports, without arguments, that some work has finished.
 */
package unnamed;

public interface CompletionListener {
    public void onComplete();
}
