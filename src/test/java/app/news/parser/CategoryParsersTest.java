/*
 * Checks each CategoryParser against pages served by the shared NewsSiteServer. Every parser gets
 * a Categories row whose URL points at a sample under its brand's path and is subscribed with
 * blockingFirst. It must hand back that same row filled with articles. assertArticles holds the
 * checks that all samples share, so each test differs only in its parsers, sample file and
 * expected link and image. RSS feeds, HTML list pages and a missing file are covered in turn, and
 * the Báo Mới case swaps the global BaomoiConfig.BASE_URL and restores it in a finally block.
 */
package app.news.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubs.NewsSiteServer;
import vn.valrevel.baotoday.Utils.BaomoiConfig;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;

/**
 * Every news-list parser reads its sample feed or page from the local news-site server into the
 * row it was given, and gives an empty Categories for a feed it cannot read.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryParsersTest {

    /**
     * One server instance for the whole class, so every URL built by site() shares its host and
     * port.
     */
    private static final NewsSiteServer SITES = NewsSiteServer.shared();

    /** The RSS parsers, each with the brand NewsFragment gives it; all read feeds/rss.rss. */
    private static final Object[][] RSS = {
            {new AFamilyParser(), Brand.AFAMILY}, {new AutoproParser(), Brand.AUTOPRO},
            {new BaoPhapLuatParser(), Brand.BAOPHAPLUAT}, {new CafeFParser(), Brand.CAFEF},
            {new CongLyParser(), Brand.CONGLY}, {new GdxhParser(), Brand.GDXH},
            {new GiaoducThoidaiParser(), Brand.GIAODUCTHOIDAI}, {new KhoahocPhoThongParser(), Brand.KHOAHOCPHOTHONG},
            {new NgoisaoParser(), Brand.NGOISAO}, {new NguoiDuaTinParser(), Brand.NGUOIDUATIN},
            {new RssFeedLoader(), Brand.PLHCM}, {new Thethao247Parser(), Brand.THETHAO247},
            {new TienPhongParser(), Brand.TIENPHONG}, {new VietnamNetParser(), Brand.VIETNAMNET},
            {new VnplusParser(), Brand.VNPLUS}, {new VovParser(), Brand.VOV},
            {new B24hParser(), Brand.B24H}, {new BaoTinTucParser(), Brand.BAOTINTUC},
            {new CandParser(), Brand.CAND}, {new Kenh14Parser(), Brand.KENH14},
            {new SohaParser(), Brand.SOHANEW}, {new ThanhNienParser(), Brand.THANHNIEN},
            {new TuoiTreParser(), Brand.TUOITRE}, {new HaiSaoParser(), Brand.HAISAO},
            {new PhuNuTodayParser(), Brand.GIAODUC}, {new BaomoiParser(), Brand.VNEXPRESS},
    };

    /**
     * Gives each brand its own path on the server, e.g. Brand.CAND becomes SITES.url("/cand"). The
     * expected links and images carry this prefix, so they show which brand's feed was read.
     */
    private static String site(Brand brand) {
        return SITES.url("/" + brand.name().toLowerCase());
    }

    /**
     * Builds a fresh row on every call, so one parser's filling cannot leak into another's check;
     * only the url differs between rows.
     */
    private static Categories row(String url) {
        return new Categories("12 ", "Thời sự", url, "3", "1");
    }

    /**
     * Expects the parser to fill and return the very row it was passed, not a new one, and checks
     * the first two articles against the samples' fixed titles. The brand prefixes every message,
     * so a failure inside a loop names the parser.
     */
    private static void assertArticles(Categories row, Categories result, Brand brand, String url1, String image1) {
        String where = brand + ": ";
        assertSame(where + "the row it was given", row, result);
        ArrayList<Article> articles = result.getArticles();
        assertTrue(where + "two or more articles", articles != null && articles.size() >= 2);
        Article first = articles.get(0);
        assertEquals(where + "title", "Giá xăng giảm lần thứ ba", first.getTitle());
        assertEquals(where + "url", url1, first.getUrl());
        // Parsers keep an article's image URL in its description field, so this is the image
        // check.
        assertEquals(where + "image", image1, first.getDescription());
        assertEquals(where + "brand", brand, first.getBrand());
        assertEquals(where + "second title", "Hà Nội mở thêm tuyến buýt điện", articles.get(1).getTitle());
    }

    @Test
    public void rssParsersReadTheFeedIntoTheRow() {
        for (Object[] c : RSS) {
            Brand brand = (Brand) c[1];
            Categories row = row(site(brand) + "/feed/rss.rss");
            // blockingFirst waits for the Observable's first emission, so the parse, HTTP fetch
            // included, is finished before the asserts run.
            Categories result = ((CategoryParser) c[0]).parseCategories(row, brand).blockingFirst();
            String url = site(brand) + "/bai-1.html";
            // these two sources ask for https links
            if (brand == Brand.VIETNAMNET || brand == Brand.BAOPHAPLUAT) {
                // Only the scheme changes: site(brand) + "/bai-1.html" keeps its host and path and
                // gets https in place of http.
                url = url.replace("http:", "https:");
            }
            assertArticles(row, result, brand, url, site(brand) + "/img/1.jpg");
        }
    }

    @Test
    public void anItemWhoseAnchorHoldsNoImageIsKeptWithoutOne() {
        // the parsers that take link and image from an item's first anchor; feeds/noimage.rss's
        // second item has an anchor with no image in it
        Object[][] anchorParsers = {
                {new AFamilyParser(), Brand.AFAMILY}, {new AutoproParser(), Brand.AUTOPRO},
                {new BaoPhapLuatParser(), Brand.BAOPHAPLUAT}, {new CafeFParser(), Brand.CAFEF},
                {new CongLyParser(), Brand.CONGLY}, {new GiaoducThoidaiParser(), Brand.GIAODUCTHOIDAI},
                {new KhoahocPhoThongParser(), Brand.KHOAHOCPHOTHONG}, {new NgoisaoParser(), Brand.NGOISAO},
                {new TienPhongParser(), Brand.TIENPHONG}, {new B24hParser(), Brand.B24H},
                {new BaoTinTucParser(), Brand.BAOTINTUC}, {new CandParser(), Brand.CAND},
                {new Kenh14Parser(), Brand.KENH14}, {new SohaParser(), Brand.SOHANEW},
                {new TuoiTreParser(), Brand.TUOITRE},
        };
        for (Object[] c : anchorParsers) {
            Brand brand = (Brand) c[1];
            Categories row = row(site(brand) + "/feed/noimage.rss");
            Categories result = ((CategoryParser) c[0]).parseCategories(row, brand).blockingFirst();
            String url = site(brand) + "/bai-1.html";
            if (brand == Brand.BAOPHAPLUAT) {
                url = url.replace("http:", "https:");
            }
            assertArticles(row, result, brand, url, site(brand) + "/img/1.jpg");
            // All five items in the sample must survive, so an item whose anchor lacks an image is
            // not dropped.
            assertEquals(brand + ": every item", 5, result.getArticles().size());
            assertEquals(brand + ": its link", url.replace("bai-1", "bai-2"), result.getArticles().get(1).getUrl());
            // The missing image comes back as an empty string, not null.
            assertEquals(brand + ": no image", "", result.getArticles().get(1).getDescription());
        }
        // a guid that is already https stays as it is
        Categories row = row(site(Brand.VIETNAMNET) + "/feed/noimage.rss");
        // VietnamNet is not among the anchor parsers above, so only its second item's link is
        // checked here, and it must keep the guid's https address exactly.
        assertEquals("https://vietnamnet.vn/bai-2.html", new VietnamNetParser().parseCategories(row, Brand.VIETNAMNET)
                .blockingFirst().getArticles().get(1).getUrl());
    }

    @Test
    public void pageParsersReadTheListPageIntoTheRow() {
        // Dantri's expected link is an absolute https URL on its own site, not on the local
        // server, while its image is still expected under the server path.
        Categories row = row(site(Brand.DANTRI) + "/feed/dantri.html");
        assertArticles(row, new DantriParser().parseCategories(row, Brand.DANTRI).blockingFirst(), Brand.DANTRI,
                "https://dantri.com.vn/bai-1.html", site(Brand.DANTRI) + "/img/1.jpg");

        row = row(site(Brand.ZING) + "/feed/zing.html");
        Categories zing = new ZingParser().parseCategories(row, Brand.ZING).blockingFirst();
        assertArticles(row, zing, Brand.ZING, "https://news.zing.vn/bai-1.html", site(Brand.ZING) + "/img/1.jpg");
        // Zing's second image is checked too, so the image must be looked up per item rather than
        // reused from the first.
        assertEquals(site(Brand.ZING) + "/img/2.jpg", zing.getArticles().get(1).getDescription());

        row = row(site(Brand.GIAODUC) + "/feed/giaoduc.html");
        assertArticles(row, new GiaoducParser().parseCategories(row, Brand.GIAODUC).blockingFirst(), Brand.GIAODUC,
                site(Brand.GIAODUC) + "/bai-1.html", "https://img.giaoduc.net.vn/Uploaded/1.jpg");

        // Báo Mới's item links are relative to its base URL, here the server
        String baseUrl = BaomoiConfig.BASE_URL;
        // BASE_URL is a shared static, so it is pointed at the server root here and restored in
        // finally even when an assert fails. Without the restore, later tests would resolve Báo
        // Mới links against the server.
        BaomoiConfig.BASE_URL = SITES.url("");
        try {
            row = row(site(Brand.BAOMOI) + "/feed/baomoi.html");
            Categories baomoi = new ArticleRepository().parseCategories(row, Brand.BAOMOI).blockingFirst();
            assertArticles(row, baomoi, Brand.BAOMOI, site(Brand.BAOMOI) + "/bai-1.html", site(Brand.BAOMOI) + "/img/1.jpg");
            // Exactly two articles: the page's item without a link must be skipped rather than
            // become an article with no URL.
            assertEquals("the item without a link is left out", 2, baomoi.getArticles().size());
        } finally {
            BaomoiConfig.BASE_URL = baseUrl;
        }
    }

    @Test
    public void aFeedThatCannotBeReadGivesAnEmptyRow() {
        ArrayList<Object[]> all = new ArrayList<>();
        // Copies the RSS table into a list so the four HTML-page parsers can be added without
        // touching RSS.
        java.util.Collections.addAll(all, RSS);
        all.add(new Object[]{new DantriParser(), Brand.DANTRI});
        all.add(new Object[]{new ZingParser(), Brand.ZING});
        all.add(new Object[]{new GiaoducParser(), Brand.GIAODUC});
        all.add(new Object[]{new ArticleRepository(), Brand.BAOMOI});
        for (Object[] c : all) {
            Brand brand = (Brand) c[1];
            // Every parser is pointed at missing.rss under its own path, so every fetch fails.
            Categories result = ((CategoryParser) c[0]).parseCategories(row(site(brand) + "/feed/missing.rss"), brand)
                    .blockingFirst();
            assertNull(brand + ": no articles", result.getArticles());
            // The row passed in has id "12 ", so a null id shows the parser emitted a new empty
            // Categories instead of the given row.
            assertNull(brand + ": an empty Categories", result.getId());
        }
    }
}
