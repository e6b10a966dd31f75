/*
 * Creates the AsyncTasks that load one article into a WebView and load one category's articles
 * from a URL into the category list and its adapter.
 */
package app.news.parser;

import android.os.AsyncTask;
import android.webkit.WebView;

import java.util.ArrayList;

import vn.valrevel.baotoday.adapter.Adapter_Categories;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;

public interface TaskFactory {
    AsyncTask newWebTask(WebView webView, Article article);
    AsyncTask newCategoryTask(String url, int pos, ArrayList<Categories> categories, Adapter_Categories adapterNews, Brand brand);
}
