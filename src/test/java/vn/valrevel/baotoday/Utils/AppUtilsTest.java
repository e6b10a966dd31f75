/*
 * Exercises AppUtils' static helpers one rule at a time under Robolectric. The rules covered are
 * brand lookup by enum name and each brand's home URL, a stable sort of menu items, and the string
 * and jsoup helpers that pull links, images and video addresses out of markup. Also covered are
 * the no-internet dialog and reading the AdMob setup back from SharedPreferences as Gson JSON.
 * Each test builds its own input, so the tests share no state and can run in any order.
 */
package vn.valrevel.baotoday.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.ContextThemeWrapper;

import com.google.gson.Gson;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.model.AdMob;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.ItemMenu;

/**
 * The AppUtils rules that the menu, the parsers and the ads rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void brandsAreFoundByTheirStoredNameOnly() {
        for (Brand brand : Brand.values()) {
            // Every enum constant must round-trip through its exact name.
            assertEquals(brand, AppUtils.parseBrand(brand.name()));
        }
        // A lowercase name is not matched; it falls back to DEFAULT instead of failing, while
        // empty and null both give null.
        assertEquals(Brand.DEFAULT, AppUtils.parseBrand("tuoitre"));
        assertNull(AppUtils.parseBrand(""));
        assertNull(AppUtils.parseBrand(null));
    }

    @Test
    public void everySourceHasItsHomePage() {
        for (Brand brand : Brand.values()) {
            // Every brand except DEFAULT must map to an http or https home page, and DEFAULT must
            // not.
            assertEquals(brand.name(), brand != Brand.DEFAULT, AppUtils.getBrandBaseUrl(brand.name()).startsWith("http"));
        }
        assertEquals("https://tuoitre.vn/", AppUtils.getBrandBaseUrl("TUOITRE"));
        // Unknown and empty names both give an empty string rather than null.
        assertEquals("", AppUtils.getBrandBaseUrl("UNKNOWN"));
        assertEquals("", AppUtils.getBrandBaseUrl(""));
    }

    @Test
    public void menuItemsAreSortedBySttKeepingTies() {
        // The last argument is the sort key: a=1, b1=2, b2=2, c=3, given here out of order.
        ArrayList<ItemMenu> items = new ArrayList<>(Arrays.asList(new ItemMenu(1, "c", "", 1, "CAND", true, 3),
                new ItemMenu(2, "a", "", 1, "VOV", true, 1), new ItemMenu(3, "b1", "", 1, "VOV", true, 2),
                new ItemMenu(4, "b2", "", 1, "VOV", true, 2)));
        ArrayList<ItemMenu> sorted = AppUtils.sortMenuItems(items);
        StringBuilder order = new StringBuilder();
        for (ItemMenu item : sorted) {
            order.append(item.getTitleMenu()).append(' ');
        }
        // b1 stays ahead of b2 because both have key 2 and b1 came first, so the sort must be
        // stable.
        assertEquals("a b1 b2 c ", order.toString());
    }

    @Test
    public void extractHelpersCutUrlsOutOfMarkup() {
        // an RSS item as the feed parsers see it through jsoup's HTML parser
        Element item = Jsoup.parse("<item><title>T</title><guid>http://h/x.html</guid>"
                + "<link>http://h/bai-1.html</item>").select("item").get(0);
        // jsoup's HTML parser treats link as an empty tag, so the URL ends up in the text right
        // after it. The helper must return that text, not the guid's address.
        assertEquals("http://h/bai-1.html", AppUtils.extractLinkUrl(item));
        // An item with no link gives an empty string.
        assertEquals("", AppUtils.extractLinkUrl(Jsoup.parse("<item><title>T</title></item>").select("item").get(0)));

        Element body = Jsoup.parse("<p><img src=\"https://image.h/a.jpg\"></p>").body();
        assertEquals("https://image.h/a.jpg", AppUtils.extractImageUrl(body));
        assertEquals("", AppUtils.extractImageUrl(Jsoup.parse("<p>no picture</p>").body()));
        // Takes what follows "<img>": "a<img>x.jpg" gives "x.jpg", and a string with nothing after
        // the tag gives "".
        assertEquals("x.jpg", AppUtils.extractJpgFromImgTag("a<img>x.jpg"));
        assertEquals("", AppUtils.extractJpgFromImgTag("x.jpg<img>"));

        String video = "<video poster=\"http://h/p.jpg\" src=\"http://h/v.mp4\"></video>";
        assertEquals("http://h/v.mp4", AppUtils.extractVideoSrc(video));
        assertEquals("http://h/p.jpg", AppUtils.extractPosterUrl(video));
        // The id is the value after vid= in data-src, here tuoitre/v/a.mp4.
        assertEquals("tuoitre/v/a.mp4", AppUtils.extractVideoId("<div data-src=\"http://h/play?vid=tuoitre/v/a.mp4\">"));
        // A video tag without src yields "" rather than null.
        assertEquals("", AppUtils.extractVideoSrc("<video></video>"));
    }

    @Test
    public void theNoInternetDialogOpensOnTheActivityThatShowsIt() {
        // The first activity shows the dialog and is then destroyed. The next call must therefore
        // build its dialog on the activity it is given, not on one kept from before.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        AppUtils.showNoInternetDialog(first.get(), false);
        first.pause().stop().destroy();

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.showNoInternetDialog(second, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog wraps its context in a theme, so its base context is what gets compared with
        // the second activity.
        assertSame(second, ((ContextThemeWrapper) dialog.getContext()).getBaseContext());
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        // Passing true makes the OK button both dismiss the dialog and finish the activity.
        assertTrue(second.isFinishing());
    }

    @Test
    public void adMobConfigComesFromTheSavedJson() {
        SharedPreferences settings = AppUtils.getAppPreferences(RuntimeEnvironment.getApplication());
        // Fresh preferences hold no saved config, so the result is null rather than an empty
        // AdMob.
        assertNull(AppUtils.getAdMobConfig(settings));

        AdMob saved = new AdMob();
        saved.setId_news("news-1");
        saved.setOpenNews(true);
        saved.setId_detail_top("top-1");
        saved.setOpenDetailBottom(false);
        // the splash screen stores it this way
        settings.edit().putString("PREFERENCE_ID_ADMOB", new Gson().toJson(saved)).commit();
        AdMob read = AppUtils.getAdMobConfig(settings);
        assertEquals("news-1", read.getId_news());
        assertTrue(read.isOpenNews());
        assertEquals("top-1", read.getId_detail_top());
        assertFalse(read.isOpenDetailBottom());
        // A field left unset before saving reads back as null.
        assertNull(read.getId_save_image());
    }
}
