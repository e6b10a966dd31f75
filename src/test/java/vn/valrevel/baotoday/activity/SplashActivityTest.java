/*
 * Runs SplashActivity through AppRun against the shared news-site data and checks what each launch
 * leaves behind: rows copied into SQLite, the ad setting in preferences, entries under
 * UserStatistics, and the intent the splash started. The first test follows that intent into
 * GuideActivity and taps through its pages to MainActivity. The second starts from a first launch,
 * then changes the server version, cuts the network and finally deletes the local database, so
 * that each other path is reached in turn.
 */
package vn.valrevel.baotoday.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.valrevel.baotoday.activity.AppRun.idle;
import static vn.valrevel.baotoday.activity.AppRun.launch;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.news.database.NewsDatabaseHelper;
import stubs.NewsSiteServer;
import vn.valrevel.baotoday.R;

/**
 * The launch: version check, sync of Menu, tbCatalog and tbCategories into SQLite, the Ad config,
 * the statistics entry, and the screen the splash goes on to.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final NewsSiteServer SITES = NewsSiteServer.shared();

    private Application app;
    private DatabaseReference root;

    @After
    public void tearDown() {
        AppRun.resetAnimationClock();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppRun.useData(SITES);
        root = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Joins every value of a one-column query in row order with commas. For example, the catalog
     * rows TIN TỨC and THỂ THAO give "TIN TỨC,THỂ THAO", so a whole table is checked with one
     * assertEquals.
     */
    private String column(String query) {
        return String.join(",", AppRun.rows(app, query));
    }

    /**
     * Counts entries over all days together. One day holding two push keys and another holding one
     * give 3, whatever the dates are.
     */
    private long statistics() {
        long count = 0;
        // UserStatistics/<yyyy>/<MM>/<dd>/<push key>
        for (DataSnapshot year : AppRun.snapshot("UserStatistics").getChildren())
            for (DataSnapshot month : year.getChildren())
                for (DataSnapshot day : month.getChildren())
                    count += day.getChildrenCount();
        return count;
    }

    @Test
    public void firstLaunchSyncsTheTablesAndGoesThroughTheGuideToMain() {
        // launch() hands back the intent the splash started, so the next screen is checked without
        // being built.
        Intent guide = launch();

        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBundleExtra("key_bundle").getBoolean("BUNDLE_IS_SPLASH_ACTIVITY"));
        assertEquals("12", column("Select version from Version"));
        assertEquals("TIN TỨC,THỂ THAO", column("Select name from tbCatalog order by _id"));
        assertEquals("Tuổi Trẻ,VnExpress,Dân trí,Thể thao 247", column("Select name from tbMenu order by _id"));
        assertEquals("1,2,3,4,5", column("Select _id from tbCategories order by _id"));
        SharedPreferences prefs = app.getSharedPreferences("BAOMOI_PREFERENCE_NAME", Context.MODE_PRIVATE);
        // Only part of the stored ad setting is checked: that it mentions the interstitial-article
        // placement.
        assertTrue(prefs.getString("PREFERENCE_ID_ADMOB", "").contains("interstitial-article"));
        assertEquals(1, statistics());

        // The guide's pages end in MainActivity.
        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        // Child 0 of the content view is the guide's root layout, and its child 1 is the control
        // that moves on from a page.
        ViewGroup page = (ViewGroup) ((ViewGroup) guideActivity.findViewById(android.R.id.content)).getChildAt(0);
        // The check runs before each tap, so the first two taps must start nothing and only the
        // third starts MainActivity.
        for (int i = 0; i < 3; i++) {
            assertNull(shadowOf(guideActivity).getNextStartedActivity());
            page.getChildAt(1).performClick();
            idle();
        }
        assertEquals(MainActivity.class.getName(),
                shadowOf(guideActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guideActivity.isFinishing());
    }

    @Test
    public void laterLaunchesFollowTheServerVersionAndTheNetwork() {
        launch();

        // Same version: MainActivity at once.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        // A new version clears the tables and syncs them again, without a second statistics entry.
        root.child("VersionDB").child("version").setValue("13");
        // Renames the catalog under key 1, the second row by _id, so a re-sync shows in the table
        // as "TIN TỨC,BÓNG ĐÁ".
        root.child("tbCatalog").child("1").child("name").setValue("BÓNG ĐÁ");
        launch();
        assertEquals("13", column("Select version from Version"));
        assertEquals("TIN TỨC,BÓNG ĐÁ", column("Select name from tbCatalog order by _id"));
        assertEquals(1, statistics());

        // Offline with a stored version: MainActivity.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the splash sees as offline, while the database still holds
        // version 13 here.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        // Offline with none: the no-internet dialog, and no next screen.
        app.deleteDatabase(NewsDatabaseHelper.databaseName);
        // Built directly rather than through launch(), because no next screen is expected and the
        // activity itself is needed for the dialog and finishing checks.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.mes_not_internet),
                ((TextView) dialog.findViewById(R.id.tvMessageDialog)).getText().toString());
        // The splash stays open behind the dialog instead of finishing.
        assertFalse(splash.isFinishing());
    }
}
