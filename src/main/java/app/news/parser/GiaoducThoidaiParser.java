/*
 * Downloads a category feed with a GET and maps each item to an Article. The title comes from the
 * item's title, and both the URL and the thumbnail come from the first link in the item's
 * description markup. It runs lazily inside Observable.fromCallable, writes the list into the
 * given Categories and emits it. If anything in the try throws, it is logged and an empty
 * Categories is emitted instead.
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

public class GiaoducThoidaiParser implements CategoryParser {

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
          // select matches the item itself, so the item's full text is reparsed and any markup
          // carried as text turns into selectable elements.
          Document descriptionDoc = Jsoup.parse(element.select("item").text());
          if (descriptionDoc.select("a").size() > 0) {
            article.setUrl(descriptionDoc.select("a").get(0).attr("href"));
            // Removes the width query, so "a.jpg?width=80" becomes "a.jpg". A first link with no
            // img gives an empty thumbnail.
            article.setDescription(descriptionDoc.select("a").get(0).select("img").attr("src").replace("?width=80", ""));
          }
          article.setBrand(brand);
          // Items whose description has no link carry no URL and are skipped.
          if (!TextUtils.isEmpty(article.getUrl())) {
            articles.add(article);
          }
        }
        categories.setArticles(articles);
        return categories;
      } catch (Exception e) {
        AppUtils.logDebug("Parse ", "Giaoducthoidai  " + e.getMessage());
        return new Categories();
      }
    });
  }
}
