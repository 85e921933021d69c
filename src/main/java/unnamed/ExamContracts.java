package unnamed;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Contract between the exams screen view and its presenter.
 */
public interface ExamContracts {

    public interface ExamsView extends BaseView<ExamsPresenter>
    {
        public void hideLoading();

        public void setHeaderIcon(Drawable logged);

        public void setAvatar(Uri logged);

        public void showMessage(String tryAgain);

        public void setRankingVisible(boolean b);

        public void setNewsVisible(boolean b);

        public void reload();
    }

    public interface ExamsPresenter extends BasePresenter
    {
        void onRefresh();

        public void onOpenRanking();

        public void onMakeExam();

        public void onLogout();
    }

}
