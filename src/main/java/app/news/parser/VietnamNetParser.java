/*
 * Reads one news site's feed into the article list of a category, lazily inside an Observable.
 * Unlike the link-based feed parsers, the article URL comes from each item's guid, forced to
 * https, and the description field takes an image src from the item's reparsed text. Items without
 * a URL are dropped, and any exception yields an empty Categories.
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

public class VietnamNetParser implements CategoryParser {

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
                    // Reparsing the item's own text exposes markup carried as text, which is where
                    // the images are looked up.
                    Element d = Jsoup.parse(e.select("item").text());
                    if (e.select("guid").size() > 0) {
                        // Only a leading http: is replaced, so a guid that already starts with
                        // https: is kept as is.
                        a.setUrl(e.select("guid").get(0).text().replaceFirst("^http:", "https:"));
                    }
                    Elements img = d.select("img");
                    // With two or more images the second is used, otherwise the first; with none,
                    // attr yields an empty string. The ?w=220 query is then stripped.
                    if (img.size() > 1) {
                        a.setDescription(img.get(1).attr("src").replace("?w=220", ""));
                    } else {
                        a.setDescription(img.attr("src").replace("?w=220", ""));
                    }
                    a.setBrand(b);
                    if (!TextUtils.isEmpty(a.getUrl())) {
                        articles.add(a);
                    }
                }
                categories.setArticles(articles);
                return categories;
            } catch (Exception e) {
                AppUtils.logDebug("Parse ", "Vietnamnet  " + e.getMessage());
                return new Categories();
            }
        });
    }

}
