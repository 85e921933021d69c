/*
 * A two-way answer for async work: onSuccess gets a K result and onError gets a T error.
 */
package unnamed;

public interface ResultCallback<K, T> {
    void onSuccess(K result);

    void onError(T error);
}
