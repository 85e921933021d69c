/*
 * Connects the ranking fragment's annotated fields to their views, for the ButterKnife library.
 * bind looks up each of the four views by id in the given source, casts it to the field's type and
 * stores it in the target; unbind clears the same four fields. The quoted field names are passed
 * to the finder so a missing view can be reported by name.
 */
package es.lormevik.ranking;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.firmeapp.R;

public class RankingFragment$$ViewBinder<T extends RankingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtVw_userName, "field 'txtVwUserName'");
    target.txtVwUserName = finder.castView(view, R.id.txtVw_userName, "field 'txtVwUserName'");
    view = finder.findRequiredView(source, R.id.txtVw_userScoring, "field 'txtVwUserScoring'");
    target.txtVwUserScoring = finder.castView(view, R.id.txtVw_userScoring, "field 'txtVwUserScoring'");
    view = finder.findRequiredView(source, R.id.txtVw_userRanking, "field 'txtVwUserRanking'");
    target.txtVwUserRanking = finder.castView(view, R.id.txtVw_userRanking, "field 'txtVwUserRanking'");
    view = finder.findRequiredView(source, R.id.rv_ranking, "field 'rvRanking'");
    target.rvRanking = finder.castView(view, R.id.rv_ranking, "field 'rvRanking'");
  }

  /**
   * Clears every field that bind set, so the fragment keeps no reference to views that are gone.
   */
  @Override public void unbind(T target) {
    target.txtVwUserName = null;
    target.txtVwUserScoring = null;
    target.txtVwUserRanking = null;
    target.rvRanking = null;
  }
}
