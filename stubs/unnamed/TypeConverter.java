package unnamed;

/**
 * Stands in for DBFlow's TypeConverter: turns a model value (M) into what the column stores (D)
 * and back.
 */
public abstract class TypeConverter<D, M> {

    public abstract D toDatabaseValue(M model);

    public abstract M toModelValue(D data);
}
