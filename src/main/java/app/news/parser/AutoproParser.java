/*
 * Reads a category's RSS feed into Article objects for one brand and emits the filled Categories
 * once, when subscribed. Jsoup fetches the feed and parses it as HTML. Each item's text is then
 * re-parsed so that its first anchor supplies the link and its img supplies a thumbnail URL, which
 * is kept in the description field. Only items with a non-empty URL are kept. Errors are logged
 * and turned into an empty Categories.
 */
package app.news.parser;

import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;

public class AutoproParser implements CategoryParser {

    @Override
    public Observable<Categories> parseCategories(Categories categories, Brand brand) {
        // Nothing is fetched until subscription, and the work runs on the subscribing thread.
        return Observable.fromCallable(() -> {
            try {
                Connection.Response response = Jsoup.connect(categories.getUrl())
                        .validateTLSCertificates(true)
                        .method(Connection.Method.GET)
                        .execute();
                Element doc = Jsoup.parse(response.body());

                ArrayList<Article> articles = new ArrayList<>();
                Elements nList = doc.select("item");
                int l = nList.size();
                for (int i = 0; i < l; i++) {
                    Article article = new Article();
                    Element ele = nList.get(i);
                    String title = ele.select("title").text().replace("<![CDATA[", "").replace("]]>", "");
                    article.setTitle(title);
                    // Because select includes ele, this is the text of the entire item. Parsing it
                    // turns markup that was stored as text into elements whose anchor can be
                    // found.
                    Element childElement = Jsoup.parse(ele.select("item").text());
                    if (childElement.select("a").size() > 0) {
                        article.setUrl(childElement.select("a").get(0).attr("href"));
                        // An anchor with no img gives an empty image URL. "thumb_w/100/" is
                        // removed from the image URL.
                        article.setDescription(childElement.select("a").get(0).select("img").attr("src")
                                .replace("thumb_w/100/", ""));
                    }
                    article.setBrand(brand);
                    // An item whose text held no anchor has no URL and is skipped.
                    if (!TextUtils.isEmpty(article.getUrl()))
                        articles.add(article);
                }
                categories.setArticles(articles);
            } catch (Exception e) {
                AppUtils.logDebug("Parse ", "Autopro  "+ e.getMessage());
                // Any exception ends parsing. The caller gets a new empty Categories rather than a
                // partial list or an error.
                return new Categories();
            }
            return categories;
        });

    }
}
