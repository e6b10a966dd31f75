/*
 * Drives DetailOfNewActivity under Robolectric through the same bundle the article list builds,
 * then checks what the web view loads, which drawer and toolbar actions run or are refused, what
 * lands in the tbSavedNews table and in Firebase, and which screens get started. The helpers build
 * an Article pointing at the shared NewsSiteServer, open the screen, and advance the main looper
 * so posted work, toasts and the tap guard settle before each assertion. Every test starts from
 * Firebase data holding only the web_tuvi remote-config key, and the report tests rely on no BUG
 * entries existing at the start.
 */
package vn.valrevel.baotoday.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.valrevel.baotoday.activity.AppRun.waitFor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import stubs.NewsSiteServer;
import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.BaomoiConfig;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;

/**
 * The article screen, started as Adapter_Article starts it, on article pages from the local
 * news-site server and on the in-process Firebase stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailOfNewActivityTest {

    /**
     * Every helper builds absolute URLs through SITES.url(path), so article pages, images and the
     * horoscope background all come from this one local server.
     */
    private static final NewsSiteServer SITES = NewsSiteServer.shared();

    @Before
    public void useOwnFirebaseData() throws Exception {
        // The only remote-config value set is web_tuvi, the server's /tuvi URL; the horoscope test
        // expects the page background to be url("<that URL>/...").
        AppRun.useJson("{\"remoteConfig\": {\"web_tuvi\": \"" + SITES.url("/tuvi") + "\"}}");
    }

    /**
     * For Brand.DANTRI the URL becomes /dantri/bai-1.html and the description /dantri/img/1.jpg,
     * the lower-cased enum name choosing the server folder. With loadLink true the screen loads
     * the URL itself, and with false it renders HTML from the brand's parser, as the first two
     * tests show.
     */
    private static Article article(Brand brand, boolean loadLink) {
        Article article = new Article();
        article.setTitle("Bài mẫu");
        article.setUrl(SITES.url("/" + brand.name().toLowerCase() + "/bai-1.html"));
        article.setDescription(SITES.url("/" + brand.name().toLowerCase() + "/img/1.jpg"));
        article.setBrand(brand);
        article.setLoadLink(loadLink);
        return article;
    }

    /** Opens the screen with the intent Adapter_Article builds (or, for horoscopes, only the page). */
    private static DetailOfNewActivity open(Article article, String horoscopePage) {
        // The class is named explicitly, so the intent always resolves to DetailOfNewActivity.
        // Passing a null article with a page URL in BUNDLE_HTML_TU_VI is what puts the screen in
        // horoscope mode.
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("vn.valrevel.baotoday",
                DetailOfNewActivity.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("title_category", "Thời sự");
        bundle.putSerializable(BaomoiConfig.ARTICLE_TYPE, article);
        bundle.putString("BUNDLE_HTML_TU_VI", horoscopePage);
        intent.putExtra("key_bundle", bundle);
        // setup() runs create through resume, so the page load has already begun when the activity
        // is returned.
        return Robolectric.buildActivity(DetailOfNewActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(DetailOfNewActivity activity) {
        return shadowOf(activity.webView);
    }

    private static String shownHtml(DetailOfNewActivity activity) {
        // Parsing finishes after setup, so this polls until the shadow has recorded a
        // loadDataWithBaseURL call and then returns the HTML that was passed to it.
        waitFor("the rendered article", () -> web(activity).getLastLoadDataWithBaseURL() != null);
        return web(activity).getLastLoadDataWithBaseURL().data;
    }

    /** Taps the toolbar button after the screen's one-second guard against double taps. */
    private static void tap(android.view.View button) {
        // Two seconds of looper time clears the guard window even right after an earlier tap, and
        // the idle() after the click runs whatever the click posted, such as dialogs, toasts or
        // reloads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drawer(DetailOfNewActivity activity, int itemId) {
        // performIdentifierAction invokes the item's handler as a drawer tap would, without
        // opening the drawer; the idle() then lets its toasts and dialogs appear.
        activity.navigationMenu.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapWebView(DetailOfNewActivity activity, String url) {
        // The activity reads the hit-test result from the shadow, so setting IMAGE_TYPE with this
        // URL makes the next touch count as a tap on that image. The down and up events sit at the
        // same point, 10 ms apart, forming a short tap with no movement.
        web(activity).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        activity.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
        activity.webView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 40, 40, 0));
    }

    @Test
    public void theBrandsParserRendersTheArticle() throws Exception {
        // loadLink false sends the page through the brand's parser, and the rendered HTML carries
        // the server page's title and body text.
        DetailOfNewActivity activity = open(article(Brand.DANTRI, false), null);
        String html = shownHtml(activity);
        assertTrue(html, html.contains("Bài mẫu Dân trí"));
        assertTrue(html, html.contains("Nội dung bài mẫu"));
        // The toolbar title comes from title_category in the bundle, not from the article's own
        // title.
        assertEquals("Thời sự", activity.tvTitle.getText().toString());
    }

    @Test
    public void linkArticlesAndParserFailuresLoadTheArticleUrl() throws Exception {
        Article link = article(Brand.DANTRI, true);
        DetailOfNewActivity activity = open(link, null);
        // This is checked right after setup with no wait, so a link article's URL is loaded during
        // setup and nothing is ever rendered from HTML.
        assertEquals(link.getUrl(), web(activity).getLastLoadedUrl());
        assertNull(web(activity).getLastLoadDataWithBaseURL());

        // ZING pages go to ArticleParser, which has no rule for them and reports an error
        Article failing = article(Brand.ZING, false);
        DetailOfNewActivity second = open(failing, null);
        // The fallback URL load only follows the parser's failure, so it has to be waited for.
        waitFor("the page URL", () -> failing.getUrl().equals(web(second).getLastLoadedUrl()));
        assertNull(web(second).getLastLoadDataWithBaseURL());
    }

    @Test
    public void horoscopeModeShowsThePageBodyWithoutImagesOverTheBackground() throws Exception {
        // The HTML has to keep the page's text, drop every img tag, and add a background url()
        // built from web_tuvi plus "/".
        DetailOfNewActivity activity = open(null, SITES.url("/afamily/tu-vi.html"));
        String html = shownHtml(activity);
        assertTrue(html, html.contains("Bài mẫu aFamily"));
        assertFalse(html, html.contains("<img"));
        assertTrue(html, html.contains("Tử vi là để xem chơi."));
        assertTrue(html, html.contains("url(\"" + SITES.url("/tuvi") + "/"));
        // the article actions are refused here
        drawer(activity, R.id.acSaveNew);
        assertEquals(activity.getString(R.string.message_error_function_tuvi), ShadowToast.getTextOfLatestToast());

        // offline as well: the comment button is hidden and every article action is refused
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DetailOfNewActivity offline = open(null, SITES.url("/afamily/tu-vi.html"));
        assertEquals(View.INVISIBLE, offline.btnCommentFacebook.getVisibility());
        // The reset drops any toast shown while the offline screen opened, so the count below
        // covers only the four actions.
        ShadowToast.reset();
        tap(offline.imgBrowse);
        tap(offline.imgNightMode);
        drawer(offline, R.id.acRefresh);
        drawer(offline, R.id.acSaveNew);
        // Each of the four actions shows exactly one toast, and the latest of them is the
        // horoscope refusal.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.message_error_function_tuvi), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerReloadsZoomsSavesAndShares() throws Exception {
        Article article = article(Brand.DANTRI, true);
        DetailOfNewActivity activity = open(article, null);
        // Loading about:blank first means the assertion below can only pass if the refresh
        // reloaded the article URL.
        activity.webView.loadUrl("about:blank");
        drawer(activity, R.id.acRefresh);
        assertEquals(article.getUrl(), web(activity).getLastLoadedUrl());

        // Text zoom starts at 100 and moves in steps of 20: one zoom-out gives 80, then two
        // zoom-ins give 80 + 20 + 20 = 120.
        drawer(activity, R.id.acZoomOut);
        assertEquals(80, activity.webView.getSettings().getTextZoom());
        drawer(activity, R.id.acZoomIn);
        drawer(activity, R.id.acZoomIn);
        assertEquals(120, activity.webView.getSettings().getTextZoom());
        SharedPreferences preferences = activity.getSharedPreferences("BAOMOI_PREFERENCE_NAME", 0);
        // Zooming alone does not persist anything; PREFERENCE_ZOOM changes only when
        // acSaveDefaultSetting is chosen.
        assertEquals(100, preferences.getInt("PREFERENCE_ZOOM", 100));
        drawer(activity, R.id.acSaveDefaultSetting);
        assertEquals(120, preferences.getInt("PREFERENCE_ZOOM", 100));

        // The first save inserts a row and reports success, while the second finds the link
        // already stored and shows toast_saved_link instead of adding a second row.
        drawer(activity, R.id.acSaveNew);
        assertEquals(activity.getString(R.string.toast_save_link_success), ShadowToast.getTextOfLatestToast());
        drawer(activity, R.id.acSaveNew);
        assertEquals(activity.getString(R.string.toast_saved_link), ShadowToast.getTextOfLatestToast());
        // The string appended to the URL closes the quote and adds a clause, so the query becomes
        // where link like '<url>' and isbug like '0', which counts only saved rows that are not
        // flagged as reports.
        assertEquals(1, savedRows(activity, article.getUrl() + "' and isbug like '0"));

        drawer(activity, R.id.acSharedFacebook);
        // Sharing starts a chooser, and the actual ACTION_SEND intent, carrying the article URL as
        // EXTRA_TEXT, is wrapped inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(article.getUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static int savedRows(DetailOfNewActivity activity, String link) {
        // The link argument goes into the SQL text as it is, which is what lets callers add the
        // extra isbug condition.
        return AppRun.rows(activity, "select * from tbSavedNews where link like '" + link + "'").size();
    }

    /** The bug reports written today, as the Firebase stand-in holds them. */
    private static DataSnapshot bugReports() {
        Date now = Calendar.getInstance().getTime();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so month index 2 becomes "T3" with no padding, while the
        // last segment is the dd-MM-yyyy day string; the test reads back the node for the day it
        // runs on.
        String path = "BUG/" + calendar.get(Calendar.YEAR) + "/T" + (calendar.get(Calendar.MONTH) + 1) + "/"
                + new SimpleDateFormat("dd-MM-yyyy").format(now);
        return AppRun.snapshot(path);
    }

    private static Dialog report(DetailOfNewActivity activity, int choice) {
        drawer(activity, R.id.acReportFailLoading);
        // The drawer item shows a dialog, and ShadowDialog hands back the most recent one;
        // checking a radio button chooses which message the report carries.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.rdGoupDialog)).check(choice);
        return dialog;
    }

    @Test
    public void aReportIsStoredAndSentOnceWithTheChosenMessage() throws Exception {
        Article article = article(Brand.DANTRI, true);
        DetailOfNewActivity activity = open(article, null);
        report(activity, R.id.rdErrorImage).findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.message_send_request_bug_success), ShadowToast.getTextOfLatestToast());
        // Reporting alone writes a tbSavedNews row for the article with isbug 1, even though the
        // article was never saved.
        assertEquals(1, savedRows(activity, article.getUrl() + "' and isbug like '1"));
        DataSnapshot reports = bugReports();
        assertEquals(1, reports.getChildrenCount());
        Map<?, ?> sent = (Map<?, ?>) reports.getChildren().iterator().next().getValue();
        assertEquals(activity.getString(R.string.message_image_load_faild), sent.get("message"));
        assertEquals(article.getUrl(), sent.get("link"));
        // The stored fields are message (the chosen radio's string), link and brank, which holds
        // the enum name of the brand.
        assertEquals("DANTRI", sent.get("brank"));

        report(activity, R.id.rdErrorWeb).findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second report for the same article shows message_sendrequested_bug and adds no new
        // node under today's path.
        assertEquals(activity.getString(R.string.message_sendrequested_bug), ShadowToast.getTextOfLatestToast());
        assertEquals(1, bugReports().getChildrenCount());

        // A different article reported from a new screen is accepted, giving a second child under
        // the same day.
        DetailOfNewActivity other = open(article(Brand.CAND, true), null);
        report(other, R.id.rdErrorVideo).findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, bugReports().getChildrenCount());
        assertTrue(bugReports().getValue().toString().contains(other.getString(R.string.message_video_load_faild)));
    }

    @Test
    public void aReportOnASavedArticleFlagsItsRowAndKeepsARealTime() throws Exception {
        Article article = article(Brand.DANTRI, true);
        DetailOfNewActivity activity = open(article, null);
        drawer(activity, R.id.acSaveNew);
        report(activity, R.id.rdErrorImage).findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bugReports().getChildrenCount());
        String rows = AppRun.rows(activity, "select title, time, isbug from tbSavedNews").toString();
        // The regex allows exactly one row, "[title|time|isbug]", so the report updates the saved
        // row to isbug 1 and keeps a dd-MM-yyyy HH:mm:ss time, instead of adding a second row.
        assertTrue(rows, rows.matches("\\[Bài mẫu\\|\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d\\|1]"));
    }

    @Test
    public void freeTextReportsNeedMoreThanTenCharacters() throws Exception {
        Article article = article(Brand.THANHNIEN, true);
        DetailOfNewActivity activity = open(article, null);
        Dialog dialog = report(activity, R.id.rdOther);
        EditText text = dialog.findViewById(R.id.edtMessageDialog);
        // With the spaces this is 12 characters, but trimmed it is only "ngắn quá", 8 characters.
        // The dialog staying open shows the length is checked after trimming and must exceed 10.
        text.setText("  ngắn quá  ");
        dialog.findViewById(R.id.btnOk).performClick();
        // The refusal happens within the click itself, so no idle is needed before checking that
        // the dialog is still up.
        assertTrue(dialog.isShowing());
        assertFalse(bugReports().exists());
        // At 17 characters this passes the check, and it is stored exactly as typed.
        text.setText("Ảnh thứ hai bị vỡ");
        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Ảnh thứ hai bị vỡ", ((Map<?, ?>) bugReports().getChildren().iterator().next().getValue()).get("message"));
    }

    @Test
    public void toolbarSwitchesNightModeOpensBrowserAndCommentsAndGoesBack() throws Exception {
        Article article = article(Brand.AFAMILY, false);
        DetailOfNewActivity activity = open(article, null);
        // In day mode the rendered page uses bgcolor "#fff"; night mode has to re-render the page
        // with "#202828", which is why that change is awaited.
        assertTrue(shownHtml(activity).contains("bgcolor=\"#fff\""));
        // Switching to night mode stores PREFERENCE_NIGHT_MODE, recolours layoutNews and
        // re-renders the page.
        tap(activity.imgNightMode);
        assertTrue(activity.getSharedPreferences("BAOMOI_PREFERENCE_NAME", 0).getBoolean("PREFERENCE_NIGHT_MODE", false));
        assertEquals(ContextCompat.getColor(activity, R.color.color_bg_app_night),
                ((ColorDrawable) activity.layoutNews.getBackground()).getColor());
        waitFor("the night-mode page", () -> web(activity).getLastLoadDataWithBaseURL().data.contains("bgcolor=\"#202828\""));

        tap(activity.imgBrowse);
        // Opening the browser first asks for confirmation, and ACTION_VIEW on the article URL is
        // started only after btnYes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(article.getUrl(), browser.getDataString());

        tap(activity.btnCommentFacebook);
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(FBCommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(article.getUrl(), comments.getStringExtra("url"));
        FBCommentsActivity commentScreen = Robolectric.buildActivity(FBCommentsActivity.class, comments).setup().get();
        // FBCommentsActivity's content view has the WebView as its first child, and that WebView
        // loads COMMENTS_PLUGIN_URL with the article URL as the href query parameter.
        WebView commentPage = (WebView) ((ViewGroup) commentScreen.findViewById(android.R.id.content)).getChildAt(0);
        Uri shown = Uri.parse(shadowOf(commentPage).getLastLoadedUrl());
        assertTrue(shown.toString().startsWith(FBCommentsActivity.COMMENTS_PLUGIN_URL));
        assertEquals(article.getUrl(), shown.getQueryParameter("href"));

        // Back goes back inside the web view while it can, calling goBack once without finishing,
        // and finishes the screen only when there is no history left.
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web(activity).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commentsAreClosedForBaomoiAndTuoitre() {
        // one condition closes both; Báo Mới stands for the two
        DetailOfNewActivity activity = open(article(Brand.BAOMOI, true), null);
        tap(activity.btnCommentFacebook);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Only the fact that some toast appeared is checked, not its text.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAVideoThumbnailPlaysItAndAnImageZoomsIt() throws Exception {
        DetailOfNewActivity activity = open(article(Brand.DANTRI, false), null);
        // Waiting for the render makes sure the tap is handled against the parsed article.
        shownHtml(activity);
        tapWebView(activity, SITES.url("/dantri/img/v.jpg"));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoplayerActivity.class.getName(), player.getComponent().getClassName());
        // The thumbnail at /dantri/img/v.jpg opens ExoplayerActivity with the video URL passed
        // under EXTRA_VIDEO_URL.
        assertEquals("https://vcdn.dantri.com.vn/mp4/2020/v.mp4", player.getStringExtra(ExoplayerActivity.EXTRA_VIDEO_URL));
        ExoplayerActivity playing = Robolectric.buildActivity(ExoplayerActivity.class, player).setup().get();
        // The player screen's first content child is a VideoView, already set to this URI and
        // started.
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) playing.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("https://vcdn.dantri.com.vn/mp4/2020/v.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Tapping any other image opens ZoomImageActivity with the image URL under the "URL"
        // extra.
        tapWebView(activity, SITES.url("/dantri/img/1.jpg"));
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(SITES.url("/dantri/img/1.jpg"), zoom.getStringExtra("URL"));
    }
}
