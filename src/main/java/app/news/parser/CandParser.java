/*
 * Builds article lists from one news site's feed and turns its article pages into minimal HTML.
 * parseCategories reparses each feed item's text and takes the first link as the URL and its image
 * as the description. For detail pages, openArticle sets body colours from night mode and starts
 * ArticleLoadTask with this object as callback. onDocumentLoaded then keeps only the header and
 * links blocks of the box-widget container and sends the page to listener.
 */
package app.news.parser;

import android.app.Activity;
import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import vn.valrevel.baotoday.Utils.ArticleLoadTask;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.Utils.ResultCallback;
import vn.valrevel.baotoday.Utils.base.ArticleCallback;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;

public class CandParser extends HtmlDetailBase implements ArticleCallback, CategoryParser {
    private Activity activity;
    private ResultCallback listener;
    private StringBuilder output;
    private Elements contentElements;
    /**
     * Never written in this class; it is only exposed through the getter and setter.
     */
    private HashMap<String, String> mediaMap = new HashMap<>();
    /**
     * Replaced by openArticle when preferences exist.
     */
    private String bodyStart = "<body text=\"\">";


    public CandParser() {
    }

    /**
     * Only this constructor sets listener, and onDocumentLoaded needs it for every outcome.
     */
    public CandParser(Activity activity, ResultCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }


    private void processContent(Document document) {
        // Pages without a box-widget block produce no output and report onError.
        if (document.select("div[class=box-widget]").size() > 0) {
            // All matching box-widget divs are kept; the header below is taken from the first
            // match only.
            contentElements = document.select("div[class=box-widget]");
            try {
                if (contentElements.select("a").size() > 0) {
                    // Strips href from every anchor in the container, so links in the rendered
                    // page go nowhere.
                    contentElements.select("a").select("[href]").removeAttr("href");
                }
                if (contentElements != null) {
                    if (contentElements.select("div[align=center]").size() > 0) {
                        // Centered divs are removed before the header and links are copied, so
                        // they appear inside neither block.
                        contentElements.select("div[align=center]").remove();
                    }
                    output = new StringBuilder()
                            .append("<html>")
                            .append(getHeadStyle()).append(bodyStart);
                    if (contentElements.select("div[class=header]").size() > 0) {
                        // Only the first header block is appended; nothing else from the
                        // container's body is copied into the output.
                        output.append(contentElements.select("div[class=header]").get(0));
                    }
                    if (contentElements.select("div[id=links]").size() > 0) {
                        // Every links block is appended after the header, in document order. If
                        // neither block exists, the page is just head and an empty body and still
                        // goes to onSuccess.
                        output.append(contentElements.select("div[id=links]"));
                    }
                    output.append("</body> </html>");
                    listener.onSuccess(output.toString());
                }
            } catch (Exception e) {
                // Any failure while building is reported through onError and never rethrown.
                AppUtils.logThrowable(e);
                listener.onError();
            }
        } else {
            listener.onError();
        }
    }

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
                    // Reparsing the item's own text exposes markup carried as text; the first
                    // anchor then supplies URL and image.
                    Element d =Jsoup.parse(e.select("item").text());
                    if (d.select("a").size() > 0) {
                        a.setUrl(d.select("a").get(0).attr("href"));
                        a.setDescription(d.select("a").get(0).select("img").attr("src"));
                    }
                    a.setBrand(b);
                    // Items without a URL are dropped, so the list may be shorter than the feed or
                    // empty.
                    if (!TextUtils.isEmpty(a.getUrl())) {
                        articles.add(a);
                    }
                }
                categories.setArticles(articles);
                return categories;
            } catch (Exception e) {
                AppUtils.logDebug("Parse ", "Cand  " + e.getMessage());
                return new Categories();
            }
        });
    }

    @Override
    public void onDocumentLoaded(Document document) {
        // A null document from the load task is reported through onError without parsing.
        if (document != null) {
            processContent(document);
        } else {
            listener.onError();
        }

    }

    public HashMap<String, String> getMediaMap() {
        return mediaMap;
    }

    public void openArticle(Article article) {
        if (getPreferences() != null) {
            boolean nightMode = getPreferences().getBoolean("PREFERENCE_NIGHT_MODE", false);
            String bgColor = "#fff";
            String textColor = "#000";
            // Night mode gives a dark background with white text; otherwise the page is white with
            // black text.
            if (nightMode) {
                bgColor = "#202828";
                textColor = "#fff";
            }
            bodyStart = "<body bgcolor=\"" + bgColor + "\" + text= \" " + textColor + "\">";
        }
        // bodyStart is settled above before the task starts, so the page built from this load uses
        // the chosen colours.
        new ArticleLoadTask(activity, this).execute(article);
    }

    public void setMediaMap(HashMap<String, String> mediaMap) {
        this.mediaMap = mediaMap;
    }
}
