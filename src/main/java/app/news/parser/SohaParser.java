/*
 * Gives one news source both a feed reader and an article-page renderer. parseCategories fetches
 * the RSS feed lazily and keeps each item that yields a URL. loadArticleDetail first fixes bodyTag
 * from the night-mode preference and then starts the load task with this object as its callback.
 * renderDetail rewrites videos and photos in the detail body, records each video under its
 * thumbnail in videoSources, and passes the finished HTML or a failure to listener. bodyTag,
 * detailBody and videoSources are fields, so their values carry over between pages.
 */
package app.news.parser;

import android.app.Activity;
import android.content.SharedPreferences;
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

/**
 * Lists come from parseCategories. Details load through ArticleLoadTask, which hands the page back
 * to onDocumentLoaded for rendering.
 */
public class SohaParser extends HtmlDetailBase implements ArticleCallback, CategoryParser {
    /**
     * Used only to create the load task; set by the two-argument constructor.
     */
    private Activity activity;
    /**
     * Maps a thumbnail URL to a video URL. renderDetail only adds entries, so a repeated thumbnail
     * keeps its latest video.
     */
    private HashMap<String, String> videoSources = new HashMap<>();
    private String bodyTag = "<body text=\"\">";
    /**
     * Receives either the finished page or the failure; only the two-argument constructor sets it.
     * Every path through renderDetail calls it.
     */
    private ResultCallback listener;
    /**
     * The page's detail-body div, or null when the page has none.
     */
    private Elements detailBody;
    private StringBuilder htmlBuilder;
    private SharedPreferences preferences;

    public SohaParser() {
    }

