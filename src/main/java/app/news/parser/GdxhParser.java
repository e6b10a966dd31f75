/*
 * Downloads a category feed with a GET and maps each item to an Article, taking the title from the
 * item title, the URL from guid and the thumbnail from the first img found in the item's text. It
 * runs lazily in Observable.fromCallable, fills the given Categories in place and emits it. If
 * anything in the try throws, it is logged and an empty Categories is emitted instead.
 */
package app.news.parser;

import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;

public class GdxhParser implements CategoryParser {
  @Override
  public Observable<Categories> parseCategories(Categories categories, Brand brand) {
    return Observable.fromCallable(() -> {
      try {
        Connection conn;
        Connection.Response res;
        Document document;
        conn = Jsoup.connect(categories.getUrl());
        conn.validateTLSCertificates(true);
        conn.method(Connection.Method.GET);
        res = conn.execute();
        document = Jsoup.parse(res.body());
        ArrayList<Article> articles = new ArrayList<>();
        ArrayList<Element> listItem = document.select("item");
        int size = listItem.size();
        for (int i = 0; i < size; i++) {
          Element element = listItem.get(i);
          Article article = new Article();
          article.setTitle(element.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
          // select includes the element itself, so this is the whole item's text. Markup carried
          // there as text becomes elements when reparsed below.
          String des = element.select("item").text();
          if (element.select("guid").size() > 0) {
            article.setUrl(element.select("guid").text());
          }
          Document doc = Jsoup.parse(des);
          if (doc != null && doc.select("img").size() > 0) {
            article.setDescription(doc.select("img").attr("src"));
          }
          article.setBrand(brand);
          // Items without a guid have no URL and are dropped.
          if (!TextUtils.isEmpty(article.getUrl())) {
            articles.add(article);
          }
        }
        categories.setArticles(articles);
        return categories;
      } catch (Exception e) {
        AppUtils.logDebug("Parse ", "Gdxh  " + e.getMessage());
        return new Categories();
      }
    });
  }
}
