/*
 * Fetches an RSS feed inside an Observable that runs on subscription. Each item whose description
 * holds an anchor with a link becomes an Article carrying its title, link, thumbnail and brand.
 * Any exception is logged and yields an empty Categories instead of an error.
 */
package app.news.parser;

import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;

public class TienPhongParser implements CategoryParser {


    @Override
    public Observable<Categories> parseCategories(final Categories categories, final Brand brand) {
        return Observable.fromCallable(() -> {
            try {
                final Element doc = Jsoup.parse(Jsoup.connect(categories.getUrl())
                        .method(Connection.Method.GET)
                        .execute()
                        .body());
                final ArrayList<Article> articles = new ArrayList<>();
                // The feed is read with Jsoup's HTML parser, and each item element becomes at most
                // one Article.
                ArrayList<Element> rssList = doc.select("item");
                final int sizeRss = rssList.size();
                for (int i = 0; i < sizeRss; i++) {
                    final Article article = new Article();
                    final Element element = rssList.get(i);
                    article.setTitle(element.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                    // The item's text, which carries the description markup, is parsed again as
                    // HTML so its first anchor can be queried.
                    final Element elementLink = Jsoup.parse(element.select("item").text());
                    // A first anchor without an img gives an empty thumbnail.
                    if (elementLink.select("a").size() > 0) {
                        article.setUrl(elementLink.select("a").get(0).attr("href"));
                        // The thumbnail is that anchor's img src with every /80x80 segment
                        // removed; for example, .../80x80/a.jpg becomes .../a.jpg.
                        article.setDescription(elementLink.select("a").get(0)
                                .select("img").attr("src").replace("/80x80", ""));
                    }
                    article.setBrand(brand);
                    // Items without an anchor, or with an empty href, have no URL and are dropped.
                    if (!TextUtils.isEmpty(article.getUrl())) {
                        articles.add(article);
                    }
                }
                categories.setArticles(articles);

                return categories;
            } catch (Exception e) {
                // Any exception, a network failure included, is logged, and an empty Categories is
                // returned in place of the filled one.
                AppUtils.logDebug("Parse ", "TienPhong  " + e.getMessage());
                return new Categories();
            }

        });
    }
}
