package unnamed;

import java.util.Date;

/**
 * Stands in for DBFlow's DateConverter: dates are stored as milliseconds; null stays null.
 */
public class DateConverter extends TypeConverter<Long, Date> {

    @Override
    public Long toDatabaseValue(Date model) {
        return model == null ? null : model.getTime();
    }

    @Override
    public Date toModelValue(Long data) {
        return data == null ? null : new Date(data);
    }
}
