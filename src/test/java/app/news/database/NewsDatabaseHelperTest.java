/*
 * Checks NewsDatabaseHelper under Robolectric by writing through its methods and reading the
 * tables back with the SQL the app's screens run, through AppRun.rows. The asserted strings show
 * each row as its column values joined by "|". The tests assume each one starts on empty tables:
 * savedNewsRoundTrip expects its first saved row to get id 1. The upgrade test raises the static
 * database version and always puts it back to 1 in a finally block, so later tests open the
 * database at the usual version.
 */
package app.news.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import vn.valrevel.baotoday.activity.AppRun;
import vn.valrevel.baotoday.model.Categories;
import vn.valrevel.baotoday.model.ItemMenu;
import vn.valrevel.baotoday.model.MenuCatalog;
import vn.valrevel.baotoday.model.SavedNews;
import vn.valrevel.baotoday.model.ViewFragment;

/**
 * The app's own database, used with the queries its screens run on it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDatabaseHelperTest {

    /**
     * Each test method gets a new test instance and so a new helper built on the Robolectric
     * application context.
     */
    private final NewsDatabaseHelper db = new NewsDatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Reads through AppRun.rows with the same application context the helper uses, so the queries
     * see what the helper wrote.
     */
    private static List<String> rows(String query) {
        return AppRun.rows(RuntimeEnvironment.getApplication(), query);
    }

    @Test
    public void createsItsTablesAndKeepsOneVersionRow() {
        // Sorting by name and leaving out SQLite's own tables and Android's android_metadata
        // leaves only the app's five tables in a fixed order.
        assertEquals("[Version, tbCatalog, tbCategories, tbMenu, tbSavedNews]", rows(
                "select name from sqlite_master where type='table' and name not like 'sqlite%'"
                        + " and name != 'android_metadata' order by name").toString());
        // Saving twice must leave a single row with _id 1 holding the later value, which "[1|6]"
        // shows: the second call overwrote the row instead of adding one.
        db.saveVersion("5");
        db.saveVersion("6");
        // the splash screen reads the version this way
        assertEquals("[1|6]", rows("Select * from Version where _id ='1'").toString());
    }

    @Test
    public void anUpgradeRebuildsTheMenuTablesAndKeepsSavedNews() {
        SavedNews news = new SavedNews();
        news.setTitle("Giá xăng giảm");
        db.insertSavedNews(news);
        db.insertCategory(new Categories("31", "Thời sự", "http://127.0.0.1/tuoitre/feed/rss.rss", "4", "1"));
        // The version is static, so the next query opens the database at version 2. The categories
        // row inserted above is gone afterwards, while the saved news row survives.
        NewsDatabaseHelper.setDatabaseVersion(2);
        try {
            assertEquals(0, rows("Select * from tbCategories").size());
            assertEquals("[Giá xăng giảm]", rows("Select title from tbSavedNews").toString());
        } finally {
            NewsDatabaseHelper.setDatabaseVersion(1);
        }
    }

    @Test
    public void saveMenuInsertsThenUpdates() {
        // The stored columns follow the constructor's order, with true kept as 1.
        db.saveMenu(new ItemMenu(4, "Tuổi Trẻ", "ic_tuoitre", 2, "TUOITRE", true, 3), true);
        assertEquals("[4|Tuổi Trẻ|ic_tuoitre|2|TUOITRE|1|3]", rows("Select * from tbMenu ").toString());

        // an update keeps _id and stt, and isShow unless asked to change it
        db.saveMenu(new ItemMenu(4, "Báo Tuổi Trẻ", "ic_tt", 1, "TUOITRE", false, 9), false);
        // Traced: the call with false changes the name, the icon and 2→1, but isShow stays 1 and
        // stt stays 3 rather than 9.
        assertEquals("[4|Báo Tuổi Trẻ|ic_tt|1|TUOITRE|1|3]", rows("Select * from tbMenu ").toString());
        db.saveMenu(new ItemMenu(4, "Báo Tuổi Trẻ", "ic_tt", 1, "TUOITRE", false, 9), true);
        // With true, the new isShow false is written as 0, and stt still stays 3.
        assertEquals("[4|Báo Tuổi Trẻ|ic_tt|1|TUOITRE|0|3]", rows("Select * from tbMenu ").toString());
    }

    @Test
    public void insertsCatalogsAndCategoriesAndClearCacheEmptiesOnlyThem() {
        db.insertCatalog(new MenuCatalog(2, "TIN TỨC", new ArrayList<ItemMenu>(), ViewFragment.NEWS));
        db.insertCategory(new Categories("31", "Thời sự", "http://127.0.0.1/tuoitre/feed/rss.rss", "4", "1"));
        db.saveMenu(new ItemMenu(4, "Tuổi Trẻ", "ic_tuoitre", 2, "TUOITRE", true, 3), true);
        // Only the id and the name of the catalog are stored; the item list and the ViewFragment
        // value leave no column.
        assertEquals("[2|TIN TỨC]", rows("Select * from tbCatalog").toString());
        // the news list reads its rows this way
        assertEquals("[31|http://127.0.0.1/tuoitre/feed/rss.rss|4|Thời sự|1]",
                rows("Select * from tbCategories Where _idMenu=4").toString());

        // clearCache empties the catalog and category tables but leaves the menu row.
        db.clearCache();
        assertEquals(0, rows("Select * from tbCatalog").size());
        assertEquals(0, rows("Select * from tbCategories").size());
        assertEquals(1, rows("Select * from tbMenu").size());
    }

    @Test
    public void savedNewsRoundTrip() {
        SavedNews news = new SavedNews();
        news.setLink("http://127.0.0.1/tuoitre/bai-1.html");
        news.setTitle("Giá xăng giảm");
        news.setImageLink("http://127.0.0.1/tuoitre/img/1.jpg");
        news.setBrand("TUOITRE");
        news.setTime("01-02-2020 10:00:00");
        // the article screen looks the link up before saving it
        String sql = "select * from tbSavedNews where link like 'http://127.0.0.1/tuoitre/bai-1.html' ;";
        // loadSavedNewsId runs the caller's SQL. It returns false when no row matches, and when
        // one does it sets that row's id on the passed news.
        assertFalse(db.loadSavedNewsId(sql, news));
        db.insertSavedNews(news);
        assertTrue(db.loadSavedNewsId(sql, news));
        assertEquals(1, news.getId());

        // After the update the stored isbug is '1', so the same query narrowed by the replace,
        // which puts the isbug condition before the trailing " ;", still finds the row.
        news.setBug(true);
        db.updateSavedNews(news);
        assertTrue(db.loadSavedNewsId(sql.replace(" ;", " and isbug like '1' ;"), news));
        // Column order: id, link, image, title, brand, time, isbug.
        assertEquals("[1|http://127.0.0.1/tuoitre/bai-1.html|http://127.0.0.1/tuoitre/img/1.jpg|Giá xăng giảm|TUOITRE"
                + "|01-02-2020 10:00:00|1]", rows("Select * from tbSavedNews").toString());

        // The id is passed as a string.
        db.deleteSavedNews("1");
        assertEquals(0, rows("Select * from tbSavedNews").size());
    }
}
