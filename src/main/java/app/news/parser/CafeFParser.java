/*
 * Reads one news site's feed into the article list of a category, running lazily inside an
 * Observable on subscription. Each feed item's text is reparsed as HTML: the first anchor supplies
 * the article URL and its image supplies the description field. Items without a URL are dropped.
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

public class CafeFParser implements CategoryParser {

    @Override
    public Observable<Categories> parseCategories(Categories categories, Brand b) {
        return Observable.fromCallable(() -> {
            try {
                Element xml = Jsoup.parse(Jsoup.connect(categories.getUrl())
                        .validateTLSCertificates(true)
                        .method(Connection.Method.GET).execute().body());
                ArrayList<Article> articles = new ArrayList<>();
                ArrayList<Element> items = xml.select("item");
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    Article a = new Article();
                    Element e = items.get(i);
                    a.setTitle(e.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                    // Selecting item on the item also matches the item itself, so its whole text,
                    // including markup carried as text, is reparsed to expose the anchor.
                    Element d = Jsoup.parse(e.select("item").text());
                    if (d.select("a").size() > 0) {
                        a.setUrl(d.select("a").get(0).attr("href"));
                        // Removes the zoom/100_62/ path segment from the image src before storing
                        // it.
                        a.setDescription(d.select("a").get(0).select("img").attr("src").replace("zoom/100_62/", ""));
                    }
                    a.setBrand(b);
                    if (!TextUtils.isEmpty(a.getUrl())) {
                        articles.add(a);
                    }
                }
                categories.setArticles(articles);
                return categories;
            } catch (Exception e) {
                AppUtils.logDebug("Parse ", "Cafef  " + e.getMessage());
                return new Categories();
            }
        });
    }

}
