/*
 * Shows a list of exams from a content-provider query and opens the matching exam screen when a
 * row is tapped. A page type from the arguments is read in onCreate and chooses the query in
 * onCreateLoader. The loader, started in onActivityCreated, delivers a cursor that onCursorLoaded
 * stores and hands to the adapter. The stored cursor also supplies the exam shown in the context
 * menu header, and reloadExams lets a parent force a fresh query. Resuming looks the exam up by
 * id, rebuilds its ConfExam, starts the activity and logs two analytics events.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.firmeapp.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import es.lormevik.activities.Question_activity;
import es.lormevik.activities.ScoringExamActivity;
import es.lormevik.util.ConfExam;

public class ExamsListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Item ids for the two context menu entries; onContextItemSelected switches on exactly these
     * values.
     */
    private static final int MENU_RESUME = 551;
    private static final int MENU_DELETE = 552;

    private ExamsAdapter adapter;
    private int          pageType; // 0 = pending exams, otherwise ended exams
    /**
     * Last cursor delivered by the loader, null until the first load finishes; onCreateContextMenu
     * reads it at whatever row it is positioned on.
     */
    private Cursor       cursor;

    public ExamsListFragment() {}

    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_exams_list;
    }

    /**
     * Factory that stores the page type under "page_art" for onCreate to read back. A fragment
     * built with the empty constructor and no arguments keeps pageType 0.
     */
    public static ExamsListFragment newInstance(int pageType) {
        ExamsListFragment fragment = new ExamsListFragment();
        Bundle args = new Bundle();
        args.putInt("page_art", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            pageType = getArguments().getInt("page_art");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerViewExamList);
        Context context = view.getContext();
        // Built with the cursor held now, which is null on first creation because the loader only
        // starts in onActivityCreated; the real rows arrive later through swapCursor.
        adapter = new ExamsAdapter(getActivity(), cursor);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        RecyclerItemClickSupport.addTo(recyclerView).setOnItemClickListener(new RecyclerItemClickSupport.OnItemClickListener()
        {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view)
            {
                // The exam id comes from the clicked row's view holder, not from the adapter
                // position.
                final int examId = ((ExamsAdapter.ExamViewHolder) recyclerView.getChildViewHolder(view)).examId;

                resumeExam(examId);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is the same id that reloadExams destroys and recreates.
        getLoaderManager().initLoader(0, null, this);
    }


    private void confirmDelete(final long idExam)
    {
        //Se muestra un cuadro de dialogo para confirmar que se quiere borrar el examen actual
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setIcon(android.R.drawable.ic_dialog_alert);
        adb.setTitle("Borrar examen");
        adb.setMessage("¿Estás seguro?");
        // Not cancelable, so the dialog closes only through its buttons; the negative button has
        // no listener and just dismisses it.
        adb.setCancelable(false);

        adb.setPositiveButton(getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        deleteExam();
                    }
                });

        adb.setNegativeButton(android.R.string.no, null);
        adb.show();
    }

    private void resumeExam(final long idExam)
    {
        ExamRepository examRepository = new ExamRepository();
        // The long id is narrowed to int for the repository lookup, so any id above
        // Integer.MAX_VALUE would wrap.
        Exam exam = examRepository.findExam((int) idExam);

        ConfExam examCfg = new ConfExam();

        examCfg.setId(exam.getId());
        examCfg.setType(exam.getMode());
        examCfg.setLength(exam.getQuestionCount());

        Intent intent;

        // Scored exams open in the scoring screen, and unscored ones reopen in the question
        // screen; the same flag picks the analytics action below.
        if (exam.isScored())
            intent = new Intent(getActivity(), ScoringExamActivity.class);
        else
            intent = new Intent(getActivity(), Question_activity.class);

        intent.putExtra("ConfExam", examCfg);

        // The value 1002 tells the started activity which screen launched it.
        intent.putExtra("calling-activity", 1002);

        startActivity(intent);

        String label;

        if (exam.isScored())
            label = "Review";
        else
            label = "Resume";

        // Both events carry the question count, the first as its label text and the second as its
        // numeric value. For example, a scored 30-question exam logs "30" under reanudar_examen
        // and then action Review with value 30.
        Analytics.sendOldTrackerEvent(getContext(), "Button", "reanudar_examen", String.valueOf(exam.getQuestionCount()), 1);
        Analytics.sendAppTrackerEvent(getContext(), "Exam", label, examCfg.getAnalyticsLabel(), exam.getQuestionCount());
    }

    //Shows the message that the exam has been deleted
    public void deleteExam()
    {
            // TODO: Eliminar examen de la base de datos

            Crouton.makeText(getActivity(), "El examen se ha borrado", Style.CONFIRM).show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Builds the header exam from the stored cursor's current row, so the title depends on
        // where that cursor is positioned.
        Exam exam = ExamRepository.toExam(cursor);
        menu.setHeaderTitle(exam.toString());
        menu.setHeaderIcon(R.drawable.logo_fondo_transparente);

        menu.add(Menu.NONE, MENU_RESUME, Menu.NONE, "Continuar");
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, "Eliminar");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean result;

        // The id in the menu info is passed on as the exam id for both actions.
        android.widget.AdapterView.AdapterContextMenuInfo info =
                (android.widget.AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case MENU_RESUME:
                resumeExam(info.id);
                result = true;
                break;
            case MENU_DELETE:
                confirmDelete(info.id);
                result = true;
                break;
            default:
                // Ids other than the two above go to the superclass, which decides the result.
                result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // No mostramos los exámenes de favoritos
        String selection = ExamAdapter.TYPE + "!=? AND " + ExamAdapter.LENGTH +">0";
        // The single ? is bound to "7", the mode FavoritesFragment gives its exams, and LENGTH>0
        // drops exams with no questions. Page type 0 gets this filter on endedExamsUri(0); any
        // other page type gets endedExamsUri(1) with no filter.
        String[]           selectionArgs = { String.valueOf(7) };

        if (pageType == 0)
            return new CursorLoader(getActivity(), DbContract.ExamUris.endedExamsUri(0), null, selection, selectionArgs, null);
        else
            return new CursorLoader(getActivity(), DbContract.ExamUris.endedExamsUri(1), null, null, null, null);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data)
    {
        // Kept so that onCreateContextMenu can build an Exam from the current row.
        cursor = data;
        adapter.swapCursor(data);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        onCursorLoaded(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        // Removes the cursor from the adapter when the loader resets, so the list stops reading
        // it.
        adapter.swapCursor(null);
    }

    public void reloadExams()
    {
        // Destroying the loader first forces a new query, because initLoader alone would reuse the
        // existing loader with id 0 and its old result. MainFragment calls this on every resume.
        getLoaderManager().destroyLoader(0);
        getLoaderManager().initLoader(0, null, this);
    }
}
