/*
 * Model for the calls of an exam, implementing ChoosableItem so calls can appear in the same pick
 * lists as subjects. loadExamCalls builds the calls from two app resource arrays, and
 * refreshExamCalls compares the database row count with that list and calls save on every loaded
 * call when the two differ. countAll and getNameById read the stored rows through DatabaseQuery.
 */
package unnamed;

import android.content.Context;

import com.firmeapp.R;

import java.util.ArrayList;

/**
 * Clase modelo para las convocatorias de un examen
 */
public class ExamCall extends Model implements ChoosableItem {

   public static final String TAG = ExamCall.class.getSimpleName();
   private int number; // Numero de la convocatoria
   private String name; // Nombre de la convocatoria
   private int year; // Año de la convocatoria
   private String label;
   /**
    * Selection state for pick lists, changed through ChoosableItem.setSelected.
    */
   private boolean selected;

   public ExamCall() {
   }

   public ExamCall(int number, String name, int year) {
      this.number = number;
      this.name = name;
      this.year = year;
   }

   public int getNumber() {
      return number;
   }

   public void setNumber(int number) {
      this.number = number;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public int getYear() {
      return year;
   }

   public void setYear(int year) {
      this.year = year;
   }

   public String getLabel() {
      return label;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public boolean isSelected() {
      return this.selected;
   }

   @Override
   public void setSelected(boolean value) {
      this.selected = value;
   }

   /**
    * Método para cargar desde los recursos las convocatorias
    *
    * @return lista con todas las convocatorias
    */
   public static ArrayList<ChoosableItem> loadExamCalls(Context context) {
      ArrayList<ChoosableItem> examCalls = new ArrayList<>();
      int[] numbers = context.getResources().getIntArray(R.array.convocatorias_anio_number);
      String[] years = context.getResources().getStringArray(R.array.convocatorias_anio);
      // Loops over the string array, so the int array must hold at least as many entries or
      // numbers[i] throws. Each call takes its name from the string and both its number and year
      // from the same int, so for an int of 3 both getNumber and getYear return 3.
      for (int i = 0; i < years.length; i++) {
         examCalls.add(i, new ExamCall(numbers[i], years[i], numbers[i]));
      }
      return examCalls;
   }

   // Consultas a la BD

   /**
    * Método que devuelve el número de convocatorias que hay en la BD
    */
   public static long countAll() {
      return DatabaseQuery.selectCount().from(ExamCall.class).count();
   }

   public static String getNameById(long id) {
      ExamCall examCall = DatabaseQuery.select()
                                       .from(ExamCall.class)
                                       .where(YearDao.ID.eq((int) id))
                                       .querySingle();
      return examCall.getName();
   }

   public static void refreshExamCalls(Context context) {
      long count = countAll();
      ArrayList<ChoosableItem> examCalls = loadExamCalls(context);
      // Saves only when the counts differ: 5 rows stored and 6 loaded saves all 6, while equal
      // counts skip the write even if the contents differ.
      if (count != examCalls.size()) {
         // The double cast through the raw ArrayList is needed because the list is typed as
         // ChoosableItem. It works because loadExamCalls adds only ExamCall instances.
         for (ExamCall examCall : (ArrayList<ExamCall>) (ArrayList) examCalls) {
            examCall.save();
         }
      }
   }
}
