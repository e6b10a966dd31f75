/*
 * Turns a HaiSao-style RSS feed into a Categories of up to 30 articles, and turns one loaded
 * article page into a self-contained HTML document. parseCategories stands alone and runs inside
 * an Observable; rendering needs the two-argument constructor. A detail page goes through four
 * steps in order: loadArticle sets bodyTag from the night-mode preference and starts
 * ArticleLoadTask with this object as its callback; onDocumentLoaded receives the page;
 * renderArticle trims the detail div and rebuilds its iframes and images; ResultCallback gets the
 * finished page or an error.
 */
package app.news.parser;

import android.app.Activity;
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
 * Parses HaiSao RSS category feeds and renders one article's detail page into a standalone
 * HTML string for the callback. Rendering state (contentElements, bodyTag, mediaMap) is kept in
 * fields that every call overwrites.
 */
public class HaiSaoParser extends HtmlDetailBase implements ArticleCallback, CategoryParser {
    /**
     * One entry is added for each rebuilt iframe. Nothing in this class removes entries, so the
     * map keeps growing across renders on the same instance.
     */
    private HashMap<String, String> mediaMap = new HashMap<>();
    /**
     * It holds only the page being assembled, until that page is passed to onSuccess.
     */
    private StringBuilder htmlBuilder;
    private ResultCallback callback;
    /**
     * Used when loadArticle finds no preferences; it sets no colours.
     */
    private String bodyTag = "<body text=\"\">";
    private Activity activity;
    /**
     * Holds the detail-content-main div, or an empty list, of the last rendered page. The cleanup
     * below edits these nodes in place, so doc itself changes too.
     */
    private Elements contentElements;


    /**
     * Leaves activity and callback null, so only parseCategories can be used; onDocumentLoaded and
     * renderArticle would throw when they reach the missing callback.
     */
    public HaiSaoParser() {
    }

