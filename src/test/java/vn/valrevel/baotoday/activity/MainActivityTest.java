/*
 * Starts MainActivity against Firebase data built from the shared news-site server and checks the
 * sliding menu's text and its open and close states, which source fragment each menu tap shows,
 * layout after a configuration change, and the update and rating dialogs. setUp marks the New Year
 * screen as seen, loads the data and runs AppRun.launch before any test. openMain can reload the
 * data with string pairs, each test pairing a JSON fragment with its changed form, before it
 * builds a fresh activity and idles the looper. Dialog checks go through the latest ShadowDialog,
 * and the rating checks share PREFERENCE_RATE_COUNT in BAOMOI_PREFERENCE_NAME.
 */
package vn.valrevel.baotoday.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.valrevel.baotoday.activity.AppRun.idle;
import static vn.valrevel.baotoday.activity.AppRun.menuText;
import static vn.valrevel.baotoday.activity.AppRun.tapMenu;
import static vn.valrevel.baotoday.activity.AppRun.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.NewsSiteServer;
import vn.valrevel.baotoday.R;

/**
 * MainActivity after a synced launch: the sliding menu, the sources it opens, and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final NewsSiteServer SITES = NewsSiteServer.shared();

    private Application app;
    private SharedPreferences prefs;

    @After
    public void tearDown() {
        // The animation clock is reset after each test, so menu slide timing does not carry over
        // into the next one.
        AppRun.resetAnimationClock();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("BAOMOI_PREFERENCE_NAME", Context.MODE_PRIVATE);
        // The New Year screen has been seen.
        prefs.edit().putBoolean("PREFERENCE_IS_SHOW_DIALOG_NEW_YEAR", true).commit();
        AppRun.useData(SITES);
        AppRun.launch();
    }

    private MainActivity openMain(String... replacements) throws Exception {
        AppRun.useData(SITES, replacements);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle() runs the work posted during setup, so update or rating dialogs are already
        // showing when openMain returns.
        idle();
        return main;
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
    }

    /** Closed and done sliding: the menu panel is gone. */
    private static boolean closed(MainActivity main) {
        // The menu panel is child 0 of slidingLayout and becomes GONE only when the slide ends,
        // which makes this stricter than checking that isMenuShown is false.
        return main.slidingLayout.getChildAt(0).getVisibility() == View.GONE;
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This returns null both when no dialog was ever shown and when the latest one has been
        // dismissed.
        return dialog != null && dialog.isShowing()
                ? ((TextView) dialog.findViewById(R.id.tvtitle)).getText().toString() : null;
    }

    @Test
    public void theMenuListsTheCatalogsAndOpensTheTappedSource() throws Exception {
        MainActivity main = openMain();
        String year = new SimpleDateFormat("yyyy").format(new Date());
        // Each catalog appears as its title followed by its item names in brackets, separated by
        // spaces. The first title includes the current year, so it is computed when the test runs.
        assertEquals("MỚI " + year + "[Tử vi] TIN TỨC[VnExpress, Tuổi Trẻ] THỂ THAO[Thể thao 247]"
                + " CÔNG CỤ[Cài đặt, Tin đã lưu, Hướng dẫn] THÔNG TIN[Giới thiệu]"
                + " TIỆN ÍCH[Kết quả xổ số, Giá vàng, Tỷ giá ngoại tệ, Tỷ số bóng đá]"
                + " GIẢI TRÍ[Ohay TV, Vina lô, Tinh tế, Genk]", menuText(main));

        // The menu opens by itself, the menu icon closes and opens it, Back opens it.
        waitFor("the menu to open", main.slidingLayout::isMenuShown);
        main.btMenu.performClick();
        waitFor("the menu to close", () -> closed(main));
        main.btMenu.performClick();
        waitFor("the menu icon to open it", main.slidingLayout::isMenuShown);
        main.btMenu.performClick();
        waitFor("the menu to close", () -> closed(main));
        main.onBackPressed();
        waitFor("Back to open it", main.slidingLayout::isMenuShown);

        // The default source is the first of the first news catalog; a tap shows another.
        NewsFragment news = (NewsFragment) shown(main);
        assertEquals("VNEXPRESS", news.brandType);
        // Catalog 1 is TIN TỨC, counting MỚI as 0, and its item 1 is Tuổi Trẻ, which sets
        // brandType TUOITRE and menuId 1.
        tapMenu(main, 1, 1);
        news = (NewsFragment) shown(main);
        assertEquals("TUOITRE", news.brandType);
        assertEquals(1, news.menuId);
        assertEquals("Tuổi Trẻ", main.title.getText().toString());
        waitFor("the menu to close after the tap", () -> closed(main));

        // Without is_show_tienich there are no utilities and entertainment.
        String menu = menuText(openMain("\"is_show_tienich\": true", "\"is_show_tienich\": false"));
        assertFalse(menu.contains("TIỆN ÍCH"));
        assertFalse(menu.contains("GIẢI TRÍ"));
    }

    @Test
    public void theSlidingMenuOpensWithoutBlockingAndFitsTheScreenAfterAConfigurationChange() throws Exception {
        AppRun.useData(SITES);
        long before = SystemClock.uptimeMillis();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // SystemClock here is Robolectric's clock, so this fails if setup sleeps or idles the main
        // looper for 500 ms or more.
        assertTrue("the layout that opens the menu does not hold the main thread", SystemClock.uptimeMillis() - before < 500);
        waitFor("the menu to open", main.slidingLayout::isMenuShown);

        // Passing the current configuration unchanged still has to resize the content view to the
        // full size of the sliding layout.
        main.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        View content = main.slidingLayout.getContent();
        assertEquals(main.slidingLayout.getWidth(), content.getWidth());
        assertEquals(main.slidingLayout.getHeight(), content.getHeight());
        waitFor("the menu to close", () -> closed(main));
    }

    @Test
    public void theUpdateCheckAsksForTheUpdateOrEveryTwentiethTimeForARating() throws Exception {
        // Changing force_update_current_version from 1.3.7 to 1.4.0 is enough to show the update
        // dialog.
        openMain("\"force_update_current_version\": \"1.3.7\"", "\"force_update_current_version\": \"1.4.0\"");
        assertEquals(app.getString(R.string.title_update_version), dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();

        // The counter goes up once per launch: 19 becomes 20 with no dialog, and the next launch,
        // starting from 20, shows the rating dialog and stores 1.
        prefs.edit().putInt("PREFERENCE_RATE_COUNT", 19).commit();
        openMain();
        assertEquals(null, dialogTitle());
        assertEquals(20, prefs.getInt("PREFERENCE_RATE_COUNT", 0));
        MainActivity main = openMain();
        assertEquals(app.getString(R.string.title_rate_app), dialogTitle());
        assertEquals(1, prefs.getInt("PREFERENCE_RATE_COUNT", 0));

        // Review, with no store app to open, closes the dialog; so does Back's rating dialog
        shadowOf(app).checkActivities(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(null, dialogTitle());
        waitFor("the menu to open", main.slidingLayout::isMenuShown);
        main.onBackPressed();
        // Back pressed while the menu is open shows the rating dialog, and after its OK a rating
        // dialog is still the latest one showing.
        assertEquals(app.getString(R.string.title_rate_app), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(app.getString(R.string.title_rate_app), dialogTitle());
    }
}
