/*
 * Model for a subject that can be picked from lists, with a number that SubjectTable also uses as
 * the row's primary key. loadSubjects builds every subject from four resource arrays and resolves
 * each icon name to a drawable id at run time.
 */
package unnamed;

import android.content.Context;

import com.firmeapp.R;

import java.util.ArrayList;

public class Subject extends Model implements ChoosableItem {

    public static final String TAG = Subject.class.getSimpleName();

    // Varibles
    private int number; // Numero de la asignatura
    private String name; // Nombre de la asignatura
    private String shortName;  // Nombre abreviado de la asignatura
    private int icon; // Icono de la asignatura
    /**
     * Selection state for pick lists; SubjectTable does not store it.
     */
    private boolean selected;

    public Subject() {
    }

    public Subject(String name, String shortName, int icon, int number) {
        this.number = number;
        this.name = name;
        this.shortName = shortName;
        this.icon = icon;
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

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public void setSelected(boolean value) {
        this.selected = value;
    }

    public static ArrayList<ChoosableItem> loadSubjects(Context context) {
        ArrayList<ChoosableItem> subjects = new ArrayList<>();
        int[] numbers = context.getResources().getIntArray(R.array.subjects_number);
        String[] full_names = context.getResources().getStringArray(R.array.subjects_full_name);
        String[] short_names = context.getResources().getStringArray(R.array.subjects_short_name);
        String[] img_filenames = context.getResources().getStringArray(R.array.subjects_image_filename);
        // Loops over the full names, so the number and short-name arrays must have at least as
        // many entries, and so must the image array when it is not empty.
        for (int i = 0; i < full_names.length; i++) {
            int res_icon;
            // An empty image array gives every subject the same default drawable. Otherwise
            // subject i uses the drawable named by entry i.
            if (img_filenames.length > 0) {
                String str_icon = img_filenames[i];
                // getIdentifier returns 0 when no drawable has that name, and that 0 is stored as
                // the icon.
                res_icon = context.getApplicationContext().getResources().getIdentifier(
                        str_icon, "drawable", context.getPackageName());
            } else {
                res_icon = context.getApplicationContext().getResources().getIdentifier(
                        "ic_histresult_examen_asignaturas", "drawable", context.getPackageName());
            }
            subjects.add(i, new Subject(full_names[i], short_names[i], res_icon, numbers[i]));
        }
        return subjects;
    }
}
