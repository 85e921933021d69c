/*
 * Runs the home screen. When the view is created it embeds a pending-exams list, wires the
 * new-exam button and the ranking panel, and loads news once. Each resume refreshes what can
 * change while the user is away: the weekly stats chart, the started-exams block, the embedded
 * list and the top-five ranking, each container shown or hidden by whether it has data. The
 * new-exam button first checks two stored flags. It then either offers a database download, run on
 * a background thread behind a progress dialog, or opens the exam configuration.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.firmeapp.R;

import es.lormevik.activities.ConfigureExamActivity;
import es.lormevik.signup.SignUpActivity;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {

    static final String TAG = MainFragment.class.getSimpleName();
    public static final String CLASS_NAME = MainFragment.class.getSimpleName();

    private Context context;
    /**
     * Child list created in onViewCreated and reloaded on each resume.
     */
    private ExamsListFragment examsFragment;
    private RankingAdapter rankingAdapter;
    private RelativeLayout rankingLayout;
    private RecyclerView newsList;
    /**
     * Indeterminate dialog shown while the database downloads; it is handed to the downloader
     * together with the context.
     */
    private ProgressDialog progressDialog;
    private boolean        loading = false;

    public MainFragment()
    {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_main;
    }

    @Override
    protected int getTitleRes()
    {
        return R.string.main_fragment_title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        context = getContext();

        // Page type 0 selects the filtered pending-exams query in ExamsListFragment.
        examsFragment = ExamsListFragment.newInstance(0);

        // Replaces the list restored with this fragment, so one list shows after a recreation.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_main_lay_started_exams, examsFragment, null)
                .commit();

        LinearLayout buttonNewExam = rootView.findViewById(R.id.button_FM_Make_exam); // Intent to start an exam

        buttonNewExam.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                checkDatabase();
            }
        });

        rankingLayout = rootView.findViewById(R.id.fm_wrapper_top_ranking);
        rankingAdapter = new RankingAdapter(new ArrayList<UserModel>());
        // The divider is added once here: onResume reloads the ranking every time.
        ((RecyclerView) rootView.findViewById(R.id.rv_ranking)).addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        rankingLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, SignUpActivity.class);
                Bundle bundle = new Bundle();

                bundle.putInt("Destiny", 1);
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });

        newsList = rootView.findViewById(R.id.fm_wrapper_news);

        NewsPresenter newsPresenter = new NewsPresenter(newsList);
        // News is loaded here, once per created view, unlike the panels that onResume refreshes.
        newsPresenter.loadNews();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        RelativeLayout chartParent = rootView.findViewById(R.id.fm_wrapper_weekly_stats);
        // populateStatsChart fills the chart inside rootView and also reports whether there was
        // data; false hides the whole chart container.
        boolean thereIsStats = WeekStatsChart.populateStatsChart(context, rootView);

        if (!thereIsStats)
        {
            chartParent.setVisibility(View.GONE);
        }
        else
        {
            chartParent.setVisibility(View.VISIBLE);
            // Showcase 8 is only requested when the chart container is visible; showcase 9 below
            // likewise needs the started-exams block.
            ShowcaseHelper.showDelayed(getActivity(), 8, 500);
        }

        RelativeLayout examsList = rootView.findViewById(R.id.fm_wrapper_started_exams);
        // Any stored exam shows the started-exams block, and a count of zero hides it.
        long          numberOfExams = ExamRepository.countExams();

        if (numberOfExams > 0)
        {
            examsList.setVisibility(View.VISIBLE);
            ShowcaseHelper.showDelayed(getActivity(), 9, 500);
        }
        else
        {
            examsList.setVisibility(View.GONE);
        }

        // examsFragment is set in onViewCreated, which runs before onResume, so the embedded list
        // queries again each time this screen returns.
        if (examsFragment != null)
            examsFragment.reloadExams();

        // Runs on every resume, so the ranking list is rebound each time and the panel's
        // visibility follows the latest load result.
        loadRanking(rankingLayout, rankingAdapter);
    }

    /**
     * If the device has no database or a new version is available, offers to download it.
     * Otherwise opens the exam configuration.
     */
    private void checkDatabase()
    {
        SharedPreferences my_prefs    = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Both flags default to false, so a device with no saved values is treated as not ready
        // and gets the forced download dialog.
        boolean           ddbb_is_outdated = my_prefs.getBoolean("announce_a_new_ddbb_is_available", false);
        boolean           is_ddbb_ready    = my_prefs.getBoolean("ddbb_downloaded_and_checked", false);
        int               dialogText;
        int               dialogTitle;

        // Not-ready is checked before outdated. With both flags true, the forced download dialog
        // shows and the outdated flag stays set.
        if (!is_ddbb_ready)
        {
            dialogTitle = R.string.dialog_ddbb_force_download_title;
            dialogText = R.string.dialog_ddbb_force_download_text;

            showDownloadDialog(dialogTitle, dialogText, false);
        }
        else if (ddbb_is_outdated)
        {
            // The announce flag is cleared before the dialog shows, so the offer appears once
            // whether the user accepts or cancels; commit writes it synchronously. For example, if
            // the database is ready and outdated, the first tap clears the flag and offers the
            // download, and the second tap opens configuration.
            SharedPreferences.Editor mPrefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();

            mPrefsEditor.putBoolean("announce_a_new_ddbb_is_available", false);
            mPrefsEditor.commit();

            dialogTitle = R.string.dialog_ddbb_new_download_title;
            dialogText = R.string.dialog_ddbb_new_download_text;

            showDownloadDialog(dialogTitle, dialogText, true);
        }
        else
            openConfigureExam();
    }

    /**
     * isNewDatabase is final so that both button callbacks can report it; false marks the forced
     * first download and true marks an update offer.
     */
    private void showDownloadDialog(int dialogTitle, int dialogText, final boolean isNewDatabase)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(dialogTitle).setMessage(dialogText)
                .setPositiveButton(R.string.Accept, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The accepted choice is tracked before the download starts. Cancel is
                        // tracked with false and does nothing else.
                        Analytics.trackDownload(context, isNewDatabase, true);
                        downloadDatabase();
                    }
                }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Analytics.trackDownload(context, isNewDatabase, false);
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    private void downloadDatabase()
    {
        // Se comprueba si hay conexión para descargar la base
        if (!AppUtils.checkConnection(getActivity()))
            return;

        progressDialog = new ProgressDialog(context);
        // Non-cancelable and indeterminate, so the dialog stays up with no progress value and the
        // user cannot dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        // Se ejecuta el thread que realiza la descarga de la base de datos
        DatabaseDownloader downloader = new DatabaseDownloader(context, progressDialog);

        // The download runs on a new thread so it stays off the main thread.
        new Thread(downloader).start();
    }

    private void openConfigureExam()
    {
        startActivity(new Intent(getActivity(), ConfigureExamActivity.class));
    }

    private void loadRanking(final RelativeLayout layout, final RankingAdapter adapter)
    {
        // Below KitKat the ranking is never loaded, so the panel keeps whatever visibility the
        // layout gives it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            return;
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.rv_ranking);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        UserQueries userQueries = new UserQueries();

        userQueries.loadTopUsers(new RankingCallback<String>()
        {
            @Override
            public void onLoaded(List<UserModel> users)
            {
                // Keeps at most five users: 8 loaded users give the first five, and 3 give all
                // three. The sublist is a view backed by the loaded list.
                List<UserModel> ranking = users.subList(0, users.size() > 5 ? 5 : users.size());

                layout.setVisibility(View.VISIBLE);

                adapter.setItems(ranking);
            }

            @Override
            public void onError(String message)
            {
                // A failed load hides the ranking panel instead of leaving it empty.
                layout.setVisibility(View.GONE);
            }
        });
    }

}
