/*
 * Pairs the ranking screen with its presenter: the view asks for a name and shows the ranking,
 * errors and loading, and the presenter saves the name.
 */
package unnamed;

import java.util.List;

public interface RankingContract {
    interface View extends BaseView<Presenter> {

        void showNameInput();

        void showRanking(List<? extends UserModel> ranking, UserModel currentUser);

        void showError(String message);

        void setLoading(boolean loading);

        void showNameError(String s);
    }

    interface Presenter extends BasePresenter {
        void saveName(String name);
    }
}