    /**
     * The Callable fetches the feed with a 60 second timeout and reads at most the first 30 items.
     * Any exception is logged and answered with a new empty Categories, not the passed source.
     */
    @Override
    public Observable<Categories> parseCategories(final Categories source, final Brand brand) {
        // fromCallable defers the network fetch until subscription and runs it on whatever
        // scheduler the caller subscribes on. Every exception is caught inside, so the Observable
        // always emits exactly one Categories and never reports a parsing error.
        return Observable.fromCallable(new Callable<Categories>() {
                         @Override
                         public Categories call() throws Exception {
                             try {
                                 // The body is parsed with jsoup's HTML parser, not as XML, so
                                 // item, title and enclosure are found by tag name through CSS
                                 // selectors. The timeout argument is in milliseconds, so 60 *
                                 // 1000 is 60000 ms.
                                 Document document = Jsoup.parse(Jsoup.connect(source.getUrl()).method(Connection.Method.GET).timeout(60 * 1000).execute().body());
                                 Elements items = document.select("item");
                                 ArrayList<Article> articles = new ArrayList<>();
                                 int size = items.size();
                                 // A feed of 45 items yields at most the first 30; a feed of 12
                                 // yields at most 12.
                                 if (size > 30) {
                                     size = 30;
                                 }
                                 for (int i = 0; i < size; i++) {
                                     Article article = new Article();
                                     Element eElement = items.get(i);
                                     // RSS titles may arrive wrapped in CDATA markers; both
                                     // markers are stripped so only the text remains.
                                     article.setTitle(eElement.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                                     article.setUrl(AppUtils.extractLinkUrl(eElement));
                                     if (eElement.select("enclosure") != null) {
                                         // The enclosure address is stored as the description, so
                                         // the description holds an image URL here, not text. An
                                         // empty attribute leaves it unset.
                                         String enclosureUrl = eElement.select("enclosure").attr("url");
                                         if (!TextUtils.isEmpty(enclosureUrl)) {
                                             article.setDescription(enclosureUrl);
                                         }
                                     }
                                     article.setBrand(brand);
                                     // Items without a link are dropped, so the result may hold
                                     // fewer than size articles, or none.
                                     if (!TextUtils.isEmpty(article.getUrl())) {
                                         articles.add(article);
                                     }
                                 }
                                 // The passed source is changed in place and returned, so the
                                 // caller's own Categories object gets the new list. This replaces
                                 // any earlier list, even when the new one is empty.
                                 source.setArticles(articles);
                                 return source;
                             } catch (Exception e) {
                                 AppUtils.logDebug("Parse ", "Vietnamnet " + " " + e.getMessage());
                                 // On failure the result does not carry source's url or its
                                 // earlier articles.
                                 return new Categories();
                             }
                         }
                     }
        );
    }

    @Override
    public void onDocumentLoaded(Document doc) {

        // A null document means loading failed; the callback gets onError instead of a page.
        if (doc != null) {
            renderArticle(doc);
        } else {
            callback.onError();
        }

    }

    /**
     * Cleans the detail body in place, then wraps it with the shared head style and the current
     * bodyTag.
     */
    private void renderArticle(Document doc) {
        htmlBuilder = new StringBuilder();
        // An exception thrown by callback.onSuccess is also caught here, and onError is called
        // after it.
        try {
            // A page with no div whose id attribute equals detail-content-main gives an empty
            // list. Every later select then finds nothing, and the method ends in onError.
            if (doc.select("div[id=detail-content-main]").size() > 0) {
                contentElements = doc.select("div[id=detail-content-main]");

            } else contentElements = new Elements();
            if (contentElements.select("a").size() > 0) {
                // Links keep their text but lose href.
                contentElements.select("a").select("[href]").removeAttr("href");
            }
            // Attribute selectors with = compare the whole class string, so these blocks are
            // removed only on an exact match, including class order and spacing.
            if (contentElements.select("div[class=list-related]").size() > 0) {
                contentElements.select("div[class=list-related]").remove();
            }
            if (contentElements.select("div[class=sm-related-main]").size() > 0) {
                contentElements.select("div[class=sm-related-main]").remove();
            }
            if (contentElements.select("div[class=detail-option-link row detail-option-link-v2]").size() > 0) {
                contentElements.select("div[class=detail-option-link row detail-option-link-v2]").remove();
            }

            if (contentElements.select("div[class=tag-article-detail tag-article-detail-ext]").size() > 0) {
                contentElements.select("div[class=tag-article-detail tag-article-detail-ext]").remove();
            }
            if (contentElements.select("img[class=ingorestyle]").size() > 0) {
                contentElements.select("img[class=ingorestyle]").remove();
            }
            if (contentElements.select("div[class=mb-main-promo]").size() > 0) {
                contentElements.select("div[class=mb-main-promo]").remove();
            }
            if (contentElements.select("div[class=infoReviewArticle col-lg-12 col-sm-12 col-xs-12]").size() > 0) {
                contentElements.select("div[class=infoReviewArticle col-lg-12 col-sm-12 col-xs-12]").remove();
            }
            // replaced elements are renamed to a temporary "xoa" tag and removed afterwards
            if (contentElements.select("iframe").size() > 0) {
                // Each original iframe is renamed to xoa and followed by a new iframe. The live
                // list keeps its length, so index i still reaches the i-th original. All xoa
                // elements are removed after the loop.
                int iframeSize = contentElements.select("iframe").size();
                for (int i = 0; i < iframeSize; i++) {
                    // jsoup's attr returns an empty string for a missing attribute. An iframe
                    // without src or height therefore still gets a replacement, with src="" and
                    // height="", and "" goes into mediaMap.
                    String iframeURL = contentElements.select("iframe").get(i).attr("src");
                    String height = contentElements.select("iframe").get(i).attr("height");
                    // mediaMap maps each embed address to itself.
                    mediaMap.put(iframeURL, iframeURL);
                    // Only src and height are carried over, and both are HTML-encoded. The width
                    // is always 100%, whatever the original said.
                    String videoFrame = "  <iframe allowfullscreen frameborder=\"0\" height=\"" + TextUtils.htmlEncode(height) + "\" src=\"" +
                            TextUtils.htmlEncode(iframeURL) + "\" width=\"100%\" > </iframe>  ";
                    contentElements.select("iframe").get(i).tagName("xoa").after(videoFrame);

                }
                // Each xoa element is removed together with its children, so anything nested
                // inside an original iframe goes as well.
                contentElements.select("xoa").remove();
            }

            // The images are counted after the iframe pass. The new iframes hold no img, so the
            // count is unchanged by it.
            int countImage = contentElements.select("img").size();
            if (countImage > 0) {
                // element is captured before any renaming and is only read for src. Its entries
                // remain the original nodes even after they are renamed.
                Elements element = contentElements.select("img");
                // Same rename-and-insert pattern as the iframes: each replaced img is followed by
                // its new img, so index i stays aligned. Images without src are left unchanged.
                for (int i = 0; i < countImage; i++) {
                    String imgUrl = element.get(i).attr("src");
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // The URL is HTML-encoded before being spliced into markup, so quotes or
                        // angle brackets in it cannot break the tag.
                        String img = " <img vspace=\"5px\" style=\"width:100%\" src=\"" + TextUtils.htmlEncode(imgUrl) + "\"> <br/>";
                        contentElements.select("img").get(i).tagName("xoa").after(img);
                    }
                }
                contentElements.select("xoa").remove();
            }
            // The list is empty only when the detail div was missing. A div whose content was all
            // removed still counts, and it yields a page with no article text.
            if (contentElements.size() > 0) {

                // This inline style is removed only on an exact string match; any change in
                // spacing or order on the page leaves it in place.
                String content = contentElements.html().replace("style=\"width: 100%; background: #e4e4e4; padding: 15px; display: block; clear: both; border-radius: 5px;overflow:hidden;\"", "");
                htmlBuilder.append("<html>").append(getHeadStyle()).append(bodyTag).append(content).append("</body> </html>");
                callback.onSuccess(htmlBuilder.toString());
            } else {
                callback.onError();
            }

        } catch (Exception e) {
            AppUtils.logThrowable(e);
            callback.onError();
        }
    }


