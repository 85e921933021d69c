package unnamed;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Stands in for DBFlow's FlowCursor: a cursor that reads columns by name. A missing column or
 * NULL reads as 0, null or false.
 */
public class CursorValues extends CursorWrapper {

    private CursorValues(Cursor cursor) {
        super(cursor);
    }

    public static CursorValues from(Cursor cursor) {
        return cursor instanceof CursorValues ? (CursorValues) cursor : new CursorValues(cursor);
    }

    public int getInt(String column) {
        int index = getColumnIndex(column);
        return index == -1 || isNull(index) ? 0 : getInt(index);
    }

    public String getString(String column) {
        int index = getColumnIndex(column);
        return index == -1 || isNull(index) ? null : getString(index);
    }

    public float getFloat(String column) {
        int index = getColumnIndex(column);
        return index == -1 || isNull(index) ? 0f : getFloat(index);
    }

    public long getLong(String column) {
        int index = getColumnIndex(column);
        return index == -1 || isNull(index) ? 0L : getLong(index);
    }

    public short getShort(String column) {
        int index = getColumnIndex(column);
        return index == -1 || isNull(index) ? 0 : getShort(index);
    }

    public boolean getBoolean(int index) {
        return getInt(index) == 1;
    }
}
