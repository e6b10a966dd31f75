/*
 * Downloads an RSS feed for one category and turns its items into Article objects tagged with the
 * given brand. parseCategories returns a deferred Observable, so the GET request and parsing run
 * only on subscription, on the subscriber's scheduler. The feed is read with jsoup's HTML parser;
 * each item yields a title, a link from guid and an image URL, and items without a link are
 * dropped.
 */
package app.news.parser;

import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;

public class RssFeedLoader implements CategoryParser {

    @Override
    public Observable<Categories> parseCategories(Categories categories, Brand brand) {

        return Observable.fromCallable(() -> {
            try {
                Connection connection = Jsoup.connect(categories.getUrl()).method(Connection.Method.GET);
                Connection.Response response = connection.execute();
                String htmlPage = response.body();
                Document doc = Jsoup.parse(htmlPage);
                ArrayList<Article> articles = new ArrayList<>();
                Elements items = doc.select("item");
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    Article article = new Article();
                    Element element = items.get(i);
                    String title = element.select("title").text();
                    // Any CDATA markers left in the title text are cut out.
                    title = title.replace("<![CDATA[", "");
                    title = title.replace("]]>", "");
                    article.setTitle(title);
                    // select on an element includes the element itself, so this is the text of the
                    // whole item; image markup inside it is found by parsing it again below.
                    String html = element.select("item").text();
                    if (element.select("guid").size() > 0) {
                        String link = element.select("guid").text();
                        article.setUrl(link);
                    }
                    // the first image in the item's markup is used as the description
                    Document descriptionDoc = Jsoup.parse(html);
                    if (descriptionDoc != null && descriptionDoc.select("img").size() > 0) {
                        String imageUrl = descriptionDoc.select("img").attr("src");
                        article.setDescription(imageUrl);
                    }
                    article.setBrand(brand);
                    // An item without a guid has no URL and is skipped.
                    if (!TextUtils.isEmpty(article.getUrl())) {
                        articles.add(article);
                    }
                }
                categories.setArticles(articles);
                return categories;
            } catch (Exception e) {
                // Every failure, network errors included, is logged and returns a fresh empty
                // Categories, so subscribers receive a normal value instead of onError.
                AppUtils.logDebug("Parse ", "Plhcm  " + e.getMessage());
                return new Categories();
            }
        });

    }
}
