/*
 * Fetches an RSS feed inside an Observable that runs on subscription. Each item with a URL becomes
 * an Article carrying its title, link, thumbnail and brand. Any exception is logged and yields an
 * empty Categories.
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

public class Thethao247Parser implements CategoryParser {


    @Override
    public Observable<Categories> parseCategories(final Categories categories, final Brand brand) {
        return Observable.fromCallable(() -> {
            try {
                final Element doc = Jsoup.parse(Jsoup.connect(categories.getUrl())
                        .method(Connection.Method.GET)
                        .execute()
                        .body());
                final ArrayList<Article> articles = new ArrayList<>();
                // Each item element becomes at most one Article.
                ArrayList<Element> rssList = doc.select("item");
                final int sizeRss = rssList.size();
                for (int i = 0; i < sizeRss; i++) {
                    Article article = new Article();
                    Element element = rssList.get(i);
                    article.setTitle(element.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                    // The item's text, which carries the description markup, is parsed again as
                    // HTML so its images can be queried.
                    final Element elementLink = Jsoup.parse(element.select("item").text());
                    // The link comes from AppUtils.extractLinkUrl on the item itself, not from the
                    // description markup.
                    article.setUrl(AppUtils.extractLinkUrl(element));
                    // Only items whose description holds an img get a thumbnail: the first img's
                    // src with every /resize_100x64 removed.
                    if (elementLink.select("img").size() > 0) {
                        article.setDescription(elementLink.select("img").attr("src").replace("/resize_100x64", ""));
                    }
                    article.setBrand(brand);
                    // Items without a URL are dropped from the list.
                    if (!TextUtils.isEmpty(article.getUrl())) {
                        articles.add(article);
                    }

                }
                categories.setArticles(articles);

                return categories;
            } catch (Exception e) {
                AppUtils.logDebug("Parse ", "Thethao247  " + e.getMessage());
                return new Categories();
            }

        });
    }
}
