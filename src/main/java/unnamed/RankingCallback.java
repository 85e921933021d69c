/*
 * Receives a loaded ranking list, or an error of type T.
 */
package unnamed;

import java.util.List;

public interface RankingCallback<T>{
    void onLoaded(List<UserModel> ranking);
    void onError(T error);
}
