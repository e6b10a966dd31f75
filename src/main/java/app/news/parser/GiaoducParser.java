/*
 * Scrapes a category's HTML listing. Each story article element becomes an Article, with its h2
 * text as the title, the first link's href as the URL and an image URL rebuilt on a fixed image
 * host. It runs lazily in Observable.fromCallable and emits the given Categories, or a fresh one
 * if anything in the try throws.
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

public class GiaoducParser implements CategoryParser {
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
        ArrayList<org.jsoup.nodes.Element> listItem = document.select("article[class=story]");
        int size = listItem.size();
        for (int i = 0; i < size; i++) {
          org.jsoup.nodes.Element element = listItem.get(i);
          Article article = new Article();
          if (!TextUtils.isEmpty(element.select("h2").text())) {
            article.setTitle(element.select("h2").text());
          }
          if (!TextUtils.isEmpty(element.select("a").attr("href"))) {
            article.setUrl(element.select("a").attr("href"));
          }
          if (element.select("img").size() > 0) {
            String img = element.select("img").attr("src");
            // Everything before "/Uploaded" is cut and the image host prepended, so
            // "/thumb/Uploaded/a.jpg" becomes the host plus "/Uploaded/a.jpg". An src without that
            // segment leaves no thumbnail.
            if (!TextUtils.isEmpty(img) && img.indexOf("/Uploaded") >= 0)
              article.setDescription("https://img.giaoduc.net.vn" + img.substring(img.indexOf("/Uploaded")));
          }
          article.setBrand(brand);
          if (!TextUtils.isEmpty(article.getUrl())) {
            articles.add(article);
          }
        }
        // Five or fewer stories leave the Categories' earlier article list untouched instead of
        // replacing it, so a page yielding exactly 5 changes nothing.
        if (articles.size() > 5) {
          categories.setArticles(articles);
        }
        return categories;
      } catch (Exception e) {
        AppUtils.logDebug("Parse ", "Giaoduc  " + e.getMessage());
        return new Categories();
      }
    });
  }
}
