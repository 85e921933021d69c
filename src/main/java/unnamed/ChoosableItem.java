/*
 * Contract for pickable list items: a name, a number and a selected flag.
 */
package unnamed;

public interface ChoosableItem {

    String getName();
    int getNumber();
    void setSelected(boolean b);
}
