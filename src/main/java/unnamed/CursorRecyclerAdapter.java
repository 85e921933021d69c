/*
 * Base RecyclerView adapter backed by a database Cursor whose rows must have an _id column. The
 * item count, the stable ids and the binding all read the current cursor. Subclasses implement
 * onBindCursor, which gets the cursor already moved to the row of the position. swapCursor
 * replaces the cursor and notifies observers; dataValid is false whenever no cursor is held, and
 * the adapter then reports zero items.
 */
package unnamed;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected boolean dataValid;
    protected int idColumn;
    protected Cursor cursor;

    public CursorRecyclerAdapter(Cursor c) {
        setCursor(c);
    }
    /**
     * setCursor is package-visible; setHasStableIds throws if the adapter already has observers,
     * so calling this after attaching would fail.
     */
    void setCursor(Cursor c){
        final boolean cursorPresent = c != null;

        this.cursor = c;
        this.dataValid = cursorPresent;
        // A cursor without an _id column makes getColumnIndexOrThrow throw
        // IllegalArgumentException here.
        this.idColumn = cursorPresent ? this.cursor.getColumnIndexOrThrow("_id") : -1;

        setHasStableIds(true);
    }

    /**
     * Bind views to data
     */
    @Override
    public final void onBindViewHolder(VH holder, int position) {
        if (!dataValid)
            throw new IllegalStateException("this should only be called when the cursor is valid");
        if (!cursor.moveToPosition(position))
            throw new IllegalStateException("couldn't move cursor to position " + position);

        onBindCursor(holder, cursor);
    }

    abstract public void onBindCursor(VH holder, Cursor cursor);

    @Override
    public int getItemCount() {
        return (dataValid && this.cursor != null) ? this.cursor.getCount() : 0;
    }

    /**
     * Moves the shared cursor to position to read _id; returns NO_ID when the move fails or there
     * is no valid cursor.
     */
    @Override public long getItemId(int position) {
        return hasStableIds() && dataValid && (cursor != null) ?
                (cursor.moveToPosition(position) ? cursor.getLong(idColumn) : RecyclerView.NO_ID)
                : RecyclerView.NO_ID;
    }

    /**
     * Returns the previous cursor unclosed and leaves closing it to the caller; passing the cursor
     * already held returns null and changes nothing.
     */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor)
            return null;

        // The old count is taken before the swap so that the removal can report every row the old
        // cursor had.
        final int oldItemCount = getItemCount();
        final Cursor oldCursor = cursor;
        cursor = newCursor;
        if (newCursor != null) {
            idColumn = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            idColumn = -1;
            dataValid = false;
            // notify the observers about the lack of a data set
            notifyItemRangeRemoved(0, oldItemCount);
        }

        return oldCursor;
    }
}
