/*
 * Drives ArticleLoader through its TaskFactory interface, as the news list's fallback does. Each
 * newCategoryTask call fetches a feed or list page from the local NewsSiteServer stub and stores
 * the parsed Article objects on the Categories row at the given position. It then calls the
 * listener's updateImageRefresh. The task ends asynchronously, so the test counts those calls and
 * waits on the count with AppRun.waitFor before reading the rows. Three calls cover a feed with
 * images, a feed where one item has no image, and a list page parsed for Brand.DANTRI.
 */
package app.news.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.NewsSiteServer;
import vn.valrevel.baotoday.activity.AppRun;
import vn.valrevel.baotoday.adapter.Adapter_Categories;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;
import vn.valrevel.baotoday.model.ListenerUpdateLayout;

/**
 * The news list's fallback task (TaskFactory.newCategoryTask) fills its row from a feed.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleLoaderTest {

    /**
     * Counts updateImageRefresh calls. Each later wait needs the count to pass the value the
     * earlier calls reached, so a stale signal cannot end it.
     */
    private int refreshes;

    @Test
    public void newCategoryTaskFillsTheRowFromTheFeedAndRefreshes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String site = NewsSiteServer.shared().url("/tienphong");
        // Both rows belong to menu id "5". Row 1 points at the feed with images and row 0 at the
        // one whose second item has none.
        ArrayList<Categories> rows = new ArrayList<>(Arrays.asList(
                new Categories("1 ", "Trang nhất", site + "/feed/noimage.rss", "5", "1"),
                new Categories("2 ", "Thời sự", site + "/feed/rss.rss", "5", "2")));
        ArticleLoader loader = new ArticleLoader(activity);
        // Only updateImageRefresh matters here; the failure and adapter callbacks are left empty.
        loader.setListener(new ListenerUpdateLayout() {
            @Override
            public void loadDataFailed() {
            }

            @Override
            public void updateAdapter(int pos) {
            }

            @Override
            public void updateImageRefresh() {
                refreshes++;
            }
        });
        // The calls go through the TaskFactory interface, not the concrete loader.
        TaskFactory factory = loader;
        // Position 1 selects the row that receives the articles; the URL passed is that row's own.
        factory.newCategoryTask(rows.get(1).getUrl(), 1, rows, new Adapter_Categories(rows, activity, 10), Brand.TIENPHONG);
        AppRun.waitFor("updateImageRefresh", () -> refreshes > 0);

        assertEquals(1, refreshes);
        // Row 0 is untouched and its articles stay null, so the task writes only to the given
        // position.
        assertNull(rows.get(0).getArticles());
        ArrayList<Article> articles = rows.get(1).getArticles();
        assertEquals(5, articles.size());
        assertEquals("Giá xăng giảm lần thứ ba", articles.get(0).getTitle());
        assertEquals(site + "/bai-1.html", articles.get(0).getUrl());
        // The item's image address is kept in the article's description.
        assertEquals(site + "/img/1.jpg", articles.get(0).getDescription());
        assertEquals(Brand.TIENPHONG, articles.get(0).getBrand());

        // a feed whose second item's anchor holds no image: that item is kept without one
        factory.newCategoryTask(rows.get(0).getUrl(), 0, rows, new Adapter_Categories(rows, activity, 10), Brand.TIENPHONG);
        AppRun.waitFor("updateImageRefresh", () -> refreshes > 1);
        assertEquals(5, rows.get(0).getArticles().size());
        assertEquals(site + "/bai-2.html", rows.get(0).getArticles().get(1).getUrl());
        // An item whose anchor has no image gets an empty description, not null.
        assertEquals("", rows.get(0).getArticles().get(1).getDescription());

        // Dân trí's list page: its lead and timeline images have no "/zoom" segment to cut
        String dantri = NewsSiteServer.shared().url("/dantri");
        // This writes into row 0 again, using a list page of a different brand.
        factory.newCategoryTask(dantri + "/feed/dantri-zones.html", 0, rows, new Adapter_Categories(rows, activity, 10), Brand.DANTRI);
        AppRun.waitFor("updateImageRefresh", () -> refreshes > 2);
        // The first article's link is an absolute address outside the stub server, while its image
        // address stays on the server.
        assertEquals("https://dantri.com.vn/bai-2.html", rows.get(0).getArticles().get(0).getUrl());
        assertEquals(dantri + "/img/2.jpg", rows.get(0).getArticles().get(0).getDescription());
    }
}
