package vn.valrevel.baotoday.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        File data = File.createTempFile("firebase", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), "{}".getBytes());
        System.setProperty(FirebaseDatabase.DATA_PROPERTY, data.getPath());
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        new DataMigrator(activity).migrateCatalogs();

        Map<String, DataSnapshot> tables = new HashMap<>();
        for (String table : new String[]{"tbCatalog", "Menu", "tbCategories"}) {
            FirebaseDatabase.getInstance().getReference().child(table).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    tables.put(table, snapshot);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            });
        }
        shadowOf(Looper.getMainLooper()).idle();

        List<String> catalogs = new ArrayList<>();
        for (DataSnapshot child : tables.get("tbCatalog").getChildren()) {
            catalogs.add(titles(child.getValue(MenuCatalog.class)));
        }
        assertEquals("[TIN TỨC [VnExpress/0/VNEXPRESS, Tuổi Trẻ/0/TUOITRE, Dân Trí/0/DANTRI],"
                + " GIẢI TRÍ [Kênh 14/1/KENH14, Ngôi Sao/1/NGOISAO]]", catalogs.toString());
        assertEquals(5, tables.get("Menu").getChildrenCount());
        assertEquals(5, tables.get("tbCategories").getChildrenCount());
        Categories first = tables.get("tbCategories").getChildren().iterator().next().getValue(Categories.class);
        assertEquals("Thời sự https://vnexpress.net/rss/thoi-su.rss 1",
                first.getTitle() + " " + first.getUrl() + " " + first.getIdMenu());
    }
}
