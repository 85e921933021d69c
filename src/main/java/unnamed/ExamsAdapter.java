/*
 * Shows stored exams as RecyclerView rows fed by a cursor, turning each row into an Exam with
 * ExamRepository.toExam and filling a cached ExamViewHolder. Titles and icons follow the exam
 * mode. An exam linked to exactly one subject instead shows that subject's name and icon, taken
 * from the subject list loaded once in the constructor. Score views appear only for scored exams.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.firmeapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class ExamsAdapter extends CursorRecyclerAdapter {
	
	// ViewHolder para mantener las referencias a nuestras vistas
	public static class ExamViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Refreshed on every bind with the bound exam's id, since one holder is reused for
		 * different rows.
		 */
		public int examId;

		private final TextView titleView;
		private final TextView progressView;
		private final TextView startDateView;
		private final ImageView iconView;

		private final LinearLayout scoringLayout;

		private final TextView rightsView;
		private final TextView wrongsView;
		private final TextView blanksView;
		private final TextView netsView;

		/**
		 * Each child view is found once here, so every later bind only sets text and images.
		 */
		public ExamViewHolder(View itemView) {
			super(itemView);
			
			titleView      = (TextView) itemView.findViewById(R.id.item_list_exams_tvTitle);
			progressView   = (TextView) itemView.findViewById(R.id.item_list_exams_tvProgress);
			startDateView  = (TextView) itemView.findViewById(R.id.item_list_exams_tvStartDate);
			iconView       = (ImageView) itemView.findViewById(R.id.item_list_exams_ivIcon);

			scoringLayout  = (LinearLayout) itemView.findViewById(R.id.item_list_exams_llScoringArray);
			rightsView     = (TextView) itemView.findViewById(R.id.item_list_exams_tvRights);
			wrongsView     = (TextView) itemView.findViewById(R.id.item_list_exams_tvWrongs);
			blanksView     = (TextView) itemView.findViewById(R.id.item_list_exams_tvBlanks);
			netsView       = (TextView) itemView.findViewById(R.id.item_list_exams_tvNets);
		}
	}
	
	// End ViewHolder

	SimpleDateFormat dateFormat;
	protected Context context;

	/**
	 * Raw list filled once by Subject.loadSubjects; bindHolder casts its items to Subject, and
	 * subjects added later are not seen by this adapter.
	 */
	ArrayList subjects;
	
	public ExamsAdapter(Context context, Cursor cursor) {
		super(cursor);
		this.context = context;
		
		// Day/month/year without a time, shown in the device's default time zone.
		dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("es", "ES"));
		dateFormat.setTimeZone(TimeZone.getDefault());
		
		subjects = Subject.loadSubjects(context);
	}

	@Override
	public void onBindCursor(RecyclerView.ViewHolder holder, Cursor cursor) {
		bindHolder((ExamViewHolder) holder, cursor);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
	
	public ExamViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_exams_list, parent, false);
		return new ExamViewHolder(view);
	}
	
	public void bindHolder(ExamViewHolder holder, Cursor cursor) {
		Exam exam = ExamRepository.toExam(cursor);
		holder.examId = exam.getId();
		
		TextView titleView = holder.titleView;
		ImageView iconView = holder.iconView;
		
		int iconResourceId = R.drawable.ic_histresult_examen_examenapp;
		
		// Title and icon
		if (exam.getMode() == 1) {  // FIR convocatorias
			titleView.setText(String.format(context.getString(R.string.exam_xir), "FIR"));
			iconResourceId = R.drawable.ic_histresult_examen_examenapp;
		} else if (exam.getMode() == 2) {  // Aleatorio
			titleView.setText(R.string.random);
			iconResourceId = R.drawable.ic_histresult_examen_aleatorio;
		} else if (exam.getMode() == 3) {  // Col asignaturas
			titleView.setText(R.string.subjects);
			iconResourceId = R.drawable.ic_histresult_examen_asignaturas;
		}
		
		// A single subject: show its own name and icon
		if (exam.getSubjects() != null && exam.getSubjects().size() == 1) {
			Subject subject = exam.getSubjects().get(0);
			if (subject != null) {
				int i = 0;
				// Linear search by subject number with no end bound: the subject must be in the
				// list loaded at construction, otherwise get(i) throws IndexOutOfBoundsException.
				while (subject.getNumber() != ((Subject)subjects.get(i)).getNumber()) {
					i++;
				}
				
				titleView.setText(((Subject)subjects.get(i)).getName());
				iconResourceId = ((Subject)subjects.get(i)).getIcon();
			}
		}
		
		// The getDrawable overload taking a theme exists only from API 21, so older devices use
		// the single-argument form.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			iconView.setImageDrawable(context.getResources().getDrawable(iconResourceId, context.getTheme()));
		} else {
			iconView.setImageDrawable(context.getResources().getDrawable(iconResourceId));
		}
		
		// Progress y estado
		holder.progressView.setText(String.format("%d/%d", exam.getCurrentQuestion() + 1, exam.getQuestionCount()));
		
		// Fecha y hora
		TextView startDateView = holder.startDateView;
		startDateView.setText(String.valueOf(exam.getDate()));
		startDateView.setText(dateFormat.format(exam.getDate()));
		
		// Scoring
		if (exam.isScored()) {
			// Visibility is set in both branches because a recycled holder may still show the
			// score row of an earlier exam.
			holder.scoringLayout.setVisibility(View.VISIBLE);
			
			holder.rightsView.setText(String.valueOf(exam.getRights()));
			holder.wrongsView.setText(String.valueOf(exam.getWrongs()));
			holder.blanksView.setText(String.valueOf(exam.getBlanks()));
			// Nets is a float, so a whole value shows with a decimal, for example 5.0.
			holder.netsView.setText(String.valueOf(exam.getNets()));
			
		} else {
			holder.scoringLayout.setVisibility(View.GONE);
		}
	}
}
