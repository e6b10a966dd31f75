/*
 * Fills a category with articles from its feed when the Observable is subscribed. It logs the
 * category id, downloads and parses the feed, and builds one Article per item from the title and
 * from the first link and image in the item's description. Items without a URL are skipped, and
 * the resulting list replaces source's articles even when it is empty. Only I/O failures are
 * caught, and they yield an empty Categories.
 */
package app.news.parser;

import android.text.TextUtils;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;

public class NgoisaoParser implements CategoryParser {
    @Override
    public Observable<Categories> parseCategories(final Categories source, final Brand brand) {
        return Observable.fromCallable(new Callable<Categories>() {
                         @Override
                         public Categories call() throws Exception {
                             try {
                                 Document doc;

                                 // Logged before the request, so each subscription is traced with
                                 // its category id whether or not the fetch succeeds.
                                 AppUtils.logDebug("RX", "Load " + source.getId());
                                 ArrayList<Article> articles = new ArrayList<>();
                                 doc = Jsoup.parse(Jsoup.connect(source.getUrl()).method(Connection.Method.GET).execute().body());
                                 if (doc != null) {
                                     Elements items = doc.select("item");
                                     int size = items.size();
                                     for (int i = 0; i < size; i++) {
                                         Article article = new Article();
                                         Element eElement = items.get(i);
                                         article.setTitle(eElement.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                                         // The item's text, which holds the description markup, is
                                         // parsed as a separate document to reach the first link.
                                         Document descriptionDoc = Jsoup.parse(eElement.select("item").text());
                                         if (descriptionDoc.select("a").size() > 0) {
                                             article.setUrl(descriptionDoc.select("a").get(0).attr("href"));
                                             // An item whose first link has no img gets an
                                             // empty thumbnail. Only IOException is caught below,
                                             // so any runtime error leaves call() instead of
                                             // yielding an empty Categories.
                                             article.setDescription(descriptionDoc.select("a").get(0).select("img").attr("src"));

                                         }
                                         article.setBrand(brand);
                                         if (!TextUtils.isEmpty(article.getUrl())) {
                                             articles.add(article);
                                         }
                                     }
                                     // An empty list still replaces any articles source held
                                     // before.
                                     source.setArticles(articles);
                                 }

                                 // The same source instance is returned, so callers also see its
                                 // list changed in place.
                                 return source;

                             } catch (IOException e) {
                                 AppUtils.logDebug("Parse ", "Ngoisao" + "  " + e.getMessage());
                                 return new Categories();
                             }
                         }
                     }
        );
    }
}
