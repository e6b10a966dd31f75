/*
 * Turns one brand's RSS feed into a Categories whose descriptions hold the first image address of
 * each item, and renders an article page into a standalone HTML document. The feed side stands
 * alone. The page side runs loadArticle, then ArticleLoadTask, then onDocumentLoaded, then
 * renderArticle, and reports through the ResultCallback given to the two-argument constructor.
 * Unlike HaiSaoParser, it reads every item with no cap and no explicit timeout, keeps the
 * content_detail wrapper in the output, and places the page's h1 and intro ahead of the body.
 */
package app.news.parser;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import vn.valrevel.baotoday.Utils.ResultCallback;
import vn.valrevel.baotoday.Utils.base.ArticleCallback;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.Utils.ArticleLoadTask;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;

/**
 * Parses this brand's RSS feeds and renders its article pages from the content_detail div.
 */
public class PhuNuTodayParser extends HtmlDetailBase implements ArticleCallback, CategoryParser {
    /**
     * renderArticle never adds to this map. It holds only what setMediaMap supplies, or else stays
     * empty.
     */
    private HashMap<String, String> mediaMap = new HashMap<>();
    private ResultCallback callback;
    /**
     * Used until loadArticle finds preferences; it sets no colours.
     */
    private String bodyTag = "<body text=\"\">";
    private Activity activity;


    /**
     * Leaves activity and callback null, so only parseCategories works with this constructor.
     */
    public PhuNuTodayParser() {
    }

    @Override
    public Observable<Categories> parseCategories(final Categories source, final Brand brand) {
        // The work runs only on subscription, and all exceptions are caught inside, so exactly one
        // Categories is always emitted.
        return Observable.fromCallable(new Callable<Categories>() {
                         @Override
                         public Categories call() throws Exception {
                             try {
                                 // No timeout is set here, so jsoup's default connection timeout
                                 // applies.
                                 Document document = Jsoup.parse(Jsoup.connect(source.getUrl()).method(Connection.Method.GET).execute().body());
                                 Elements items = document.select("item");
                                 ArrayList<Article> articles = new ArrayList<>();
                                 int size = items.size();
                                 // Every item is read, so a feed of 80 items can yield up to 80
                                 // articles.
                                 for (int i = 0; i < size; i++) {
                                     Article article = new Article();
                                     Element eElement = items.get(i);
                                     // Html.fromHtml decodes the item's markup to text, leaving
                                     // the description HTML as text that jsoup then parses to find
                                     // an img.
                                     Document descriptionDoc = Jsoup.parse(Html.fromHtml(eElement.toString()).toString());
                                     article.setTitle(eElement.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                                     article.setUrl(AppUtils.extractLinkUrl(eElement));
                                     if (descriptionDoc != null) {
                                         if (descriptionDoc.select("img") != null) {
                                             // Takes the src of the first img that has one, or an
                                             // empty string when none does.
                                             article.setDescription(descriptionDoc.select("img").attr("src"));
                                         }
                                     }
                                     article.setBrand(brand);
                                     // Items without a link are dropped before the five-article
                                     // threshold below is checked. For example, 7 items with 3
                                     // missing links leave 4 articles, so source keeps its old
                                     // list.
                                     if (!TextUtils.isEmpty(article.getUrl())) {
                                         articles.add(article);
                                     }
                                 }
                                 // With fewer than five usable articles, source keeps its previous
                                 // article list.
                                 if (articles.size() >= 5) {
                                     source.setArticles(articles);
                                 }
                                 // source is returned whether or not its list was replaced, so the
                                 // result alone does not show which happened.
                                 return source;
                             } catch (Exception e) {
                                 AppUtils.logDebug("Parse ", "Giaoduc" + "  " + e.getMessage());
                                 return new Categories();
                             }
                         }
                     }
        );
    }

    @Override
    public void onDocumentLoaded(Document doc) {
        if (doc != null) {
            renderArticle(doc);
        } else {
            callback.onError();
        }

    }

    private void renderArticle(Document doc) {
        // This selection sits outside the try. A page with no div whose id attribute equals
        // content_detail goes straight to onError.
        if (doc.select("div[id=content_detail]").size() > 0) {
            try {
                // These are live nodes of doc, so the cleanup below also changes doc.
                Elements elements = doc.select("div[id=content_detail]");
                if (elements.select("a").size() > 0) {
                    elements.select("a").select("[href]").removeAttr("href");
                }

                // Title and intro are taken from the whole document before any cleanup, and they
                // are placed ahead of the body.
                String title = doc.select("h1").outerHtml();
                // "intro" selects elements by that tag name; on a page with none, outerHtml of the
                // empty list is "" and nothing is added. The h1 selection covers the whole page,
                // so an h1 inside content_detail appears both here and in the body.
                String intro = doc.select("intro").outerHtml();
                if (elements.select("div[class=adv]").size() > 0) {
                    // These removals happen only when the whole class attribute matches the given
                    // string.
                    elements.select("div[class=adv]").remove();
                }
                if (elements.select("div[class=list_suggest_desk hide_print]").size() > 0) {
                    elements.select("div[class=list_suggest_desk hide_print]").remove();
                }

                if (elements.select("img").size() > 0) {
                    // The original src is cleared first, so renaming data-src below cannot leave
                    // an img with two src attributes. That rename works on serialized text, so
                    // every occurrence changes, including inside longer names such as data-srcset.
                    elements.select("img").removeAttr("src");

                    if (elements.select("figcaption").size() > 0) {
                        // Caption h2 headings are renamed to h5 and keep their content.
                        elements.select("figcaption").select("h2").tagName("h5");
                    }

                }

                // lazy-loaded images keep their real address in data-src
                String content = title + intro + elements.toString().replace("data-src", "src") + " <br/> <p> Theo phụ nữ today</p>";

                // Wraps the title, intro, body and fixed source line with the shared head style
                // and the current bodyTag.
                if (!TextUtils.isEmpty(content)) {
                    String head = getHeadStyle();
                    callback.onSuccess("<html>" + head + bodyTag + content + "</body> </html>");
                } else {
                    callback.onError();
                }

            } catch (Exception e) {
                // An exception thrown by callback.onSuccess is also caught here, and onError is
                // called after it.
                AppUtils.logThrowable(e);
                callback.onError();
            }

        } else {
            callback.onError();
        }
    }


    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, String> getMediaMap() {
        return mediaMap;
    }

    public void loadArticle(Article article) {
        // When getPreferences returns null, the earlier or default bodyTag is reused.
        if (getPreferences() != null) {
            boolean isNightMode = getPreferences().getBoolean("PREFERENCE_NIGHT_MODE", false);
            String background = isNightMode ? "#202828" : "#fff";
            String text = isNightMode ? "#fff" : "#000";
            // Uses the same night and day colours as the other parsers. bodyTag must be set before
            // loading because renderArticle reads it.
            bodyTag = "<body bgcolor=\"" + background + "\" + text= \" " + text + "\">";
        }
        // This object is the ArticleCallback, so the loaded page returns through onDocumentLoaded.
        new ArticleLoadTask(activity, this).execute(article);
    }

    public void setMediaMap(HashMap<String, String> mediaMap) {
        this.mediaMap = mediaMap;
    }

    public PhuNuTodayParser(Activity activity, ResultCallback callback) {

        this.activity = activity;
        this.callback = callback;
    }
}
