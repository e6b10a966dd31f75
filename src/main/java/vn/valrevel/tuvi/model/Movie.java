/*
 * A Gson bean with no setters, sorted by year through compareTo.
 */
package vn.valrevel.tuvi.model;

/**
 * One birth year of the horoscope picker, read with Gson from assets/data.txt: the year, the
 * zodiac animal whose drawable is "ic_" + type, and the year's name. Ordered by year.
 */
public class Movie implements Comparable<Movie> {
    private int year;
    private String type;
    private String title;

    public Movie() {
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
    public int compareTo(Movie other) {
        // Gives the same result as Integer.compare(year, other.year): 0 for equal years, and a
        // null other throws.
        return year < other.year ? -1 : year == other.year ? 0 : 1;
    }
}
