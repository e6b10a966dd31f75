/*
 * Turns one news site's feed into article lists and its article pages into self-contained HTML for
 * display. parseCategories fetches the category URL inside a lazy Observable and keeps each feed
 * item that yields a link. For a single article, openArticle picks body colours from the
 * night-mode preference and starts ArticleLoadTask with this object as callback. onDocumentLoaded
 * then runs processContent, which strips links and clutter, rewrites iframes and image figures,
 * and hands the finished page to listener. mediaMap collects embedded iframe sources along the
 * way, and callers can read or replace it.
 */
package app.news.parser;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;

import java.io.IOException;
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

@SuppressWarnings("ALL")
public class BaoTinTucParser extends HtmlDetailBase implements ArticleCallback, CategoryParser {

    /**
     * Passed to ArticleLoadTask; stays null when the no-argument constructor is used.
     */
    private Activity activity;
    /**
     * Gets one onSuccess or onError per loaded document. Only the two-argument constructor sets
     * it, so the detail path needs that constructor.
     */
    private ResultCallback listener;
    private StringBuilder output;
    private Elements contentElements;
    /**
     * Each rewritten iframe src is used as both key and value, so duplicate sources collapse into
     * one entry. Nothing here clears it, so entries pile up across articles.
     */
    private HashMap<String, String> mediaMap = new HashMap<>();
    /**
     * Opening body tag placed after the head; openArticle replaces it with night-mode-aware
     * colours when preferences exist.
     */
    private String bodyStart = "<body text=\"\">";

