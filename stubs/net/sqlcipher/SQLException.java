package net.sqlcipher;

/**
 * Stands in for SQLCipher's SQLException: the fault of an SQLite call made through the SQLCipher
 * stand-in, which reads plain SQLite files through android.database.sqlite.
 */
public class SQLException extends RuntimeException {

    public SQLException(String error) {
        super(error);
    }

    public SQLException(String error, Throwable cause) {
        super(error, cause);
    }
}
