package unnamed;

/**
 * Stands in for DBFlow's IProperty: a column of a table.
 */
public interface IProperty {

    String getColumnName();
}
