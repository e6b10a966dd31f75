/*
 * Fetches an RSS feed inside an Observable that runs on subscription. Each item with a link
 * becomes an Article carrying its title, an https link, a thumbnail and the brand. Any exception
 * is logged and yields an empty Categories instead of an error.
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

public class BaoPhapLuatParser implements CategoryParser {


    @Override
    public Observable<Categories> parseCategories(final Categories categories, final Brand brand) {
        return Observable.fromCallable(() -> {
            try {
                final Element doc = Jsoup.parse(Jsoup.connect(categories.getUrl())
                        .method(Connection.Method.GET)
                        .execute()
                        .body());
                // The feed is read with Jsoup's HTML parser, and each item element becomes at most
                // one Article.
                ArrayList<Element> rssList = doc.select("item");
                final int sizeRss = rssList.size();
                final ArrayList<Article> articles = new ArrayList<>();
                for (int i = 0; i < sizeRss; i++) {
                    final Article article = new Article();
                    final Element element = rssList.get(i);
                    article.setTitle(element.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                    // The item's text, which carries the description markup, is parsed again as
                    // HTML so its first anchor can be queried.
                    final Element elementLink = Jsoup.parse(element.select("item").text());
                    // A first anchor without an img gives an empty thumbnail.
                    if (elementLink.select("a").size() > 0) {
                        String url = elementLink.select("a").get(0).attr("href");
                        // A URL containing no "https" has every "http" turned into "https", so a
                        // link starting with http: ends up starting with https:. An empty URL
                        // stays empty, and that item is dropped below.
                        if (!url.contains("https")) {
                            url = url.replace("http", "https");
                        }
                        article.setUrl(url);
                        // The thumbnail URL is kept with every /w80 segment removed.
                        article.setDescription(elementLink.select("a").get(0)
                                .select("img").attr("src").replace("/w80", ""));
                    }
                    article.setBrand(brand);
                    if (!TextUtils.isEmpty(article.getUrl())) {
                        articles.add(article);
                    }
                }
                categories.setArticles(articles);

                return categories;
            } catch (Exception e) {
                AppUtils.logDebug("Parse ", "Baophapluat  " + e.getMessage());
                return new Categories();
            }

        });
    }
}
