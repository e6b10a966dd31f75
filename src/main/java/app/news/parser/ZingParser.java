/*
 * Scrapes a category's HTML listing and turns at most the first 30 article elements into Articles.
 * The title falls back from the title paragraph to the summary paragraph. The first link's href is
 * made absolute. The thumbnail comes from the first image's src or, if that is empty, its
 * data-src. It runs lazily in Observable.fromCallable and fills and emits the given Categories. If
 * anything in the try throws, it is logged and an empty Categories is emitted.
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

public class ZingParser implements CategoryParser {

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
        ArrayList<Element> listItem = document.select("article");
        int size = listItem.size();
        // Caps the list, so a page with 45 articles yields 30.
        if (size > 30) size = 30;
        for (int i = 0; i < size; i++) {
          Element element = listItem.get(i);

          Article article = new Article();
          String title = element.select("p[class=title]").text();
          // An empty or missing title paragraph falls back to the summary text. If both are
          // missing, the title stays empty.
          if (title.isEmpty()) {
            title = element.select("p[class=article-summary]").text();
          }
          article.setTitle(title);
          if (element.select("a").size() > 0) {
            String url = element.select("a").attr("href");
            // Relative links get the site prefix, and protocol-relative ones "https:". For example
            // "abc.html" becomes the site root plus "abc.html".
            if (!url.startsWith("https://") && !url.startsWith("http://")) {
              url = (url.startsWith("//") ? "https:" : "https://news.zing.vn/") + url;
            }
            article.setUrl(url);
          }
          if (element.select("img").size() > 0) {
            String img = element.select("img").get(0).attr("src");
            if (TextUtils.isEmpty(img)) {
              // An empty src falls back to data-src. If both are empty, the thumbnail is empty.
              img = element.select("img").get(0).attr("data-src");
            }
            article.setDescription(img);
          }
          article.setBrand(brand);
          // Unlike the feed parsers, articles without a link are kept, with no URL.
          articles.add(article);
        }
        categories.setArticles(articles);
        return categories;
      } catch (Exception e) {
        AppUtils.logDebug("Parse ", "Zing  " + e.getMessage());
        return new Categories();
      }
    });
  }
}
