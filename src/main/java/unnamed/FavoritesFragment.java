/*
 * Lists the saved favorite questions, sorted by year and then number, and turns a tap into a fresh
 * exam over all favorites that opens at the tapped question. A cursor loader supplies the rows,
 * which onCursorLoaded swaps into the adapter while it shows or hides an empty-state label.
 * Starting an exam first deletes every earlier exam stored with mode 7. It then saves the new exam
 * with its questions and launches the question screen with a ConfExam of type 7.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.firmeapp.R;

import es.lormevik.activities.Question_activity;
import es.lormevik.models.Question;
import es.lormevik.util.ConfExam;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FavoritesFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private FavoritesCursorAdapter adapter;
    private Cursor             cursor;

    public FavoritesFragment()
    {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_favorites_list;
    }

    @Override
    protected int getTitleRes() {
        return R.string.favorites_fragment_title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerViewFavoritesList);
        Context context = view.getContext();
        adapter = new FavoritesCursorAdapter(getActivity(), cursor);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        RecyclerItemClickSupport.addTo(recyclerView).setOnItemClickListener(new RecyclerItemClickSupport.OnItemClickListener()
        {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view)
            {
                // The row position is passed on as the index of the new exam's starting question.
                startExam(position);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Restarting drops the previous result and queries again, so favorites changed while the
        // fragment was away appear on return. On first display this runs right after the
        // initLoader call in onActivityCreated.
        getLoaderManager().restartLoader(0, null, this);
    }

    private void startExam(long position)
    {
        ArrayList<Question> questions = QuestionLoader.loadSavedQuestions(getActivity());
        // The exam length equals the number of saved favorites; for example, 12 saved questions
        // give a 12-question exam.
        final Exam exam = new Exam(new Date(), questions.size());
        final ExamRepository examRepository = new ExamRepository();
        // Mode 7 marks favorites exams: deleteFavoritesExams finds them by this value, and
        // ExamsListFragment filters them out of its page 0 list.
        exam.setMode(7);
        // For example, tapping the third row (position 2) stores 2 as the exam's current question.
        exam.setCurrentQuestion((int) position);

        // Antes de guardar las preguntas del examen, se eliminan las preguntas de exámenes anteriores y se guarda el nuevo examen
        deleteFavoritesExams();

        // Runs after deleteFavoritesExams, so only this new mode 7 exam keeps its questions.
        examRepository.saveExamQuestions(exam, questions);

        final ConfExam examCfg = new ConfExam();
        examCfg.setType(7);
        examCfg.setLength(questions.size());
        examCfg.setId(exam.getId());

        Intent intent = new Intent(getActivity(), Question_activity.class);

        intent.putExtra("ConfExam", examCfg);
        // The value 1006 tells the question screen that it was started from the favorites list.
        intent.putExtra("calling-activity", 1006);

        startActivity(intent);
        Analytics.sendAppTrackerEvent(getContext(), "Exam", "FavoritesList", "", examCfg.getLength());
    }

    // Deletes the exams previously created from the favorites list
    private void deleteFavoritesExams()
    {
        // Selects every stored Exam whose TYPE equals 7; an empty result skips the loop and
        // deletes nothing.
        List<Exam> examsList = DatabaseQuery.select().from(Exam.class).where(ExamAdapter.TYPE.eq(7)).queryList();
        ExamRepository examRepository = new ExamRepository();
        Exam exam;

        for (int i = 0; i<examsList.size();i++){
            exam = examsList.get(i);
            examRepository.deleteExam(exam.getId());
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // Rows are ordered by YEAR ascending, then by NUM ascending within the same year.
        return new CursorLoader(getActivity(),
                DbContract.FavoriteUris.favoriteUri,
                null,
                null,
                null,
                FavoriteAdapter.YEAR.getColumnName() + " ASC, " + FavoriteAdapter.NUM.getColumnName() + " ASC");
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data)
    {
        // The count is read after the swap, so the label reflects the new data: zero rows show the
        // empty label and any rows hide it.
        adapter.swapCursor(data);
        if (adapter.getItemCount() == 0)
            showEmptyView();
        else hideEmptyView();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        onCursorLoaded(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        adapter.swapCursor(null);
    }

    private void showEmptyView()
    {
        // rootView is the layout held by BaseFragment. Both helpers change only this label's
        // visibility.
        TextView emptyView = rootView.findViewById(R.id.tvNoFavorites);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView()
    {
        TextView emptyView = rootView.findViewById(R.id.tvNoFavorites);
        emptyView.setVisibility(View.GONE);
    }
}
