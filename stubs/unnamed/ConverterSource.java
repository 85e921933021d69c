package unnamed;

/**
 * Stands in for the type-converter lookup of DBFlow's DatabaseHolder.
 */
public interface ConverterSource {

    TypeConverter getTypeConverterForClass(Class<?> type);
}
