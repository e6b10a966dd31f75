/*
 * Downloads a category feed with a GET and maps each item to an Article, taking the title from the
 * item title, the URL from guid and the thumbnail from the url attribute of the first
 * media:content element. It runs lazily in Observable.fromCallable and fills and emits the given
 * Categories. If anything inside the try throws, it logs under a tag holding the category id and
 * emits an empty Categories.
 */
package app.news.parser;

import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;

public class VnplusParser implements CategoryParser {
  @Override
  public Observable<Categories> parseCategories(Categories categories, Brand brand) {
    return Observable.fromCallable(() -> {
      try {
        Connection conn;
        Connection.Response res;
        org.jsoup.nodes.Document document;
        conn = Jsoup.connect(categories.getUrl());
        conn.validateTLSCertificates(true);
        conn.method(Connection.Method.GET);
        res = conn.execute();
        document = Jsoup.parse(res.body());
        ArrayList<Article> articles = new ArrayList<>();
        ArrayList<org.jsoup.nodes.Element> listItem = document.select("item");
        int size = listItem.size();
        for (int i = 0; i < size; i++) {
          org.jsoup.nodes.Element element = listItem.get(i);
          Article article = new Article();
          article.setTitle(element.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
          if (element.select("guid").size() > 0) {
            article.setUrl(element.select("guid").text());
          }
          // The HTML parser keeps the namespaced name as a plain tag name, so getElementsByTag
          // looks it up by the full "media:content" string.
          if (element.getElementsByTag("media:content").size() > 0) {
            article.setDescription(element.getElementsByTag("media:content").get(0).attr("url"));
          }
          article.setBrand(brand);
          // Items without a guid have no URL and are left out.
          if (!TextUtils.isEmpty(article.getUrl())) {
            articles.add(article);
          }
        }
        categories.setArticles(articles);
        return categories;
      } catch (Exception e) {
        AppUtils.logDebug("Vnplus " + categories.getId(), e.getMessage());
        return new Categories();
      }
    });
  }
}
