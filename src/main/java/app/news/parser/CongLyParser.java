/*
 * Downloads one category's feed with a GET and turns each item element into an Article, taking the
 * title from the item's title and the URL and thumbnail from the first link inside the item's HTML
 * text. The work runs in Observable.fromCallable, so nothing is fetched until subscription. The
 * passed Categories is filled in place and emitted. If anything inside the try throws, it is
 * logged and a new Categories is emitted in place of an error.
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

public class CongLyParser implements CategoryParser {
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
					// Reparsing the item text turns markup carried as plain text into elements
					// that can be selected.
					Document doc = Jsoup.parse(element.text().replace("<![CDATA[", "").replace("]]>", ""));
					if (doc.select("a").size() > 0) {
						// The first link supplies both the URL and, from its first img, the
						// thumbnail. A link with no img gives an empty thumbnail.
						article.setUrl(doc.select("a").get(0).attr("href"));
						article.setDescription(doc.select("a").get(0).select("img").attr("src"));
					}
					article.setBrand(brand);
					// Items with no link have no URL and are dropped.
					if (!TextUtils.isEmpty(article.getUrl())) {
						articles.add(article);
					}

				}
				categories.setArticles(articles);
				return categories;
			} catch (Exception e) {
				AppUtils.logDebug("Parse ", "Congly  " + e.getMessage());
				return new Categories();
			}
		});
	}
}
