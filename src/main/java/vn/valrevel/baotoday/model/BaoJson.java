/*
 * Holds one source's cached category list as JSON text together with its write time, and turns
 * that text back into Categories objects.
 */
package vn.valrevel.baotoday.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The cached news list of one source, kept in Firebase under BaoJson/<brand>: the Gson JSON of its
 * categories, the date it was written (text) and the same moment in epoch milliseconds.
 */
public class BaoJson {

    /**
     * A cached list older than this is read again from the sources.
     */
    private static final long CACHE_TIME_MS = 30 * 60 * 1000;

    private String jsonCategories;
    private String date;
    private long time;

    public BaoJson() {
    }

    public String getJsonCategories() {
        return jsonCategories;
    }

    public void setJsonCategories(String jsonCategories) {
        this.jsonCategories = jsonCategories;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * True when the cached copy is out of date and the sources are to be parsed again.
     */
    public boolean checkTime() {
        // The limit is 1,800,000 ms: a copy written 31 minutes ago is stale, one written 29
        // minutes ago is not, and a time of 0, as the constructor leaves it, always counts as
        // stale.
        return System.currentTimeMillis() - time > CACHE_TIME_MS;
    }

    /**
     * The cached categories; an empty list when there are none.
     */
    public ArrayList<Categories> parseJsonCategories() {
        // Gson returns null for an empty string, which also ends as an empty list; text that is
        // not valid JSON throws instead.
        ArrayList<Categories> list = null;
        if (jsonCategories != null) {
            list = new Gson().fromJson(jsonCategories, new TypeToken<ArrayList<Categories>>() {
            }.getType());
        }
        // A new list is built on every call, so changes made to it are not kept in jsonCategories.
        return list != null ? list : new ArrayList<Categories>();
    }
}
