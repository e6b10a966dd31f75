/*
 * Runs MainActivity under Robolectric over a database seeded with two news catalogs and three
 * sources. Each test reaches a tool or information screen the way a user would, by tapping the
 * side menu through open(). Views are driven with clicks, key events and raw touch events, and
 * work queued on the paused main looper runs only when a test calls idle() or pass(). Activities
 * started by a tap are not run; their intents are taken from the shadow's queue, and next() checks
 * each one's target class. Screens that must be seen open are built from those intents with
 * Robolectric.buildActivity.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.news.database.NewsDatabaseHelper;
import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppConstants;
import vn.valrevel.baotoday.Utils.BaomoiConfig;
import vn.valrevel.baotoday.activity.AppRun;
import vn.valrevel.baotoday.activity.DetailOfNewActivity;
import vn.valrevel.baotoday.activity.GuideActivity;
import vn.valrevel.baotoday.activity.MainActivity;
import vn.valrevel.baotoday.activity.ProfileDesignActivity;
import vn.valrevel.baotoday.activity.SelectListNewsActivity;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.ItemMenu;
import vn.valrevel.baotoday.model.MenuCatalog;
import vn.valrevel.baotoday.model.SavedNews;
import vn.valrevel.baotoday.model.ViewFragment;

/**
 * The tools and information screens as a user reaches them through MainActivity's menu: settings,
 * the choice of sources, saved news, about, the utility and entertainment pages, and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    /**
     * The expected text of both share buttons: the store page for the app's package.
     */
    private static final String STORE_LINK = "http://play.google.com/store/apps/details?id=vn.valrevel.baotoday";

    /**
     * All four are reassigned for every test by setUp.
     */
    private Application app;
    private NewsDatabaseHelper db;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @After
    public void tearDown() {
        AppRun.resetAnimationClock();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both settings come before buildActivity, so they are in place from the activity's first
        // lifecycle call.
        AppRun.useJson("{\"remoteConfig\": {\"is_show_tienich\": true}}");
        // commit, unlike apply, has written the value before the next line runs.
        prefs().edit().putBoolean("PREFERENCE_IS_SHOW_DIALOG_NEW_YEAR", true).commit();
        // Two catalogs: news with two sources, sport with one.
        db = new NewsDatabaseHelper(app);
        // Only these two catalogs are inserted; the tool and information catalogs that the tests
        // open by name come from MainActivity itself.
        db.insertCatalog(new MenuCatalog(0, "TIN TỨC", new ArrayList<>(), ViewFragment.NEWS));
        db.insertCatalog(new MenuCatalog(1, "THỂ THAO", new ArrayList<>(), ViewFragment.NEWS));
        // The fourth argument is the catalog _id, so the first two sources fall under the news
        // catalog and the third under the sport catalog; the last argument is their order.
        db.insertMenu(new ItemMenu(1, "VnExpress", "ic_vnexpress", 0, "VNEXPRESS", true, 1));
        db.insertMenu(new ItemMenu(2, "Dân trí", "ic_dantri", 0, "DANTRI", true, 2));
        db.insertMenu(new ItemMenu(3, "Thể thao 247", "ic_thethao247", 1, "THETHAO247", true, 1));
        // setup takes the activity through create, start and resume with the seeded data already
        // present.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // idle runs what setup posted, and the loop after it empties the started-activity queue,
        // so next() and getNextStartedActivity see only intents that a test causes.
        idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    /**
     * The app's own preference file, where the tests read the font size, night mode and first-time
     * flags.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("BAOMOI_PREFERENCE_NAME", Context.MODE_PRIVATE);
    }

    /**
     * Runs the tasks due now on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward by millis and runs whatever falls due, such as animations and
     * delayed posts.
     */
    private static void pass(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps child `child` of the menu catalog named `catalog` and returns the screen it shows. */
    private Fragment open(String catalog, int child) {
        // Groups are matched by MenuCatalog name, so the test does not depend on where a catalog
        // sits after the menu is rebuilt.
        ExpandableListView menu = main.findViewById(R.id.expandListMenu);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (((MenuCatalog) adapter.getGroup(g)).getName().equals(catalog)) {
                AppRun.tapMenu(main, g, child);
                // Returns whatever sits in the content container after the tap; child counts
                // within the matched group only.
                return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
            }
        }
        throw new AssertionError("no catalog " + catalog);
    }

    private static void pressBack(View target) {
        // Down and up are both sent, as from a real key, and idle then runs what the press posted.
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static Intent next(android.app.Activity activity, Class<?> expected) {
        // Null when nothing was started, and then getComponent throws; implicit intents have no
        // component either, so the tests read those from the queue directly.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void settingsOpenTheSourceListStoreTheFontSizeAndNightModeFromTheFirstTap() {
        // Child 0 of the tools catalog is the settings page.
        View page = open("CÔNG CỤ", 0).getView();

        page.findViewById(R.id.tvListNews).performClick();
        // Checks the target and drops the intent; the choice screen itself is not run here.
        next(main, SelectListNewsActivity.class);

        int[] rows = {R.id.tvSizeSmall, R.id.tvSizeDefault, R.id.tvSizeLarge};
        // rows and sizes pair by index: small is 14, default 16 and large 24.
        int[] sizes = {14, 16, 24};
        for (int i = 0; i < rows.length; i++) {
            // Each pass opens a new dialog, and getLatestDialog returns that one.
            page.findViewById(R.id.tvFontsize).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(rows[i]).performClick();
            assertFalse(dialog.isShowing());
            // The default 0 matches none of the sizes, so a missing write fails.
            assertEquals(sizes[i], prefs().getInt("PREFERENCE_FONT_SIZE", 0));
        }

        View nightMode = page.findViewById(R.id.swModeNight);
        nightMode.performClick();
        // The defaults are the opposite of what is expected, so each assertion proves a write: the
        // first tap turns night mode on and the second turns it off.
        assertTrue(prefs().getBoolean("PREFERENCE_NIGHT_MODE", false));
        nightMode.performClick();
        assertFalse(prefs().getBoolean("PREFERENCE_NIGHT_MODE", true));
    }

    /** Opens the choice of sources from Settings, with MainActivity stopped behind it. */
    private ActivityController<SelectListNewsActivity> openTheChoiceOfSources() {
        open("CÔNG CỤ", 0).getView().findViewById(R.id.tvListNews).performClick();
        // MainActivity is paused and stopped as it would be behind the new screen;
        // restart().resume() later brings it back.
        controller.pause().stop();
        ActivityController<SelectListNewsActivity> choice =
                Robolectric.buildActivity(SelectListNewsActivity.class, next(main, SelectListNewsActivity.class)).setup();
        idle();
        return choice;
    }

    @Test
    public void theChosenSourcesAreStoredAndShownInTheMenuUnderTheirOwnCatalogs() {
        // Set to true so that the later assertion can see it cleared.
        prefs().edit().putBoolean("open_the_app_for_the_first_time", true).commit();
        ActivityController<SelectListNewsActivity> choice = openTheChoiceOfSources();
        SelectListNewsActivity screen = choice.get();
        ListView list = screen.findViewById(R.id.lvSelectListNew);
        // One row per seeded source, and each one starts checked because all three were inserted
        // as shown.
        assertEquals(3, list.getChildCount());
        View dantri = null;
        int sport = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertTrue(((android.widget.CheckBox) row.findViewById(R.id.cbStatus)).isChecked());
            String title = ((TextView) row.findViewById(R.id.tvTilte)).getText().toString();
            // Keeps the second news source's row and the sport row's index for the steps below.
            if (title.equals("Dân trí")) dantri = row;
            if (title.equals("Thể thao 247")) sport = i;
        }

        // All off is refused with a message, and the screen stays.
        for (int i = 0; i < list.getChildCount(); i++) {
            // One click on each row turns every source off.
            list.getChildAt(i).findViewById(R.id.cbStatus).performClick();
        }
        screen.findViewById(R.id.imgOk).performClick();
        idle();
        assertEquals(app.getString(R.string.err_select_list_news_faild), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // With a default of true, this passes only if the flag has been written back as false by
        // this point.
        assertFalse(prefs().getBoolean("open_the_app_for_the_first_time", true));

        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks every row except the two kept, so only the first news source is turned on
            // again.
            if (list.getChildAt(i) != dantri && i != sport) list.getChildAt(i).findViewById(R.id.cbStatus).performClick();
        }
        screen.findViewById(R.id.imgOk).performClick();
        assertTrue(screen.isFinishing());
        choice.pause().stop().destroy();
        // Returning to MainActivity makes it show the new choice.
        controller.restart().resume();
        idle();
        // The news catalog lists only the first source, and the tools catalog follows it directly;
        // the sport catalog, with no source on, is left out.
        assertTrue(AppRun.menuText(main), AppRun.menuText(main).contains(" TIN TỨC[VnExpress] CÔNG CỤ["));

        // Turning on a source of a catalog with none shown brings the catalog in; every catalog
        // stays open, the last one's sources too.
        choice = openTheChoiceOfSources();
        list = choice.get().findViewById(R.id.lvSelectListNew);
        // Turns the sport source back on; the first source stays on from before.
        list.getChildAt(sport).findViewById(R.id.cbStatus).performClick();
        choice.get().findViewById(R.id.imgOk).performClick();
        choice.pause().stop().destroy();
        controller.restart().resume();
        idle();
        // The sport catalog is back, right after the news catalog, with its source.
        assertTrue(AppRun.menuText(main), AppRun.menuText(main).contains(" TIN TỨC[VnExpress] THỂ THAO[Thể thao 247] "));
        ExpandableListView menu = main.findViewById(R.id.expandListMenu);
        for (int g = 0; g < menu.getExpandableListAdapter().getGroupCount(); g++) {
            assertTrue("group " + g + " open", menu.isGroupExpanded(g));
        }
        // The fourth entertainment entry still loads its page after the menu is rebuilt.
        assertEquals("https://genk.vn/", shadowOf((WebView) open("GIẢI TRÍ", 3).getView().findViewById(R.id.mWebview)).getLastLoadedUrl());
    }

    @Test
    public void savedNewsOpenOnATapAndASwipeLeftDeletesARow() {
        db.insertSavedNews(new SavedNews(0, "https://news.example/one.html", "Bài một", "VNEXPRESS", "", "10:00"));
        db.insertSavedNews(new SavedNews(0, "https://news.example/two.html", "Bài hai", "DANTRI", "", "11:00"));
        // Child 1 of the tools catalog is the saved-news list, and both inserted rows are on
        // screen.
        RecyclerView list = open("CÔNG CỤ", 1).getView().findViewById(R.id.rvSavedNews);
        assertEquals(2, list.getChildCount());

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bài một", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        first.performClick();
        // The tap starts the detail screen with the saved row as an Article, stored in key_bundle
        // under BaomoiConfig.ARTICLE_TYPE.
        Article article = (Article) next(main, DetailOfNewActivity.class).getBundleExtra("key_bundle")
                .getSerializable(BaomoiConfig.ARTICLE_TYPE);
        assertEquals("https://news.example/one.html", article.getUrl());
        assertEquals("Bài một", article.getTitle());

        // Swipe the second row 300 px to the left; it stays open on a delete button at its right
        // end, which the list draws on every frame.
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        float y = second.getTop() + second.getHeight() / 2f;
        int right = second.getRight();
        // A bitmap-backed canvas lets the list be drawn off screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        long down = SystemClock.uptimeMillis();
        // The drag starts 10 px inside the row's right edge.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, right - 10, y, 0));
        for (int dx = 20; dx <= 300; dx += 20) {
            // Fifteen moves of 20 px each, each 20 ms after the last, end 300 px left of the
            // start.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + dx, MotionEvent.ACTION_MOVE, right - 10 - dx, y, 0));
        }
        // A frame drawn mid-drag, while the finger is still down.
        list.draw(canvas);
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 320, MotionEvent.ACTION_UP, right - 310, y, 0));
        pass(1000);
        // pass runs the release animation, and the two frames after it show the row where it
        // settled.
        list.draw(canvas);
        list.draw(canvas);
        // The row rests at -200 px, not at the 300 px dragged.
        assertEquals(-200f, second.getTranslationX(), 0f);

        long tap = SystemClock.uptimeMillis();
        // A short tap 90 px left of the row's right edge, inside the 200 px that the row has
        // uncovered.
        list.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, right - 90, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, right - 90, y, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.title_delete_saved_news),
                ((TextView) dialog.findViewById(R.id.tvTitleDialog)).getText().toString());
        // Yes closes the confirmation and deletes the row.
        dialog.findViewById(R.id.btnYes).performClick();
        assertFalse(dialog.isShowing());

        // The adapter and the table both lose only the second row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("[Bài một]", AppRun.rows(app, "Select title from tbSavedNews").toString());
    }

    @Test
    public void aboutShowsTheVersionAndEachButtonStartsItsScreen() {
        // Child 0 of the information catalog is the about page.
        View page = open("THÔNG TIN", 0).getView();
        assertEquals("Version 1.3.7", ((TextView) page.findViewById(R.id.tvVersion)).getText().toString());

        page.findViewById(R.id.btnRating).performClick();
        // Rating opens the store page through a market: data URI carrying the app's package.
        assertEquals("market://details?id=vn.valrevel.baotoday", shadowOf(main).getNextStartedActivity().getDataString());

        page.findViewById(R.id.btnContact).performClick();
        // Contact wraps its SEND intent in the EXTRA_INTENT of the intent it starts, as a chooser
        // does.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        page.findViewById(R.id.btnGuide).performClick();
        // The default is true, so the flag must be present and false; GuideActivity then only
        // closes after its last page and starts no MainActivity.
        assertFalse(next(main, GuideActivity.class).getBundleExtra("key_bundle").getBoolean("BUNDLE_IS_SPLASH_ACTIVITY", true));

        for (int button : new int[]{R.id.btnFb, R.id.btnGg}) {
            // Each of the two share buttons starts a bare SEND with the store link as its text.
            page.findViewById(button).performClick();
            Intent share = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        }

        page.findViewById(R.id.btnDesign).performClick();
        ProfileDesignActivity design = Robolectric.buildActivity(ProfileDesignActivity.class,
                next(main, ProfileDesignActivity.class)).setup().get();
        // The content frame's only child is the WebView that the activity set as its content.
        WebView portfolio = (WebView) ((ViewGroup) design.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppConstants.PORTFOLIO_URL, shadowOf(portfolio).getLastLoadedUrl());
    }

    @Test
    public void eachUtilityLoadsItsOwnSiteWhichRefreshReloadsAndBackStepsBackIn() {
        // The last loaded URL of each of the eight pages, four per catalog.
        List<String> loaded = new ArrayList<>();
        WebView page = null;
        for (String catalog : new String[]{"TIỆN ÍCH", "GIẢI TRÍ"}) {
            for (int child = 0; child < 4; child++) {
                page = open(catalog, child).getView().findViewById(R.id.mWebview);
                loaded.add(shadowOf(page).getLastLoadedUrl());
            }
        }
        // Eight distinct URLs show that no two entries share a page, and the failure message lists
        // them all.
        assertEquals(loaded.toString(), 8, new HashSet<>(loaded).size());
        assertEquals("[https://www.ohay.tv/, https://vinalo.com/, https://tinhte.vn/, https://genk.vn/]",
                loaded.subList(4, 8).toString());

        // Genk's page finishes: the refresh icon comes back; tapping it loads the page again.
        ShadowWebView genk = shadowOf(page);
        // page is still the last one opened, the fourth entertainment entry.
        View refresh = main.findViewById(R.id.imgRefresh);
        View loading = main.findViewById(R.id.progressLoading);
        // pushEntryToHistory sets the page's URL, and onPageFinished is then called on the app's
        // own client, as the WebView would call it.
        genk.pushEntryToHistory(AppConstants.GENK_URL);
        genk.getWebViewClient().onPageFinished(page, AppConstants.GENK_URL);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        // Turns on client callbacks in the shadow, so the reload that the tap starts also reaches
        // the client.
        genk.performSuccessfulPageLoadClientCallbacks();
        pass(1500);
        refresh.performClick();
        // During the reload the spinner shows and the icon goes INVISIBLE, which keeps its space.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.INVISIBLE, refresh.getVisibility());
        // idle lets the reload finish, which swaps the two back.
        idle();
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());

        // A link followed inside the page, then Back: the page steps back, the app stays.
        String story = AppConstants.GENK_URL + "tin-moi.html";
        // A second history entry, as if a link in the page had been followed.
        genk.pushEntryToHistory(story);
        genk.getWebViewClient().onPageFinished(page, story);
        pass(1000);
        // Recorded so the test can show that Back left the menu as it was.
        boolean menuShown = main.slidingLayout.isMenuShown();
        // The page has the focus, so the key goes to it; the real WebView hands its keys to the
        // view's OnKeyListener, which Robolectric's WebView does not, so the test calls it.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
        // Each half of the key goes to the page's listener first, and falls through to the window
        // only when the listener does not consume it.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            if (!keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK))) {
                main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            }
        }
        idle();
        // The page went back to the earlier entry.
        assertEquals(AppConstants.GENK_URL, page.getOriginalUrl());
        pass(1000);
        assertEquals(menuShown, main.slidingLayout.isMenuShown());
        // No dialog opened at all, so Back never reached the rating dialog that the last test
        // raises.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backWithTheMenuOpenAsksForARatingThatOpensTheStoreOrClosesTheApp() {
        // Key events go to the window's decor view, as a real Back would.
        View screen = main.getWindow().getDecorView();
        pressBack(screen);
        // Gives the menu time to slide open.
        pass(1000);
        assertTrue(main.slidingLayout.isMenuShown());
        pressBack(screen);
        // A second Back with the menu open raises the rating dialog.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.btnOk).performClick();
        // OK opens the store page and keeps the app running.
        assertEquals("market://details?id=vn.valrevel.baotoday", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());
        rate.findViewById(R.id.btnCancel).performClick();
        assertFalse(rate.isShowing());
        // Cancel closes the dialog and finishes MainActivity.
        assertTrue(main.isFinishing());
    }
}