    public SohaParser(Activity activity, ResultCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Called only with a non-null page. Without a detail-body div, the listener gets onError.
     */
    private void renderDetail(Document doc) {

        if (doc.select("div[class=detail-body]").size() > 0) {
            detailBody = doc.select("div[class=detail-body]");
        } else detailBody = null;

        if (detailBody != null) {
            try {

                if (doc.select("a").size() > 0) {
                    // Every href is stripped across the whole page, not only the body, so links in
                    // the built page lead nowhere.
                    doc.select("a").select("[href]").removeAttr("href");
                }
                // Every header element is included. With none, the string is empty and the page
                // starts at the sapo.
                String heading = doc.select("header").outerHtml();
                String sapo = doc.select("h2[class=fon33 mt1 sapo]").outerHtml();
                if (detailBody.select("div[type=VideoStream]").size() > 0) {
                    ArrayList<Element> listVideo = detailBody.select("div[type=VideoStream]");
                    int countSize = listVideo.size();
                    String linkVideo;
                    for (int i = 0; i < countSize; i++) {
                        // The video URL is a fixed prefix plus data-vid, and data-thumb is the
                        // key.
                        linkVideo = "https://video.mediacdn.vn/" + listVideo.get(i).attr("data-vid");
                        String linkImg = listVideo.get(i).attr("data-thumb");
                        videoSources.put(linkImg, linkVideo);
                        String divVideo = buildVideoHtml(linkImg);
                        // the handled node is renamed, so the next get(0) finds the following one
                        detailBody.select("div[type=VideoStream]").get(0).tagName("xoa").after(divVideo);
                    }
                    detailBody.select("xoa").remove();
                }
                if (detailBody.select("div[type=Photo]").size() > 0) {
                    ArrayList<Element> listImage = detailBody.select("div[type=Photo]");
                    int imgSize = listImage.size();
                    for (int i = 0; i < imgSize; i++) {
                        // If a Photo div has no img, get(0) throws and the page ends in onError.
                        String linkImg = listImage.get(i).select("img").get(0).attr("src");
                        // An empty src inserts nothing, yet the Photo div is still removed below,
                        // so that image is dropped.
                        if (!TextUtils.isEmpty(linkImg)) {
                            String imgHtml = " <img vspace=\"5px\" style=\"width:100%\" src=\"" + linkImg + "\"> <br/>";
                            // The inserted img is not a Photo div, so re-selecting keeps index i
                            // on the same div.
                            detailBody.select("div[type=Photo]").get(i).after(imgHtml);
                        }
                    }
                    detailBody.select("div[type=Photo]").remove();
                }
                String sourceLine = "";
                // The source line is built only when the page has a bottom-info block and the body
                // has a source link with a non-empty title. It is appended after the body.
                if (doc.select("div[class=bottom-info clearfix]").size() > 0) {
                    if (detailBody.select("a[class=link-source-name]").size() > 0) {
                        String s = detailBody.select("a[class=link-source-name]").attr("title");
                        if (!TextUtils.isEmpty(s)) {
                            sourceLine = "<div> <strong>  Theo " + detailBody.select("a[class=link-source-name]").attr("title") + " </strong>  </div> ";
                        }
                    }
                    // The removal applies inside the detail body only.
                    detailBody.select("div[class=bottom-info clearfix]").remove();
                }
                // heading and sapo come from the whole page and are placed before the rewritten
                // body.
                String withOutSource = heading + sapo + detailBody.toString();
                if (!TextUtils.isEmpty(withOutSource)) {
                    htmlBuilder = new StringBuilder();
                    htmlBuilder.append("<html>").append(getHeadStyle())
                            .append(bodyTag).append(withOutSource)
                            .append(sourceLine)
                            .append("</body> </html>");
                    listener.onSuccess(htmlBuilder.toString());
                } else listener.onError();

            } catch (Exception e) {
                // Any failure while rewriting is logged and reported through onError.
                AppUtils.logThrowable(e);
                listener.onError();
            }
        } else
            listener.onError();
    }

    @Override
    public Observable<Categories> parseCategories(Categories categories, Brand brand) {
        return Observable.fromCallable(() -> {
            try {
                Connection.Response response = Jsoup.connect(categories.getUrl())
                        .validateTLSCertificates(true)
                        .method(Connection.Method.GET)
                        .execute();
                Element doc = Jsoup.parse(response.body());

                ArrayList<Article> articles = new ArrayList<>();
                Elements nList = doc.select("item");
                int l = nList.size();
                for (int i = 0; i < l; i++) {
                    Article article = new Article();
                    Element ele = nList.get(i);
                    String title = ele.select("title").text().replace("<![CDATA[", "").replace("]]>", "");
                    article.setTitle(title);
                    // select also matches ele itself, so the whole item's text is re-parsed as
                    // HTML to reach its anchor.
                    Element childElement = Jsoup.parse(ele.select("item").text());
                    if (childElement.select("a").size() > 0) {
                        article.setUrl(childElement.select("a").get(0).attr("href"));
                        // The zoom/80_50/ segment is cut out, so a/zoom/80_50/p.jpg becomes
                        // a/p.jpg.
                        article.setDescription(childElement.select("a").get(0).select("img").attr("src")
                                .replace("zoom/80_50/", ""));
                    }
                    article.setBrand(brand);
                    if (!TextUtils.isEmpty(article.getUrl()))
                        articles.add(article);
                }
                categories.setArticles(articles);
            } catch (Exception e) {
                AppUtils.logDebug("Parse ", "Soha  " + e.getMessage());
                // Any exception gives an empty Categories rather than an error.
                return new Categories();
            }
            return categories;
        });

    }

    @Override
    public void onDocumentLoaded(Document doc) {
        if (doc != null) {

            renderDetail(doc);
        } else {
            // A null page is reported as a failure.
            listener.onError();
        }
    }

    /**
     * Preferences for this class live in its own field. The base class field stays unset.
     */
    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }

    @Override
    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Returns the map itself, which later renders keep filling.
     */
    public HashMap<String, String> getVideoSources() {
        return videoSources;
    }

    public void loadArticleDetail(Article article) {
        // bodyTag is fixed here, before the task starts, so renderDetail uses the current
        // night-mode colors. Without preferences, it keeps its last value.
        if (getPreferences() != null) {
            preferences = getPreferences();
            boolean nightMode = preferences.getBoolean("PREFERENCE_NIGHT_MODE", false);
            String background = "#fff";
            String foreground = "#000";
            if (nightMode) {
                background = "#202828";
                foreground = "#fff";
            }
            bodyTag = "<body bgcolor=\"" + background + "\" + text= \" " + foreground + "\">";
        }
        // The loaded page comes back through onDocumentLoaded.
        new ArticleLoadTask(activity, SohaParser.this).execute(article);
    }

    public void setVideoSources(HashMap<String, String> videoSources) {
        this.videoSources = videoSources;
    }
}
