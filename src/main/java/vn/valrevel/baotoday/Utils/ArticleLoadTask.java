/*
 * Downloads and parses one article page on a background thread with Jsoup. The resulting Document,
 * or null, is then delivered to an ArticleCallback on the main thread. The Activity is held
 * through a WeakReference, so a pending download does not keep it from being collected.
 */
package vn.valrevel.baotoday.Utils;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import vn.valrevel.baotoday.Utils.base.ArticleCallback;
import vn.valrevel.baotoday.model.Article;

public class ArticleLoadTask extends AsyncTask<Article, Void, Document> {

    private WeakReference <Activity> activityRef;
    private ArticleCallback callback;

    public ArticleLoadTask(Activity activity, ArticleCallback articleCallback) {
        activityRef = new WeakReference<>(activity);
        callback = articleCallback;
    }


    @Override
    protected Document doInBackground(Article... articles) {


        Document doc = null;
        try {
            // Only the first Article passed to execute is fetched. An IOException leaves doc null.
            doc = Jsoup.connect(articles[0].getUrl()).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return doc;
    }

    @Override
    protected void onPostExecute(Document document) {
        super.onPostExecute(document);
        Activity activity = activityRef.get();

        // The callback runs on every path. It gets the Document only if the Activity still exists
        // and the download succeeded, and null otherwise.
        if (activity != null) {
            if (document != null)
                callback.onDocumentLoaded(document);
            else callback.onDocumentLoaded(null);
        } else callback.onDocumentLoaded(null);
    }
}
