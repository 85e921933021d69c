/*
 * Ranking screen's view layer, driven by a presenter that is handed in through setPresenter.
 * onCreate makes an empty list adapter and, on Android 4.4 or later, starts the presenter; on
 * older versions it shows a notice and closes the screen. Once the view exists, onViewCreated
 * binds the widgets and gives the list a vertical layout, an animating wrapper around the adapter
 * and dividers. The presenter then calls back into setLoading, showRanking, showNameInput,
 * showError and showNameError; the name dialog hands its text to presenter.saveName, and a failed
 * save shows an error and then asks for the name again.
 */
package es.lormevik.ranking;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.firmeapp.R;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import unnamed.BaseFragment;
import unnamed.DividerItemDecoration;
import unnamed.Analytics;
import unnamed.ItemAnimationAdapter;
import unnamed.RankingAdapter;
import unnamed.RankingContract;
import unnamed.UserModel;

/**
 * Vista del ranking: muestra la lista de usuarios y la posición y puntuación
 * del usuario actual, y le pide un nombre cuando el presenter lo solicita.
 */
public class RankingFragment extends BaseFragment implements
		RankingContract.View{

	public static final String logTag = RankingFragment.class.getSimpleName();

	@Bind(R.id.txtVw_userName) TextView txtVwUserName;
	@Bind(R.id.txtVw_userScoring) TextView txtVwUserScoring;
	@Bind(R.id.txtVw_userRanking) TextView txtVwUserRanking;
	@Bind(R.id.rv_ranking) RecyclerView rvRanking;

	/**
	 * Built on the first setLoading call and reused by later ones.
	 */
	private ProgressDialog progressDialog;
	
	private RankingContract.Presenter presenter;
	private RankingAdapter adapter;

	public static RankingFragment newInstance() {
		return new RankingFragment();
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_ranking;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before the view exists so onViewCreated can wrap it and showRanking can fill it.
		adapter = new RankingAdapter(new ArrayList<UserModel>());

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Toast.makeText(getActivity(),
					"Estamos arreglando el ranking para los usuarios de Android anteriores a la versión 4.4." +
							" Te avisaremos en cuanto vuelva a funcionar", Toast.LENGTH_LONG).show();
			getActivity().finish();
		} else {
			// Requires that setPresenter has already run, since presenter is only assigned there.
			presenter.onStart();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// rootView comes from the base fragment; the widgets are only usable after this binding,
		// so the list setup has to follow it.
		ButterKnife.bind(this, rootView);
		
		rvRanking.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
				false));

		// The list holds the animating wrapper, not the plain adapter; new items still go through
		// the adapter field in showRanking.
		ItemAnimationAdapter animationAdapter = new ItemAnimationAdapter(adapter);
		animationAdapter.setDuration(800);
		animationAdapter.setInterpolator(new OvershootInterpolator());
		animationAdapter.setFirstOnly(false);
		rvRanking.setAdapter(animationAdapter);

		rvRanking.addItemDecoration(new DividerItemDecoration(getContext(),
				LinearLayoutManager.VERTICAL));
		
		rvRanking.setItemAnimator(new DefaultItemAnimator());
	}

	@Override
	public void setPresenter(RankingContract.Presenter pPresenter) {
		presenter = pPresenter;
	}

	@Override
	public void showNameInput() {
		Analytics.sendAppTrackerEvent(getContext(),
				"Ranking",
				"Show_enter_name",
				"", 1);

		// The dialog cannot be dismissed from outside, so the user must either cancel, which
		// closes the screen, or submit a name. Passing false for empty input keeps the submit
		// action unavailable until some text is typed.
		new MaterialDialog.Builder(getContext())
				.title("Elige un nombre")
				.content("Así podrás encontrarte en el ranking")
				.cancelable(false)
				.inputType(InputType.TYPE_CLASS_TEXT)
				.negativeText("Cancelar")
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						Analytics.sendAppTrackerEvent(getContext(),
								"Ranking",
								"Canceled_entering_name",
								"", 1);

						getActivity().finish();
					}
				})
				.input("nombre", "",
				   false, new MaterialDialog.InputCallback() {
					@Override
					public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
						// Hands the name to the presenter, which reports a failure through
						// showNameError.
						presenter.saveName(input.toString());
					}
		})
				.show();
	}

	@Override
	public void setLoading(boolean loading) {
		// Creates the dialog only once, so repeated calls show and hide the same one. It cannot be
		// cancelled, so only a later call with false hides it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setMessage("Cargando");
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
		}

		if (loading) {
			progressDialog.show();
			Log.d(logTag, "Showing on progress");
		} else {
			progressDialog.dismiss();
			Log.d(logTag, "Showing off on progress");
		}
	}

	@Override
	public void showRanking(List<? extends UserModel> items, UserModel currentUser) {
		// Fills the header with the current user's data; rank gets a trailing dot, so rank 5 shows
		// as "5.".
		txtVwUserName.setText(currentUser.getName());
		txtVwUserRanking.setText(currentUser.getRank() + ".");
		txtVwUserScoring.setText(String.valueOf(currentUser.getScore()));

		adapter.setItems(items);
		// Rank is treated as starting at one while list positions start at zero, so rank 5 scrolls
		// to position 4.
		rvRanking.scrollToPosition(currentUser.getRank() -1);

		// Counts through the wrapper set on the list, which reports the number of items now held.
		Log.d(logTag, "Loaded ranking items: " + rvRanking.getAdapter().getItemCount());
	}

	@Override
	public void showError(String message) {
		new MaterialDialog.Builder(getContext())
				.theme(Theme.LIGHT)
				.title("Error cargando el ranking")
				.content(message)
				.positiveText("Ok")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// A load error is final for this screen: confirming it closes the
						// activity.
						getActivity().finish();
					}
				})
				.show();
	}

	@Override
	public void showNameError(String message) {
		Analytics.sendAppTrackerEvent(getContext(),
				"Ranking",
				"Problem_saving_name",
				"", 1);

		new MaterialDialog.Builder(getContext())
				.theme(Theme.LIGHT)
				.title("Error registrando el nombre")
				.content(message)
				.positiveText("Ok")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// Confirming reopens the name dialog, so the user can retry, or cancel to
						// leave the screen.
						showNameInput();
					}
				})
				.show();
	}

}
