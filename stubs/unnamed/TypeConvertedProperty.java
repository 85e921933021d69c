package unnamed;

/**
 * Stands in for DBFlow's TypeConvertedProperty: a column whose model values (M) are stored as D
 * through the type converter that the resolver finds for the table.
 */
public class TypeConvertedProperty<D, M> extends Property<M> {

    public interface ConverterResolver {
        TypeConverter resolve(Class<?> table);
    }

    private final boolean convertToDatabase;

    private final ConverterResolver resolver;

    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDatabase,
                              ConverterResolver resolver) {
        super(table, columnName);
        this.convertToDatabase = convertToDatabase;
        this.resolver = resolver;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object toDatabaseValue(Object value) {
        return convertToDatabase && value != null ? resolver.resolve(getTable()).toDatabaseValue(value) : value;
    }
}
