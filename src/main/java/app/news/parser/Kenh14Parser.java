/*
 * Serves two roles. parseCategories downloads a feed when subscribed and turns each item into an
 * Article: the title, the first link as URL, and that link's image as thumbnail. loadArticle sets
 * body colours from the night-mode preference and hands the article to ArticleLoadTask with this
 * parser as callback. onDocumentLoaded passes a page to renderArticle, which trims the
 * klw-body-top content, replaces photo, album and video blocks with simple img or player markup,
 * and reports the finished HTML or an error through the ResultCallback. The article path needs the
 * two-argument constructor, since it uses both activity and callback.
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

public class Kenh14Parser extends HtmlDetailBase implements ArticleCallback, CategoryParser {
    /**
     * Maps each rendered video's thumbnail URL to its stream URL; a repeated thumbnail keeps the
     * last stream, and nothing here clears the map between renders.
     */
    private HashMap<String, String> mediaMap = new HashMap<>();
    /**
     * Rebuilt on each successful render, so it only ever holds the last page produced.
     */
    private StringBuilder htmlBuilder;
    private ResultCallback callback;
    /**
     * Opening body tag placed before the content; loadArticle replaces it only when preferences
     * exist, otherwise this default stays.
     */
    private String bodyTag = "<body text=\"\">";
    private Activity activity;
    /**
     * The klw-body-top blocks of the page being rendered; every rewrite below changes these
     * elements in place.
     */
    private Elements contentElements;


    /**
     * Leaves activity and callback null, which is enough for parseCategories because it uses
     * neither.
     */
    public Kenh14Parser() {
    }

    /**
     * Nothing is fetched until subscription, when fromCallable runs the GET. Any exception is
     * logged and turned into a fresh empty Categories, so parse and network failures do not reach
     * subscribers as errors. On success the same source object comes back with its article list
     * replaced.
     */
    @Override
    public Observable<Categories> parseCategories(final Categories source, final Brand brand) {
        return Observable.fromCallable(new Callable<Categories>() {
                         @Override
                         public Categories call() throws Exception {
                             try {
                                 // The response body goes through the HTML parser, and items are
                                 // then picked out by tag name.
                                 Document document = Jsoup.parse(Jsoup.connect(source.getUrl()).method(Connection.Method.GET).execute().body());
                                 Elements items = document.select("item");
                                 ArrayList<Article> articles = new ArrayList<>();
                                 int size = items.size();
                                 for (int i = 0; i < size; i++) {
                                     Article article = new Article();
                                     Element eElement = items.get(i);
                                     article.setTitle(eElement.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                                     // The item's text, which carries the description markup, is
                                     // parsed again as its own document to reach the link and
                                     // image.
                                     Document descriptionDoc = Jsoup.parse(eElement.select("item").text());
                                     if (descriptionDoc.select("a").size() > 0) {
                                         article.setUrl(descriptionDoc.select("a").get(0).attr("href"));
                                         // A first link without an img gives an empty thumbnail.
                                         // Removing "/zoom/110_69" drops that segment from the
                                         // thumbnail path, so ".../zoom/110_69/a.jpg" becomes
                                         // ".../a.jpg".
                                         article.setDescription(descriptionDoc.select("a").get(0).select("img").attr("src").replace("/zoom/110_69", ""));
                                     }
                                     article.setBrand(brand);
                                     // Items without a link have no URL and are dropped, so the
                                     // list can be shorter than the item count, or empty.
                                     if (!TextUtils.isEmpty(article.getUrl())) {
                                         articles.add(article);
                                     }
                                 }
                                 source.setArticles(articles);
                                 return source;
                             } catch (Exception e) {
                                 AppUtils.logDebug("Parse ", "Kenh14 " + " " + e.getMessage());
                                 return new Categories();
                             }
                         }
                     }
        );
    }

    /**
     * The callback used here is set only by the two-argument constructor.
     */
    @Override
    public void onDocumentLoaded(Document doc) {
        if (doc != null) {
            renderArticle(doc);
        } else {
            callback.onError();
        }

    }

    private void renderArticle(Document doc) {
        // Without a klw-body-top div nothing is rendered and onError is called.
        if (doc.select("div[class=klw-body-top]").size() > 0) {
            // Any exception from here on, such as a photo block without an img, is logged and
            // reported through onError.
            try {
                contentElements = doc.select("div[class=klw-body-top]");
                if (contentElements.select("a").size() > 0) {
                    // Links keep their text but lose their href, so they no longer lead anywhere
                    // from the rendered page.
                    contentElements.select("a").select("[href]").removeAttr("href");
                }

                // These layout blocks are removed entirely before any media is rewritten.
                if (contentElements.select("div[class=klw-nomargin]").size() > 0) {
                    contentElements.select("div[class=klw-nomargin]").remove();
                }

                if (contentElements.select("div[class=knc-rate-link]").size() > 0) {
                    contentElements.select("div[class=knc-rate-link]").remove();
                }
                if (contentElements.select("div[class=VoteObjectBoxWrapper]").size() > 0) {
                    contentElements.select("div[class=VoteObjectBoxWrapper]").remove();
                }

                // Each photo block gets a full-width img plus a caption paragraph built from the
                // block's text. The new markup is inserted after the block, and all blocks are
                // removed only after the loop, so index k still points to the same block on every
                // pass.
                int divSizeGif = contentElements.select("div[type=photo]").size();
                if (divSizeGif > 0) {
                    Elements elements = contentElements.select("div[type=photo]");

                    for (int k = 0; k < divSizeGif; k++) {
                        Element el = elements.get(k);
                        if (el != null) {
                            // When the block holds a video, that video's poster image replaces the
                            // img.
                            if (el.select("video").size() > 0) {
                                String img = elements.get(k).select("video").get(0).attr("poster");
                                if (!TextUtils.isEmpty(img)) {
                                    // The poster is cut just after its last ".gif", so "x.gif.jpg"
                                    // yields "x.gif"; a poster without ".gif" is kept whole.
                                    int l = img.lastIndexOf(".gif");
                                    // htmlEncode escapes quotes and angle brackets, so the URL
                                    // cannot break out of the src attribute.
                                    String imgTag = "<img style=\"width:100%\" src=\"" + TextUtils.htmlEncode(l < 0 ? img : img.substring(0, l + 4)) + "\">";
                                    String imgContent = imgTag + "<p style=\"center\" > " + TextUtils.htmlEncode(contentElements.select("div[type=photo]").get(k).text()) + "</p>";
                                    contentElements.select("div[type=photo]").get(k).after(imgContent);

                                }
                            } else {
                                // A photo block without a video must contain an img; otherwise
                                // get(0) throws and the whole render ends in onError.
                                String img = elements.get(k).select("img").get(0).attr("src");
                                if (!TextUtils.isEmpty(img)) {
                                    String imgTag = "<img style=\"width:100%\" src=\"" + TextUtils.htmlEncode(img) + "\">";
                                    String imgContent = imgTag + "<p style=\"center\" > " + TextUtils.htmlEncode(contentElements.select("div[type=photo]").get(k).text()) + "</p>";
                                    contentElements.select("div[type=photo]").get(k).after(imgContent);

                                }
                            }
                        }
                    }

                    contentElements.select("div[type=photo]").remove();
                }

                // Album figures carry their image address in the img's url attribute, not src, and
                // each figure must contain an img or get(0) throws.
                int divSize = contentElements.select("figure[class=LayoutAlbumItem]").size();
                if (divSize > 0) {
                    Elements elements = contentElements.select("figure[class=LayoutAlbumItem]");

                    for (int j = 0; j < divSize; j++) {
                        String img = elements.get(j).select("img").get(0).attr("url");
                        if (!TextUtils.isEmpty(img)) {
                            String imgTag = " <img vspace=\"5px\" style=\"width:100%\" src=\"" + TextUtils.htmlEncode(img) + "\"> <br/>";
                            contentElements.select("figure[class=LayoutAlbumItem]").get(j).after(imgTag);
                        }
                    }

                    contentElements.select("figure[class=LayoutAlbumItem]").remove();
                }

                // Each video block's thumbnail and stream are recorded in mediaMap, and the block
                // is followed by markup built from the thumbnail.
                int videoSize = contentElements.select("div[type=VideoStream]").size();
                if (videoSize > 0) {
                    Elements elements = contentElements.select("div[type=VideoStream]");
                    for (int i = 0; i < videoSize; i++) {
                        String streamUrl = elements.get(i).attr("data-src");
                        String thumbUrl = elements.get(i).attr("data-thumb");
                        mediaMap.put(thumbUrl, streamUrl);
                        String video = buildVideoHtml(thumbUrl);
                        // the renamed element no longer matches, so index 0 is always the next stream
                        contentElements.select("div[type=VideoStream]").get(0).tagName("xoa").after(video);
                    }
                    // The renamed elements are removed only after the loop, which leaves the
                    // inserted video markup in place.
                    contentElements.select("xoa").remove();
                }

                // Gives the outer HTML of every remaining block, joined when the page has more
                // than one klw-body-top.
                String content = contentElements.toString();

                if (!TextUtils.isEmpty(content)) {
                    htmlBuilder = new StringBuilder();
                    // The page uses the current bodyTag, so night-mode colours apply only if
                    // loadArticle set them before rendering.
                    htmlBuilder.append("<html>").append(getHeadStyle()).append(bodyTag).append(content).append("</body> </html>");
                    callback.onSuccess(htmlBuilder.toString());
                } else {
                    callback.onError();
                }

            } catch (Exception e) {
                AppUtils.logThrowable(e);
                callback.onError();
            }
        } else {
            callback.onError();
        }
    }


    /**
     * Returns the live map rather than a copy, so later renders keep adding to what the caller
     * holds.
     */
    public HashMap<String, String> getMediaMap() {
        return mediaMap;
    }

    /**
     * Example: with night mode on the body gets background #202828 and white text, and with it off
     * #fff and black text. The tag is set before the task starts because renderArticle reads it
     * when it builds the page.
     */
    public void loadArticle(Article article) {
        if (getPreferences() != null) {
            boolean isNightMode = getPreferences().getBoolean("PREFERENCE_NIGHT_MODE", false);
            String background = isNightMode ? "#202828" : "#fff";
            String text = isNightMode ? "#fff" : "#000";
            bodyTag = "<body bgcolor=\"" + background + "\" + text= \" " + text + "\">";
        }
        // Each call starts a new ArticleLoadTask with this parser as its callback.
        new ArticleLoadTask(activity, this).execute(article);
    }

    /**
     * Replaces the map, so later renders add their video entries to the one passed in.
     */
    public void setMediaMap(HashMap<String, String> mediaMap) {
        this.mediaMap = mediaMap;
    }

    /**
     * Required for loading and rendering articles: the activity goes to ArticleLoadTask and the
     * callback receives the result.
     */
    public Kenh14Parser(Activity activity, ResultCallback callback) {

        this.activity = activity;
        this.callback = callback;
    }
}
