/*
 * Builds a category's article list from its feed when the Observable is subscribed. Each item
 * becomes an Article with its title, the first link as URL and that link's image as thumbnail, and
 * only items with a URL are kept. The list is applied only when at least five articles remain;
 * with fewer, source returns with whatever list it had. Any exception is logged and yields an
 * empty Categories.
 */
package app.news.parser;

import android.text.TextUtils;

import io.reactivex.Observable;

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

public class KhoahocPhoThongParser implements CategoryParser {

    @Override
    public Observable<Categories> parseCategories(final Categories source, final Brand brand) {
        return Observable.fromCallable(new Callable<Categories>() {
            @Override
            public Categories call() throws Exception {
                try {
                    Document document = Jsoup.parse(Jsoup.connect(source.getUrl()).method(Connection.Method.GET).execute().body());
                    Elements items = document.select("item");
                    ArrayList<Article> articles = new ArrayList<>();
                    int size = items.size();
                    for (int i = 0; i < size; i++) {
                        Article article = new Article();
                        Element eElement = items.get(i);
                        // CDATA markers left in the title text are stripped.
                        article.setTitle(eElement.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                        Document descriptionDoc = Jsoup.parse(eElement.select("item").text());
                        // Each item's description HTML is parsed again. The first link gives the
                        // URL and its first img gives the thumbnail; an item without that img
                        // gets an empty one.
                        if (descriptionDoc.select("a").size() > 0) {
                            article.setUrl(descriptionDoc.select("a").get(0).attr("href"));
                            article.setDescription(descriptionDoc.select("a").get(0).select("img").attr("src"));
                        }
                        article.setBrand(brand);
                        if (!TextUtils.isEmpty(article.getUrl())) {
                            articles.add(article);
                        }
                    }
                    // Example: four usable items leave source's earlier articles untouched, while
                    // five replace them.
                    if (articles.size() >= 5) {
                        source.setArticles(articles);
                    }
                    return source;
                } catch (Exception e) {
                    AppUtils.logDebug("Parse ", "Khoahocphothong" + "  " + e.getMessage());
                    // Failures become an empty Categories, so subscribers never see an error from
                    // the network or from parsing.
                    return new Categories();
                }
            }
        });
    }
}
