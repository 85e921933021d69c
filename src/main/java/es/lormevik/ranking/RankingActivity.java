/*
 * Screen that hosts the ranking view and connects it to its logic. onCreate shows the shared
 * layout, reuses the fragment already in the container or adds a new one, then builds a
 * RankingPresenter with that fragment and the shared AuthManager. The up arrow behaves like the
 * back button.
 */
package es.lormevik.ranking;

import android.os.Bundle;

import com.firmeapp.R;

import es.lormevik.activities.BaseActivity;

import unnamed.AuthManager;
import unnamed.RankingPresenter;

public class RankingActivity extends BaseActivity {

	static final String logTag = RankingActivity.class.getSimpleName();

	@Override
	protected boolean hasBackNavigation() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);

		setContentView(R.layout.activity_main);
		
		// Looks for an existing fragment first so that a second copy is not added when one is
		// already in the container.
		RankingFragment fragment = (RankingFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (fragment == null) {
			fragment = RankingFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, null).commit();
		}
		
		//Inicializamos el presenter que se encargará de la lógica del fragment
		new RankingPresenter(
				fragment,
				AuthManager.getInstance(this));
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up navigation is routed to back handling so both leave the screen the same way.
		onBackPressed();
		return true;
	}
	
}
