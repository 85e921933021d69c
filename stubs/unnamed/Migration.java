package unnamed;

/**
 * Stands in for DBFlow's Migration: a step run when the database is upgraded to the version it is
 * registered for (DatabaseHolder.addMigration).
 */
public abstract class Migration {

    public void onPreMigrate() {
    }

    public abstract void migrate(DatabaseWrapper wrapper);

    public void onPostMigrate() {
    }
}
