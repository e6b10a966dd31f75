/*
 * Starts from an empty database, runs DataMigrator.migrateCatalogs on a bare activity, and reads
 * back the tbCatalog, Menu and tbCategories nodes through AppRun.snapshot. titles() flattens each
 * catalog into its name plus title/idCatalog/brand entries, so the whole tree is compared as a
 * single string.
 */
package vn.valrevel.baotoday.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import vn.valrevel.baotoday.model.Categories;
import vn.valrevel.baotoday.model.ItemMenu;
import vn.valrevel.baotoday.model.MenuCatalog;

/** The bundled assets/dbBaoMoi.sqlite pushed into the (stand-in) Realtime Database. */
@RunWith(RobolectricTestRunner.class)
public class DataMigratorTest {

    private static String titles(MenuCatalog catalog) {
        List<String> titles = new ArrayList<>();
        for (ItemMenu item : catalog.getItems()) {
            titles.add(item.getTitleMenu() + "/" + item.getIdCatalog() + "/" + item.getBrand());
        }
        return catalog.getName() + " " + titles;
    }

    @Test
    public void migrateCatalogsPushesTheCatalogsTheirShownMenusAndTheCategories() throws Exception {
        // An empty JSON object leaves the database without data, so every node read below comes
        // only from the migration.
        AppRun.useJson("{}");
        // A plain created activity is enough to construct the migrator.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        new DataMigrator(activity).migrateCatalogs();

        List<String> catalogs = new ArrayList<>();
        for (DataSnapshot child : AppRun.snapshot("tbCatalog").getChildren()) {
            catalogs.add(titles(child.getValue(MenuCatalog.class)));
        }
        // Each item's idCatalog matches its catalog: 0 for the three news brands and 1 for the two
        // entertainment brands.
        assertEquals("[TIN TỨC [VnExpress/0/VNEXPRESS, Tuổi Trẻ/0/TUOITRE, Dân Trí/0/DANTRI],"
                + " GIẢI TRÍ [Kênh 14/1/KENH14, Ngôi Sao/1/NGOISAO]]", catalogs.toString());
        // Five menu entries and five categories, one for each item listed above.
        assertEquals(5, AppRun.snapshot("Menu").getChildrenCount());
        assertEquals(5, AppRun.snapshot("tbCategories").getChildrenCount());
        Categories first = AppRun.snapshot("tbCategories").getChildren().iterator().next().getValue(Categories.class);
        // The first category's id, title, url and idMenu are joined into one string, so a single
        // assert covers all four.
        assertEquals("1|Thời sự https://vnexpress.net/rss/thoi-su.rss 1",
                first.getId() + "|" + first.getTitle() + " " + first.getUrl() + " " + first.getIdMenu());
    }
}
