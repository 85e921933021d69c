/*
 * Declares two paired interfaces. The view interface is typed on its presenter through BaseView
 * and offers calls for the advert image, close and click visibility, URI opening, click tracking
 * and a show-again prompt. The presenter interface receives view-ready, advert-click, close and
 * don't-show-again events.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Contract between the interstitial advert's view and its presenter.
 */
public interface ExamContracts {

    public interface ExamsView extends BaseView<ExamsPresenter>
    {
        public void close();

        public void setAdvertImage(Drawable image);

        public void openUri(Uri uri);

        public void trackAdvertClick(String advertUri);

        public void setCloseVisible(boolean visible);

        public void setAdvertClickable(boolean clickable);

        public void askShowAgain();
    }

    public interface ExamsPresenter extends BasePresenter
    {
        void onViewReady();

        public void onAdvertClicked();

        public void onCloseClicked();

        public void onDontShowAgain();
    }

}
