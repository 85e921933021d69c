package net.sqlcipher.database;

import android.database.CursorWrapper;

/**
 * Part of the SQLCipher stand-in: an Android cursor handed on as a SQLCipher cursor.
 */
class StandInCursor extends CursorWrapper implements net.sqlcipher.Cursor {

    StandInCursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