    public BaoTinTucParser(Activity activity, ResultCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public BaoTinTucParser() {
    }

    @Override
    public Observable<Categories> parseCategories(Categories categories, Brand b) {
        // fromCallable defers the network fetch until subscription and runs it on whatever
        // scheduler the subscriber supplies.
        return Observable.fromCallable(() -> {
            try {
                AppUtils.logDebug("RX", "Load " + categories.getId());
                ArrayList<Article> articles = new ArrayList<>();
                Element xml = null;
                // The feed is parsed with jsoup's HTML parser, so its tags are matched below by
                // plain tag-name selectors.
                xml = Jsoup.parse(Jsoup.connect(categories.getUrl())
                        .validateTLSCertificates(true)
                        .method(Connection.Method.GET).execute().body());

                if (xml != null) {
                    // Elements extends ArrayList<Element>, so the selection can be held by that
                    // type directly.
                    ArrayList<Element> items = xml.select("item");
                    int count = items.size();
                    for (int i = 0; i < count; i++) {
                        Article a = new Article();
                        Element e = items.get(i);
                        // Strips literal CDATA markers that survive as text, e.g.
                        // "<![CDATA[Title]]>" becomes "Title".
                        a.setTitle(e.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                        // Selecting item on the item also matches the item itself, so its whole
                        // text is reparsed as HTML. Markup carried as text inside it, such as a
                        // description's link and image, becomes selectable here.
                        Element d = Jsoup.parse(e.select("item").text());
                        if (d.select("a").size() > 0) {
                            // Only the first anchor counts: its href becomes the article URL, and
                            // its image src is stored in the description field rather than prose
                            // text.
                            a.setUrl(d.select("a").get(0).attr("href"));
                            a.setDescription(d.select("a").get(0).select("img").attr("src"));
                        }
                        a.setBrand(b);
                        // Items without a link are dropped, so the list can be shorter than the
                        // feed, or empty.
                        if (!TextUtils.isEmpty(a.getUrl())) {
                            articles.add(a);
                        }
                    }
                    // The passed-in Categories object is filled and returned itself.
                    categories.setArticles(articles);
                }
                return categories;
            } catch (IOException e) {
                AppUtils.logDebug("Parse ", "Baotintuc  " + e.getMessage());
                // A network failure yields a fresh empty Categories rather than an error signal.
                return new Categories();
            }
        });
    }


    private void processContent(Document document) {
        // content_wrapper wins over mixcontent. If neither matches, contentElements is null and
        // the page reports onError.
        contentElements = null;
        if (document.select("div[class=content_wrapper]").size() > 0) {
            contentElements = document.select("div[class=content_wrapper]");
        } else if (document.select("div[class=mixcontent]").size() > 0) {
            contentElements = document.select("div[class=mixcontent]");
        }
        if (contentElements != null) {
            try {
                // Runs on the whole document, whose nodes the selected containers share, so every
                // existing anchor loses its href. Anchors inserted later for iframes keep theirs.
                if (document.select("a").size() > 0) {
                    document.select("a").select("[href]").removeAttr("href");
                }
                // The h1 is taken from the whole document, outside the content container, and
                // placed before the content in the final page.
                String newTitle = document.select("h1").outerHtml();
                // Removes any outer wrapper the page already has, so the only ones left are those
                // built for iframes below.
                if (contentElements.select("div[id=outer]").size() > 0) {
                    contentElements.select("div[id=outer]").remove();
                }
                int size = contentElements.select("iframe").size();
                if (size > 0) {
                    // Snapshot of the original iframes taken before any wrapper is inserted; each
                    // one's height and width carry over to the rebuilt frame.
                    ArrayList<Element> iframes = contentElements.select("iframe");
                    for (int i = 0; i < size; i++) {
                        String h = iframes.get(i).attr("height");
                        String w = iframes.get(i).attr("width");
                        String link = contentElements.select("iframe").get(i).attr("src");
                        mediaMap.put(link, link);
                        String div = "<div id=\"outer\">" +
                                "  <a class=\"iframe-button\" href=\"" + link + "\"  onclick=\"return false\" ></a>" +
                                "   <iframe allowfullscreen frameborder=\"0\" height=\"" + h + "\" src=\"" + link + "\" width=\"" + w + " \" > </iframe>" +
                                "  </div>";
                        contentElements.select("iframe").get(i).after(div);
                        // Renaming marks the original so the later select on that tag removes it,
                        // while the iframe inside the inserted wrapper keeps its iframe tag and
                        // survives.
                        iframes.get(i).tagName("xoa");
                    }
                    contentElements.select("xoa").remove();
                }
                int figureCount = contentElements.select("figure[class=image]").size();
                if (figureCount > 0) {
                    Elements figures = contentElements.select("figure[class=image]");
                    for (int i = 0; i < figureCount; i++) {
                        // Takes the first img of the figure, so a figure with no img throws here
                        // and the page reports onError through the catch. The replace rewrites the
                        // cdnmedia part of the src to media.
                        String imageUrl = figures.get(i).select("img").get(0).attr("src").replace("cdnmedia", "media");
                        if (!TextUtils.isEmpty(imageUrl)) {
                            // The figcaption text becomes a paragraph placed right after the
                            // image.
                            String caption = "<p>" + figures.get(i).select("figcaption").text() + "</p>" +
                                    "    </div>\n";
                            String div = " <img  src=\"" + imageUrl + "\">" + caption;
                            contentElements.select("figure[class=image]").get(i).after(div);
                        }
                    }
                    // The original figures are removed only after every replacement is inserted,
                    // so the indexed lookups in the loop see a stable list.
                    contentElements.select("figure[class=image]").remove();
                }
                // The checks from here on drop scripts, widgets, tag and relation lists, share
                // links, data boxes and sticky side bars from the content; each one skips removal
                // when nothing matches.
                if (contentElements.select("script").size() > 0) {
                    contentElements.select("script").remove();
                }
                if (contentElements.select("div[class=widget]").size() > 0) {
                    contentElements.select("div[class=widget]").remove();
                }
                if (contentElements.select("div[class=widget_info]").size() > 0) {
                    contentElements.select("div[class=widget_info]").remove();
                }
                if (contentElements.select("div[id=plhMain_NewsDetail1_divTags]").size() > 0) {
                    contentElements.select("div[id=plhMain_NewsDetail1_divTags]").remove();
                }
                if (contentElements.select("ul[id=plhMain_NewsDetail1_divRelation]").size() > 0) {
                    contentElements.select("ul[id=plhMain_NewsDetail1_divRelation]").remove();
                }
                if (contentElements.select("div[id=plhMain_NewsDetail1_divSharelink]").size() > 0) {
                    contentElements.select("div[id=plhMain_NewsDetail1_divSharelink]").remove();
                }
                if (contentElements.select("div[class=boxdata]").size() > 0) {
                    contentElements.select("div[class=boxdata]").remove();
                }
                if (contentElements.select("ul[class=boxrelationbot]").size() > 0) {
                    contentElements.select("ul[class=boxrelationbot]").remove();
                }
                if (contentElements.select("div[class=stickyleft]").size() > 0) {
                    contentElements.select("div[class=stickyleft]").remove();
                }

                // Title first, then the cleaned containers; for example, a page with one
                // content_wrapper gives its h1 followed by that div's markup.
                String finalHtml = newTitle + contentElements.toString();
                if (!TextUtils.isEmpty(finalHtml)) {

                    // Wraps the content with the head style from the base class and the body tag
                    // chosen in openArticle.
                    output = new StringBuilder()
                            .append("<html>")
                            .append(getHeadStyle()).append(bodyStart)
                            .append(finalHtml)
                            .append("</body> </html>");
                    Log.e("###", output.toString());
                    listener.onSuccess(output.toString());
                } else {
                    listener.onError();
                }
            } catch (Exception e) {
                // Any failure while rewriting is reported through onError and never rethrown.
                AppUtils.logThrowable(e);
                listener.onError();
            }
        } else {
            listener.onError();
        }
    }

    @Override
    public void onDocumentLoaded(Document document) {
        // A null document from the load task is reported as an error without parsing.
        if (document != null) {
            processContent(document);
        } else {
            listener.onError();
        }

    }

    /**
     * Returns the field itself, so callers see later additions.
     */
    public HashMap<String, String> getMediaMap() {
        return mediaMap;
    }

    public void openArticle(Article article) {
        if (getPreferences() != null) {
            // Night mode gives a dark background with white text; otherwise the page is white with
            // black text.
            boolean nightMode = getPreferences().getBoolean("PREFERENCE_NIGHT_MODE", false);
            String bgColor = "#fff";
            String textColor = "#000";
            if (nightMode) {
                bgColor = "#202828";
                textColor = "#fff";
            }
            bodyStart = "<body bgcolor=\"" + bgColor + "\" + text= \" " + textColor + "\">";
        }
        // bodyStart must be set before the task starts, since the HTML built in onDocumentLoaded reads
        // it.
        new ArticleLoadTask(activity, this).execute(article);
    }

    /**
     * Replaces the map reference; later iframe sources go into the supplied map.
     */
    public void setMediaMap(HashMap<String, String> mediaMap) {
        this.mediaMap = mediaMap;
    }
}