    /**
     * Returns the live map, not a copy. Callers see entries added by later renders, and their own
     * changes affect this parser.
     */
    public HashMap<String, String> getMediaMap() {
        return mediaMap;
    }

    public void loadArticle(Article article) {
        // When getPreferences returns null, the bodyTag from an earlier call, or the default, is
        // reused.
        if (getPreferences() != null) {
            boolean isNightMode = getPreferences().getBoolean("PREFERENCE_NIGHT_MODE", false);
            String background = isNightMode ? "#202828" : "#fff";
            String text = isNightMode ? "#fff" : "#000";
            // Night mode gives a #202828 background with #fff text, and day mode gives #fff with
            // #000. bodyTag must be set before the load starts because renderArticle reads it.
            // Without preferences the default bodyTag stays.
            bodyTag = "<body bgcolor=\"" + background + "\" + text= \" " + text + "\">";
        }
        // This object is passed as the ArticleCallback, so the fetched page comes back through
        // onDocumentLoaded.
        new ArticleLoadTask(activity, this).execute(article);
    }

    /**
     * Replaces the map; later renders add their entries to whatever map is set here.
     */
    public void setMediaMap(HashMap<String, String> mediaMap) {
        this.mediaMap = mediaMap;
    }

    /**
     * Constructor for article rendering; the callback receives onSuccess with the finished HTML,
     * or onError.
     */
    public HaiSaoParser(Activity activity, ResultCallback callback) {

        this.activity = activity;
        this.callback = callback;
    }
}
