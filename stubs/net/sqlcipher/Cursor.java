package net.sqlcipher;

/**
 * Stands in for SQLCipher's Cursor. The SQLCipher stand-in reads plain SQLite files through
 * android.database.sqlite, so its cursors are Android cursors.
 */
public interface Cursor extends android.database.Cursor {
}
