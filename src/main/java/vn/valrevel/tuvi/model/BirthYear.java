package vn.valrevel.tuvi.model;

/**
 * One birth year of the horoscope picker, read with Gson from assets/data.txt: the year, the
 * zodiac animal whose drawable is "ic_" + type, and the year's name. Ordered by year.
 */
public class BirthYear implements Comparable<BirthYear> {
    private int year;
    private String type;
    private String title;

    public BirthYear() {
    }

    public int getYear() {
        return year;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int compareTo(BirthYear other) {
        return year < other.year ? -1 : year == other.year ? 0 : 1;
    }
}
