/*
 * Before each test, remote config sets web_tuvi to the local server's /tuvi and web_year_tuvi to
 * 2021, and SQLite gets one catalog and one menu row. The helpers drive MainActivity's menu to the
 * horoscope fragment and pick a birth year in its dialog list. The readings then start
 * DetailOfNewActivity with a URL built from those config values, the year and the gender. The last
 * two tests cover HappyNewYearActivity, which MainActivity starts for a result until
 * NEW_YEAR_SHOWN is true; only its horoscope button sets that preference.
 */
package vn.valrevel.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

import app.news.database.NewsDatabaseHelper;
import stubs.NewsSiteServer;
import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.activity.AppRun;
import vn.valrevel.baotoday.activity.DetailOfNewActivity;
import vn.valrevel.baotoday.activity.MainActivity;
import vn.valrevel.baotoday.model.ItemMenu;
import vn.valrevel.baotoday.model.MenuCatalog;
import vn.valrevel.baotoday.model.ViewFragment;
import vn.valrevel.tuvi.fragment.HoroscopeFragment;

/**
 * The horoscope reached from the menu and from the New Year screen, with web_tuvi pointing at the
 * local news-site server (pages/tuvi.html) and web_year_tuvi 2021.
 */
@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {

    private static final NewsSiteServer SITES = NewsSiteServer.shared();
    /**
     * While this is true, MainActivity does not start the New Year screen, so the first two tests
     * set it to reach the menu directly.
     */
    private static final String NEW_YEAR_SHOWN = "PREFERENCE_IS_SHOW_DIALOG_NEW_YEAR";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // web_tuvi is the server's /tuvi base, which every reading URL below extends.
        AppRun.useJson("{\"remoteConfig\": {\"web_tuvi\": \"" + SITES.url("/tuvi") + "\", \"web_year_tuvi\": \"2021\"}}");
        // One news source, so that MainActivity has its default news page.
        NewsDatabaseHelper db = new NewsDatabaseHelper(app);
        db.insertCatalog(new MenuCatalog(1, "TIN TỨC", new ArrayList<>(), ViewFragment.NEWS));
        db.insertMenu(new ItemMenu(1, "VnExpress", "ic_vnexpress", 0, "VNEXPRESS", true, 1));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("BAOMOI_PREFERENCE_NAME", Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so the pending fragment transaction is committed; the assertion message names
     * whatever fragment is shown instead.
     */
    private static HoroscopeFragment shownHoroscope(MainActivity main) {
        idle();
        Object shown = main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
        assertTrue("shown: " + shown, shown instanceof HoroscopeFragment);
        return (HoroscopeFragment) shown;
    }

    private static HoroscopeFragment openFromMenu(MainActivity main) {
        // Group 0 is "MỚI <year>", its only child Tử vi.
        AppRun.tapMenu(main, 0, 0);
        return shownHoroscope(main);
    }

    /** Opens the year picker and taps the row of the given year. */
    private static void pickYear(View page, int year) {
        page.findViewById(R.id.v_date).performClick();
        idle();
        RecyclerView years = ShadowDialog.getLatestDialog().findViewById(R.id.rvDate);
        // There are 81 rows, one per year from 1940 to 2020, so a year's row sits at year - 1940:
        // 1990 at 50, 2015 at 75.
        assertEquals(81, years.getAdapter().getItemCount());
        int position = year - 1940;
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the list
        // is scrolled to the row, then measured and laid out by hand at 480x600 before the lookup.
        years.scrollToPosition(position);
        years.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        years.layout(0, 0, 480, 600);
        View row = years.findViewHolderForAdapterPosition(position).itemView;
        // Checks the row's label before tapping, so a wrong position fails here rather than as a
        // wrong reading.
        assertEquals(String.valueOf(year), ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
        row.performClick();
        idle();
    }

    @Test
    public void aBirthYearAndGenderOpenTheirReadingFromWebTuvi() throws Exception {
        prefs().edit().putBoolean(NEW_YEAR_SHOWN, true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = openFromMenu(main).getView();

        pickYear(page, 1990);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no gender tapped yet, the answer is for a man.
        assertEquals("CANH NGỌ - NAM MẠNG", ((TextView) page.findViewById(R.id.tvAnswer)).getText().toString());
        page.findViewById(R.id.img_woman).performClick();
        assertEquals("Nữ giới sinh năm 1990 thuộc mệnh gì?",
                ((TextView) page.findViewById(R.id.tvQuestion)).getText().toString());

        page.findViewById(R.id.ln_Tuvi2020).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailOfNewActivity.class.getName(), opened.getComponent().getClassName());
        // The reading URL is web_tuvi, then web_year_tuvi, then the birth year and f for a woman.
        // So 1990 as a woman gives /tuvi/2021/1990f.html.
        assertEquals(SITES.url("/tuvi") + "/2021/1990f.html",
                opened.getBundleExtra("key_bundle").getString("BUNDLE_HTML_TU_VI"));

        DetailOfNewActivity detail = Robolectric.buildActivity(DetailOfNewActivity.class, opened).setup().get();
        ShadowWebView webView = shadowOf((WebView) detail.findViewById(R.id.webViewDetail));
        // The detail screen loads the page after start-up, so the test waits for the first
        // loadDataWithBaseURL call.
        AppRun.waitFor("the reading", () -> webView.getLastLoadDataWithBaseURL() != null);
        String shown = webView.getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("Trang tử vi mẫu"));
        // The shown HTML must carry the sample page's text and no <img tag.
        assertFalse(shown, shown.contains("<img"));
    }

    @Test
    public void aReadingNeedsABirthYearInsideTheYearsRange() {
        prefs().edit().putBoolean(NEW_YEAR_SHOWN, true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = openFromMenu(main).getView();

        page.findViewById(R.id.ln_TuviTronDoi).performClick();
        // With no year picked, the lifetime reading only shows this toast.
        assertEquals(app.getString(R.string.message_error_input_date_tuvi), ShadowToast.getTextOfLatestToast());
        // For 2021 the yearly reading covers 1952 to 2011; the lifetime reading has no upper bound.
        pickYear(page, 2015);
        page.findViewById(R.id.ln_Tuvi2020).performClick();
        assertEquals("Tử vi 2021 chỉ có từ 1952 đến 2011", ShadowToast.getTextOfLatestToast());
        // The out-of-range yearly reading starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        page.findViewById(R.id.ln_TuviTronDoi).performClick();
        // The lifetime reading puts full in place of the year and m for the default gender, giving
        // /tuvi/full/2015m.html.
        assertEquals(SITES.url("/tuvi") + "/full/2015m.html",
                shadowOf(main).getNextStartedActivity().getBundleExtra("key_bundle").getString("BUNDLE_HTML_TU_VI"));
    }

    @Test
    public void theNewYearScreenShowsUntilWatchedAndThenOpensTheHoroscope() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the preference unset, MainActivity starts the New Year screen for a result, with
        // request code 12.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(HappyNewYearActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(12, started.requestCode);

        HappyNewYearActivity newYear = Robolectric.buildActivity(HappyNewYearActivity.class, started.intent).setup().get();
        // imgXemtuvi finishes with RESULT_OK and stores the preference, so the screen is not shown
        // again.
        newYear.findViewById(R.id.imgXemtuvi).performClick();
        assertTrue(newYear.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(newYear).getResultCode());
        assertTrue(prefs().getBoolean(NEW_YEAR_SHOWN, false));

        // Handing that result back to MainActivity must open the horoscope fragment.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertNotNull(shownHoroscope(main));

        while (shadowOf(main).getNextStartedActivity() != null) {
            // the started-activity list is shared; drop the first start's entries
        }
        // A second MainActivity, with the preference now true, must not start a New Year screen
        // among all it starts.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Intent next; (next = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertNotEquals(HappyNewYearActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void closingTheNewYearScreenOnlyClosesIt() {
        HappyNewYearActivity newYear = Robolectric.buildActivity(HappyNewYearActivity.class).setup().get();
        // imgClose finishes with RESULT_CANCELED and leaves the preference unwritten, so the
        // screen would come back on the next start.
        newYear.findViewById(R.id.imgClose).performClick();
        assertTrue(newYear.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(newYear).getResultCode());
        assertFalse(prefs().contains(NEW_YEAR_SHOWN));
    }
}
