/*
 * Checks NewsFragment, the list MainActivity shows for a source: each category row filled from its
 * feed on the news-site server, reloads from the refresh icon and pull-to-refresh, night mode, the
 * BaoJson cache in Firebase, and opening an article from a card. The filled() helper, which
 * requires loading to be false and every row to have articles, is the wait condition after every
 * launch or reload. Tests write to the Firebase root directly and to the app's SQLite tables
 * through NewsDatabaseHelper to set up their cases. The interstitial fill flag is static, so
 * tearDown clears it.
 */
package vn.valrevel.baotoday.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.valrevel.baotoday.activity.AppRun.idle;
import static vn.valrevel.baotoday.activity.AppRun.tapMenu;
import static vn.valrevel.baotoday.activity.AppRun.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import app.news.database.NewsDatabaseHelper;
import stubs.NewsSiteServer;
import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.adapter.Adapter_Categories;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.BaoJson;
import vn.valrevel.baotoday.model.Categories;
import vn.valrevel.baotoday.model.ItemMenu;

/**
 * The news list of a source: rows of its categories filled from their feeds on the news-site
 * server, the Firebase cache, reloads, night mode, and opening an article.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    private static final NewsSiteServer SITES = NewsSiteServer.shared();
    /**
     * Both default rows, Thời sự and Kinh doanh, start with this title in their server feeds.
     */
    private static final String FIRST_TITLE = "Giá xăng giảm lần thứ ba";

    private Application app;
    private SharedPreferences prefs;
    private DatabaseReference root;

    @After
    public void tearDown() {
        AppRun.resetAnimationClock();
        // InterstitialAd.fill is static, so it is cleared after each test to keep the ad from
        // appearing in later tests.
        InterstitialAd.fill = false;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("BAOMOI_PREFERENCE_NAME", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("PREFERENCE_IS_SHOW_DIALOG_NEW_YEAR", true).commit();
        AppRun.useData(SITES);
        AppRun.launch();
        root = FirebaseDatabase.getInstance().getReference();
    }

    private static NewsFragment shown(MainActivity main) {
        return (NewsFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
    }

    /** Every row has its articles and the load is over. */
    private static boolean filled(NewsFragment news) {
        // An empty category list means the rows have not been built yet, so this counts as not
        // filled rather than as nothing to wait for.
        if (news.loading || news.categories.isEmpty()) {
            return false;
        }
        for (Categories row : news.categories) {
            if (row.getArticles() == null || row.getArticles().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static String firstTitles(NewsFragment news) {
        StringBuilder titles = new StringBuilder();
        for (Categories row : news.categories) {
            // This produces text such as "Thời sự: <title> | Kinh doanh: <title>". It reads
            // article 0 of each row, so it throws on an empty row and should only be called once
            // the rows are filled.
            titles.append(titles.length() > 0 ? " | " : "").append(row.getTitle()).append(": ")
                    .append(row.getArticles().get(0).getTitle());
        }
        return titles.toString();
    }

    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the default source's rows", () -> filled(shown(main)));
        return main;
    }

    @Test
    public void theRowsFillFromTheFeedsAndReloadAndSwitchToNightMode() {
        MainActivity main = openMain();
        NewsFragment news = shown(main);
        assertEquals("Thời sự: " + FIRST_TITLE + " | Kinh doanh: " + FIRST_TITLE, firstTitles(news));
        // Each feed yields 5 articles, and their URLs point back to the server's /vnexpress pages.
        assertEquals(5, news.categories.get(0).getArticles().size());
        assertEquals(SITES.url("/vnexpress/bai-1.html"), news.categories.get(0).getArticles().get(0).getUrl());
        // The rows are on screen, each with its article cards.
        RecyclerView row = news.rcl_Categories.getChildAt(0).findViewById(R.id.rcl_Article);
        assertEquals(FIRST_TITLE, ((TextView) row.getChildAt(0).findViewById(R.id.txt_Title_Article)).getText().toString());

        // The refresh icon and pull-to-refresh load the rows again (MainActivity ignores taps within
        // a second of the last one).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.imgRefresh.performClick();
        // loading turns true during the click itself, so the check is not racing the reload.
        assertTrue(news.loading);
        waitFor("the reload by the refresh icon", () -> filled(news));
        news.swipeRefresh.setRefreshing(true);
        news.onRefresh();
        assertTrue(news.loading);
        waitFor("the reload by pull-to-refresh", () -> filled(news));
        // Once the reload finishes, the pull-to-refresh spinner is turned off.
        assertTrue(!news.swipeRefresh.isRefreshing());

        // The night-mode icon switches the colours and stores the choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.imgNightMode.performClick();
        idle();
        assertTrue(prefs.getBoolean("PREFERENCE_NIGHT_MODE", false));
        assertEquals(ContextCompat.getColor(app, R.color.color_bg_app_night),
                ((ColorDrawable) news.layoutNews.getBackground()).getColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.imgNightMode.performClick();
        idle();
        assertTrue(!prefs.getBoolean("PREFERENCE_NIGHT_MODE", true));
        assertEquals(ContextCompat.getColor(app, R.color.color_bg_app_daytime),
                ((ColorDrawable) news.layoutNews.getBackground()).getColor());
    }

    private BaoJson cache(String title, long time) {
        ArrayList<Article> articles = new ArrayList<>();
        Article article = new Article();
        article.setTitle(title);
        articles.add(article);
        ArrayList<Categories> rows = new ArrayList<>();
        // The rows go into jsonCategories as a Gson string, which is the form the fragment reads
        // back from BaoJson.
        rows.add(new Categories("1 ", "Thời sự", articles, "", "2", "1"));
        BaoJson baoJson = new BaoJson();
        baoJson.setJsonCategories(new com.google.gson.Gson().toJson(rows));
        baoJson.setTime(time);
        return baoJson;
    }

    private static BaoJson cached() {
        return AppRun.snapshot("BaoJson/VNEXPRESS").getValue(BaoJson.class);
    }

    @Test
    public void withBaoJsonUpdatesAFreshCacheIsShownAndAStaleOneReparsedAndWrittenBack() {
        // When isUpdate is "true" the fragment looks at BaoJson/VNEXPRESS before parsing feeds.
        root.child("BaoJson").child("isUpdate").setValue("true");
        // No copy yet: the rows are parsed from the feeds.
        assertEquals("Thời sự: " + FIRST_TITLE + " | Kinh doanh: " + FIRST_TITLE, firstTitles(shown(openMain())));

        // A copy timestamped now counts as fresh, so its single row is shown and no feed is
        // parsed.
        root.child("BaoJson").child("VNEXPRESS").setValue(cache("Tin trong bộ nhớ", System.currentTimeMillis()));
        MainActivity main = openMain();
        assertEquals("Thời sự: Tin trong bộ nhớ", firstTitles(shown(main)));

        root.child("BaoJson").child("VNEXPRESS").setValue(cache("Tin cũ", 0));
        // A copy with time 0 is stale, so the feeds are parsed again and written back. The new
        // time has to be later than one second before this rebuild started.
        long before = System.currentTimeMillis() - 1000;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsFragment news = shown(main);
        waitFor("the stale cache to be parsed again and written back", () -> cached().getTime() > before);
        waitFor("the rows", () -> filled(news));
        assertEquals("Thời sự: " + FIRST_TITLE + " | Kinh doanh: " + FIRST_TITLE, firstTitles(news));
        assertTrue(cached().getJsonCategories().contains(FIRST_TITLE));

        // Settings replace the list, whose listeners go with it: a later change of the flag leaves
        // the refresh icon hidden.
        tapMenu(main, 3, 0);
        root.child("BaoJson").child("isUpdate").setValue("false");
        // idle() delivers the Firebase change of isUpdate to any listener still attached.
        idle();
        assertEquals(View.GONE, main.imgRefresh.getVisibility());
    }

    /** Taps the first card of the first row of the list and returns the screen started. */
    private static Intent tapFirstCard(Activity host, RecyclerView list) {
        RecyclerView row = list.getChildAt(0).findViewById(R.id.rcl_Article);
        // The first card of the first row is tapped, and the screen it starts is taken from the
        // host's shadow.
        row.getChildAt(0).performClick();
        idle();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void tappingAnArticleOpensItsDetail() {
        MainActivity main = openMain();
        Intent detail = tapFirstCard(main, shown(main).rcl_Categories);
        assertEquals(DetailOfNewActivity.class.getName(), detail.getComponent().getClassName());
        Bundle bundle = detail.getBundleExtra("key_bundle");
        assertEquals("Thời sự", bundle.getString("title_category"));
        // The article is read back under the "ARICLE" key, spelled as it stands.
        Article article = (Article) bundle.getSerializable("ARICLE");
        assertEquals(FIRST_TITLE, article.getTitle());
        assertEquals(SITES.url("/vnexpress/bai-1.html"), article.getUrl());

        // With an interstitial loaded, the tap shows it and the detail opens once it is closed.
        InterstitialAd.fill = true;
        MainActivity withAd = openMain();
        assertNull(tapFirstCard(withAd, shown(withAd).rcl_Categories));
        ((InterstitialAd) ReflectionHelpers.getField(withAd, "interstitialAd")).dismiss();
        idle();
        assertEquals(DetailOfNewActivity.class.getName(), shadowOf(withAd).getNextStartedActivity().getComponent().getClassName());

        // The rows shown by another activity open the detail straight away.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(other);
        list.setLayoutManager(new LinearLayoutManager(other));
        list.setAdapter(new Adapter_Categories(shown(main).categories, other, 0));
        // A RecyclerView that is never attached creates no children until it is measured and laid
        // out, so without these calls getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        assertEquals(DetailOfNewActivity.class.getName(), tapFirstCard(other, list).getComponent().getClassName());
    }

    @Test
    public void candShowsItsErrorTextOnlyWhenNoRowLoaded() {
        NewsDatabaseHelper db = new NewsDatabaseHelper(app);
        // The menu item and its category are inserted before openMain, so the menu built at launch
        // already includes them at catalog 2, item 1.
        db.insertMenu(new ItemMenu(5, "CAND", "ic_newsdefault", 1, "CAND", true, 2));
        db.insertCategory(new Categories("6", "An ninh", SITES.url("/cand/feed/rss.rss"), "5", "1"));
        MainActivity main = openMain();

        tapMenu(main, 2, 1);
        NewsFragment cand = shown(main);
        waitFor("the CAND rows", () -> filled(cand));
        // After a successful load the error text stays empty.
        assertEquals("", cand.tvMessageError.getText().toString());

        ContentValues missing = new ContentValues();
        missing.put("link", SITES.url("/cand/feed/missing.rss"));
        // Pointing category 6 at missing.rss makes the next load of this source fail, so no row
        // fills and the error text appears.
        db.getWritableDatabase().update("tbCategories", missing, "_id=6", null);
        db.close();
        tapMenu(main, 2, 1);
        NewsFragment failed = shown(main);
        waitFor("the failed CAND load", () -> !failed.loading);
        assertEquals(app.getString(R.string.title_message_load_detail_error), failed.tvMessageError.getText().toString());
    }
}
