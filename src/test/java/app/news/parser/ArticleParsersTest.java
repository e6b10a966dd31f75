/*
 * Runs each brand's article renderer on sample pages from NewsSiteServer and checks the HTML it
 * hands to ResultCallback. open() builds the renderer the article screen would use for a brand and
 * gives it the shared media map and a preferences object whose night-mode flag was just written.
 * It then starts the renderer and waits until the callback has been called. The PAGES table drives
 * the day/night checks and the error check, while rendersInOrder checks the many-block pages by
 * finding each expected part once and in order. The media map is cleared before each open, so the
 * video entries asserted belong to the page just opened.
 */
package app.news.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.android.volley.toolbox.Volley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.NewsSiteServer;
import vn.valrevel.baotoday.Utils.AppConstants;
import vn.valrevel.baotoday.Utils.ResultCallback;
import vn.valrevel.baotoday.activity.AppRun;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;

/**
 * The article screen's renderers, started as DetailOfNewActivity.loadArticle starts them, turn the
 * sample article page of their site (stubs/sites/pages) into the HTML they hand to onSuccess.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleParsersTest {

    /**
     * One stub server for all tests. site(brand) gives the brand's path in lower case, e.g.
     * Brand.B24H → "/b24h".
     */
    private static final NewsSiteServer SITES = NewsSiteServer.shared();

    /** Each brand with the video its page holds: thumbnail, then what the map gives for it. */
    private static final String[][] PAGES = {
            {"B24H", "{site}/img/v.jpg", "{site}/v.mp4"},
            {"BAOTINTUC", "{site}/video.html", "{site}/video.html"},
            {"CAND"},
            {"DANTRI", "{site}/img/v.jpg", "https://vcdn.dantri.com.vn/mp4/2020/v.mp4"},
            {"PHUNUTODAY"},
            {"KENH14", "{site}/img/v.jpg", "{site}/v.mp4"},
            {"SOHANEW", "{site}/img/v.jpg", "https://video.mediacdn.vn/2020/v.mp4"},
            {"THANHNIEN", "{site}/v.jpg", "{site}/v.mp4"},
            {"TUOITRE", "https://video-thumbs.tuoitre.vn/thumb_w/650/tuoitre/v/a.jpg",
                    "https://player.sohatv.vn/embed/100228/?vid=tuoitre/v/a.mp4"},
            {"HAISAO", "{site}/video.html", "{site}/video.html"},
            {"VNEXPRESS", "{site}/img/v.jpg", "{site}/v.mp4"},
            {"BAOMOI", "{site}/img/v.jpg", "{site}/v.mp4"},
            {"AFAMILY"}, {"GDXH"}, {"VIETNAMNET"}, {"BAOPHAPLUAT"}, {"PLHCM"}, {"CAFEF"}, {"NGOISAO"},
    };

    /**
     * A Robolectric activity, built and set up, gives the renderers a context and the preferences.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The renderers fill this map with thumbnail address → video address. The tests read it after
     * each open.
     */
    private final HashMap<String, String> media = new HashMap<>();

    /**
     * Records every callback. calls counts both kinds so a wait can end on either, errors counts
     * only onError, and html keeps the last successful page.
     */
    private static class Result implements ResultCallback {
        String html;
        int calls;
        int errors;

        @Override
        public void onError() {
            calls++;
            errors++;
        }

        @Override
        public void onSuccess(String html) {
            calls++;
            // Each success overwrites html, so after repeated loads it holds only the latest page.
            this.html = html;
        }
    }

    private static String site(Brand brand) {
        // E.g. Brand.KENH14 gives the server's URL for "/kenh14".
        return SITES.url("/" + brand.name().toLowerCase());
    }

    /** Opens an article of the brand from the given site as the article screen does. */
    private Result open(Brand brand, String site, boolean nightMode) {
        // The night-mode flag is written under the file name and key the renderers read. commit
        // stores it before the renderer starts.
        SharedPreferences preferences = activity.getSharedPreferences("BAOMOI_PREFERENCE_NAME", 0);
        preferences.edit().putBoolean("PREFERENCE_NIGHT_MODE", nightMode).commit();
        Article article = new Article();
        article.setBrand(brand);
        article.setTitle("Bài mẫu");
        article.setUrl(site + "/bai-1.html");
        Result result = new Result();
        // Each case starts that brand's renderer the way the article screen does. The callback
        // goes either to the constructor or to the load call, and the map setter is setMediaMap,
        // setVideoSources or setVideoUrls depending on the class. VNEXPRESS uses BaomoiParser.
        switch (brand) {
            case DANTRI:
                DantriParser dantri = new DantriParser(activity, result);
                dantri.setMediaMap(media);
                dantri.setPreferences(preferences);
                dantri.fetchDetail(article);
                break;
            case TUOITRE:
                TuoiTreParser tuoiTre = new TuoiTreParser(activity, result);
                tuoiTre.setPreferences(preferences);
                tuoiTre.setMediaMap(media);
                tuoiTre.openArticle(article);
                break;
            case CAND:
                CandParser cand = new CandParser(activity, result);
                cand.setMediaMap(media);
                cand.setPreferences(preferences);
                cand.openArticle(article);
                break;
            case VNEXPRESS:
                BaomoiParser baomoi = new BaomoiParser(activity.getApplicationContext());
                baomoi.setPreferences(preferences);
                baomoi.setVideoSources(media);
                baomoi.loadArticleDetail(article, result);
                break;
            case SOHANEW:
                SohaParser soha = new SohaParser(activity, result);
                soha.setVideoSources(media);
                soha.setPreferences(preferences);
                soha.loadArticleDetail(article);
                break;
            case BAOMOI:
                // ArticleRepository takes its own Volley request queue, built on the application
                // context.
                ArticleRepository repo = new ArticleRepository(Volley.newRequestQueue(activity.getApplicationContext()));
                repo.setVideoUrls(media);
                repo.setPreferences(preferences);
                repo.loadArticleDetail(article, result);
                break;
            case BAOTINTUC:
                BaoTinTucParser baoTinTuc = new BaoTinTucParser(activity, result);
                baoTinTuc.setMediaMap(media);
                baoTinTuc.setPreferences(preferences);
                baoTinTuc.openArticle(article);
                break;
            case THANHNIEN:
                ThanhNienParser thanhNien = new ThanhNienParser(activity, result);
                thanhNien.setVideoSources(media);
                thanhNien.setPreferences(preferences);
                thanhNien.openArticle(article);
                break;
            case B24H:
                B24hParser b24h = new B24hParser(activity, result);
                b24h.setVideoSources(media);
                b24h.setPreferences(preferences);
                b24h.openArticle(article);
                break;
            case KENH14:
                Kenh14Parser kenh14 = new Kenh14Parser(activity, result);
                kenh14.setMediaMap(media);
                kenh14.setPreferences(preferences);
                kenh14.loadArticle(article);
                break;
            case HAISAO:
                HaiSaoParser haiSao = new HaiSaoParser(activity, result);
                haiSao.setMediaMap(media);
                haiSao.setPreferences(preferences);
                haiSao.loadArticle(article);
                break;
            case PHUNUTODAY:
                PhuNuTodayParser phuNuToday = new PhuNuTodayParser(activity, result);
                phuNuToday.setMediaMap(media);
                phuNuToday.setPreferences(preferences);
                phuNuToday.loadArticle(article);
                break;
            default:
                // Brands without a case, such as CAFEF or NGOISAO, share ArticleParser, which
                // takes the article in its constructor.
                ArticleParser parser = new ArticleParser(article, activity, result);
                parser.setPreferences(preferences);
                parser.setMediaMap(media);
                parser.load();
                break;
        }
        // Blocks until at least one callback has arrived; the brand's name labels the wait.
        AppRun.waitFor(brand + "'s result", () -> result.calls > 0);
        return result;
    }

    @Test
    public void eachRendererTurnsItsPageIntoHtmlInDayAndNightColours() {
        // Each PAGES entry is opened twice, day then night.
        for (String[] page : PAGES) {
            Brand brand = Brand.valueOf(page[0]);
            for (boolean night : new boolean[]{false, true}) {
                media.clear();
                Result result = open(brand, site(brand), night);
                String where = brand + (night ? " night: " : " day: ");
                // Zero errors together with one call means exactly one onSuccess.
                assertEquals(where + "one call, onSuccess", 0, result.errors);
                assertEquals(where + "one call", 1, result.calls);
                assertTrue(where + result.html, result.html.startsWith("<html>") && result.html.endsWith("</html>"));
                assertTrue(where + "article text", result.html.contains("Nội dung bài mẫu"));
                // the renderers write the body tag in one of two spellings
                assertTrue(where + "colours", Pattern.compile(night
                        ? "<body bgcolor=\"#202828\"( \\+ text= \" | text=\")#fff\">"
                        : "<body bgcolor=\"#fff\"( \\+ text= \" | text=\")#000\">").matcher(result.html).find());
                // Entries longer than the brand name carry a thumbnail and its expected video. For
                // B24H, the key site + "/img/v.jpg" must map to site + "/v.mp4", and that
                // thumbnail must appear quoted in the HTML.
                if (page.length > 1) {
                    String key = page[1].replace("{site}", site(brand));
                    assertEquals(where + "video", page[2].replace("{site}", site(brand)), media.get(key));
                    assertTrue(where + "the video shown in the page", result.html.contains("\"" + key + "\""));
                }
            }
        }
    }

    /** Pages with two or more blocks of a kind: each block is shown once, in place, with its own caption, size and video. */
    @Test
    public void eachBlockOfAManyBlockPageIsRenderedInPlace() {
        // Each video thumbnail, such as a.jpg, must map to the player address for the matching
        // a.mp4.
        String thumbs = "https://video-thumbs.tuoitre.vn/thumb_w/650/tuoitre/v/";
        String player = "https://player.sohatv.vn/embed/100228/?vid=tuoitre/v/";
        rendersInOrder(Brand.TUOITRE, "src=\"" + thumbs + "a.jpg\"", "src=\"" + thumbs + "b.jpg\"",
                "src=\"https://cdn.tuoitre.vn/album-1.jpg\"", "src=\"https://cdn.tuoitre.vn/album-2.jpg\"");
        assertEquals(player + "a.mp4", media.get(thumbs + "a.jpg"));
        assertEquals(player + "b.mp4", media.get(thumbs + "b.jpg"));

        // The returned site turns each thumbnail path into the full key used in the media map.
        String dantri = rendersInOrder(Brand.DANTRI,
                "src=\"{site}/img/a.jpg\"", "src=\"{site}/video.html\"", "src=\"{site}/img/b.jpg\"");
        assertEquals("https://vcdn.dantri.com.vn/mp4/2020/a.mp4", media.get(dantri + "/img/a.jpg"));
        assertEquals("https://vcdn.dantri.com.vn/mp4/2020/b.mp4", media.get(dantri + "/img/b.jpg"));

        // Each image must be followed by its own caption.
        rendersInOrder(Brand.BAOTINTUC, "src=\"{site}/a.html\"", "src=\"{site}/b.html\"",
                "src=\"{site}/img/1.jpg\"", "<p>Chú thích A</p>", "src=\"{site}/img/2.jpg\"", "<p>Chú thích B</p>");
        String thanhNien = rendersInOrder(Brand.THANHNIEN, "src=\"{site}/intro.jpg\"",
                "src=\"{site}/img/1.jpg\"", "Chú thích 1", "src=\"{site}/img/2.jpg\"", "Chú thích 2");
        assertEquals(thanhNien + "/intro.mp4", media.get(thanhNien + "/intro.jpg"));
        // Each embedded block keeps its own height, 300 and then 500.
        rendersInOrder(Brand.HAISAO, "height=\"300\" src=\"{site}/a.html\"", "height=\"500\" src=\"{site}/b.html\"");
        // Both brands have no case in open, so this checks ArticleParser's ordering on each one's
        // own blocks page.
        for (Brand brand : new Brand[]{Brand.CAFEF, Brand.NGOISAO}) {
            rendersInOrder(brand, "/img/1.jpg", "Chú thích 1", "/img/2.jpg", "/img/3.jpg", "Chú thích 3");
        }
    }

    /** Every image is shown: both of a ThanhNien image table over its caption, and a TuoiTre album item linked by https. */
    @Test
    public void everyImageOfAnImageBlockIsShown() {
        // Both images of the table come before the caption they share.
        rendersInOrder(Brand.THANHNIEN, "src=\"{site}/img/1.jpg\"", "src=\"{site}/img/1b.jpg\"", "Chú thích 1",
                "src=\"{site}/img/2.jpg\"");
        rendersInOrder(Brand.TUOITRE, "src=\"https://cdn.tuoitre.vn/album-2.jpg\"", "src=\"https://cdn.tuoitre.vn/album-3.jpg\"");
    }

    /** Opens pages/{brand}-blocks.html, checks that each part is shown once and in this order, and gives the site. */
    private String rendersInOrder(Brand brand, String... parts) {
        // The blocks pages sit at "/{brand}-blocks", e.g. "/tuoitre-blocks".
        String site = SITES.url("/" + brand.name().toLowerCase() + "-blocks");
        media.clear();
        Result result = open(brand, site, false);
        assertEquals(brand + ": onSuccess", 0, result.errors);
        // at marks the end of the previous part. found >= at enforces order without overlap, and
        // found == lastIndexOf enforces a single occurrence. E.g. a part found at 10 with length 5
        // sets at to 15, so the next part must start at 15 or later. A missing part gives -1,
        // which fails because at is never negative.
        int at = 0;
        for (String part : parts) {
            part = part.replace("{site}", site);
            int found = result.html.indexOf(part);
            assertTrue(brand + " shows " + part + " once, in order: " + result.html,
                    found >= at && found == result.html.lastIndexOf(part));
            at = found + part.length();
        }
        return site;
    }

    @Test
    public void aPageWithoutItsContainerReachesOnError() {
        // Every brand in PAGES, in day mode only.
        for (String[] page : PAGES) {
            Brand brand = Brand.valueOf(page[0]);
            // the site "other" serves pages/default.html, which no renderer can read
            Result result = open(brand, SITES.url("/other"), false);
            // One error with one call in all means onSuccess never followed and html stayed null.
            assertEquals(brand + ": onError", 1, result.errors);
            assertEquals(brand + ": nothing else", 1, result.calls);
            assertNull(result.html);
        }
    }

    /** The play button over each video thumbnail and the poster of an animated photo are real image addresses. */
    @Test
    public void videoOverlaysAndAnimatedPhotosShowTheirImages() {
        // Declared outside the loop, so after the loop it holds the KENH14 page, the last brand in
        // the array.
        String html = null;
        for (Brand brand : new Brand[]{Brand.VNEXPRESS, Brand.CAFEF, Brand.KENH14}) {
            html = open(brand, site(brand), false).html;
            // Every CSS url('...') must equal the play button constant. urls counts the matches
            // and must end above zero.
            Matcher css = Pattern.compile("url\\('([^']*)'\\)").matcher(html);
            int urls = 0;
            for (; css.find(); urls++) {
                assertEquals(brand + "'s CSS", AppConstants.PLAY_BUTTON_IMAGE_URL, css.group(1));
            }
            assertTrue(brand + "'s CSS has the play button", urls > 0);
        }
        // Kênh 14's animated photo whose poster is a jpg, not a gif
        assertTrue(html, html.contains("src=\"" + site(Brand.KENH14) + "/img/dong.jpg\""));
    }

    /** A renderer used for a second article shows that article alone: its own error, or its own colours. */
    @Test
    public void aSecondArticleOnTheSameRendererShowsOnlyThatArticle() {
        // A separate Result per renderer keeps each renderer's calls and errors apart.
        Result soha = new Result(), haiSao = new Result(), baomoi = new Result();
        SohaParser sohaParser = new SohaParser(activity, soha);
        HaiSaoParser haiSaoParser = new HaiSaoParser(activity, haiSao);
        sohaParser.loadArticleDetail(article(site(Brand.SOHANEW)));
        haiSaoParser.loadArticle(article(site(Brand.HAISAO)));
        // Both first loads are started before waiting, so the total reaches 2.
        AppRun.waitFor("the first pages", () -> soha.calls + haiSao.calls == 2);
        // the site "other" serves pages/default.html, which has no article body
        sohaParser.loadArticleDetail(article(SITES.url("/other")));
        // The same renderer instances load a second article. When the total reaches 4, each must
        // show exactly one error: the failing second page must not reuse the first page's content.
        haiSaoParser.loadArticle(article(SITES.url("/other")));
        AppRun.waitFor("the second pages", () -> soha.calls + haiSao.calls == 4);
        assertEquals("Soha: the page without a body gives onError", 1, soha.errors);
        assertEquals("2sao: the page without a body gives onError", 1, haiSao.errors);

        SharedPreferences preferences = activity.getSharedPreferences("BAOMOI_PREFERENCE_NAME", 0);
        // One repository and one preferences file serve two loads, day then night.
        ArticleRepository repo = new ArticleRepository(Volley.newRequestQueue(activity.getApplicationContext()));
        repo.setPreferences(preferences);
        for (boolean night : new boolean[]{false, true}) {
            preferences.edit().putBoolean("PREFERENCE_NIGHT_MODE", night).commit();
            // The count is copied before each load so the wait ends only on the new callback; the
            // lambda also needs this effectively final copy.
            int calls = baomoi.calls;
            repo.loadArticleDetail(article(site(Brand.BAOMOI)), baomoi);
            AppRun.waitFor("Báo Mới's page", () -> baomoi.calls > calls);
        }
        // The last page must carry night colours and no day body left over from the first load.
        assertTrue("the second page in night colours alone: " + baomoi.html,
                baomoi.html.contains("<body bgcolor=\"#202828\" text=\"#fff\">") && !baomoi.html.contains("bgcolor=\"#fff\""));
    }

    /** Opening a VnExpress article leaves none of its request threads running. */
    @Test
    public void anOpenedVnExpressArticleLeavesNoRequestThreads() {
        // Counts live Volley threads before opening, then waits until the count drops back to at
        // most that number.
        long before = volleyThreads();
        open(Brand.VNEXPRESS, site(Brand.VNEXPRESS), false);
        AppRun.waitFor("the request threads to end", () -> volleyThreads() <= before);
    }

    private static long volleyThreads() {
        // Keeps only threads that are alive and whose class is in the Volley package.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    /**
     * Sets no brand: the renderer is chosen by which class is built, not by the article.
     */
    private static Article article(String site) {
        Article article = new Article();
        article.setTitle("Bài mẫu");
        article.setUrl(site + "/bai-1.html");
        return article;
    }
}
