package unnamed;

public class YearProjections {

    /**
     * Cursor projection used to fetch a year
     */
    public static final String[] YEAR_PROJECTION = new String[]{"years._id", "years.year", "years.name"};
}
