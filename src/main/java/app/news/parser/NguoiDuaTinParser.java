/*
 * Fills a category with articles from its feed when the Observable is subscribed. Each item's guid
 * text becomes the article URL, and the first image in its description becomes the thumbnail after
 * its size segment is removed. Items without a URL are skipped, and the list replaces source's
 * articles even when empty. Any exception is logged and gives an empty Categories instead.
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

public class NguoiDuaTinParser implements CategoryParser {

    @Override
    public Observable<Categories> parseCategories(final Categories source, final Brand brand) {
        return Observable.fromCallable(new Callable<Categories>() {
                         @Override
                         public Categories call() throws Exception {
                             try {
                                 Document document = Jsoup.parse(Jsoup.connect(source.getUrl()).method(Connection.Method.GET).execute().body());
                                 Elements itemTags = document.select("item");
                                 ArrayList<Article> articles = new ArrayList<>();
                                 int size = itemTags.size();
                                 for (int i = 0; i < size; i++) {
                                     Article article = new Article();
                                     Element eElement = itemTags.get(i);
                                     article.setTitle(eElement.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                                     String tagItem = eElement.select("item").text();
                                     // An item without a guid gets no URL and is dropped further
                                     // down.
                                     if (eElement.select("guid").size() > 0) {
                                         article.setUrl(eElement.select("guid").text());
                                     }
                                     Document descriptionDoc = Jsoup.parse(tagItem);
                                     if (descriptionDoc != null) {
                                         if (descriptionDoc.select("img").size() > 0) {
                                             // attr on Elements reads the first matched img that
                                             // has a src; removing "/80x80" turns
                                             // ".../80x80/a.jpg" into ".../a.jpg".
                                             article.setDescription(descriptionDoc.select("img").attr("src").replace("/80x80", ""));
                                         }
                                     }
                                     article.setBrand(brand);
                                     if (!TextUtils.isEmpty(article.getUrl())) {
                                         articles.add(article);
                                     }
                                 }
                                 // The same source object is returned with its article list
                                 // replaced, even when no item had a guid.
                                 source.setArticles(articles);
                                 return source;
                             } catch (Exception e) {
                                 // Logging and returning an empty Categories keeps the error from
                                 // reaching subscribers.
                                 AppUtils.logDebug("Parse ", "Nguoiduatin" + "  " + e.getMessage());
                                 return new Categories();
                             }
                         }
                     }
        );


    }
}
