/*
 * Builds article lists from one news site's feed and turns its article pages into cleaned HTML
 * with rewritten images and videos. parseCategories fetches the feed lazily inside an Observable,
 * reparses each item's text for its first link and image, and drops items without a URL. For
 * detail pages, openArticle sets body colours and starts ArticleLoadTask with this object as
 * callback, and onDocumentLoaded passes the page to parseDocument. parseDocument picks the first
 * known container; buildHtml then writes the head, the cover and the cleaned container into the
 * shared output builder, calling processVideos to swap video blocks for thumbnail markup recorded
 * in mediaMap. listener then gets onSuccess with the page or onError.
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

public class TuoiTreParser extends HtmlDetailBase implements ArticleCallback, CategoryParser {
    private Activity activity;
    /**
     * Set only by the two-argument constructor; the other two constructors leave it null.
     */
    private ResultCallback listener;
    /**
     * Shared state: parseDocument resets it, buildHtml appends the page to it, and parseDocument
     * adds the closing tags last.
     */
    private StringBuilder output;
    /**
     * Holds the chosen container. buildHtml changes its nodes in place, so the size check in
     * parseDocument runs on the cleaned result.
     */
    private Elements contentElements;
    /**
     * Starts null here. processVideos writes into it, so a map must be supplied through
     * setMediaMap before a page with videos is parsed, or the put throws and the page reports
     * onError.
     */
    private HashMap<String, String> mediaMap;
    private String bodyStart = "<body text=\"\">";

    public TuoiTreParser(Activity activity, ResultCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public TuoiTreParser() {
    }

    public TuoiTreParser(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<Categories> parseCategories(Categories categories, Brand b) {
        return Observable.fromCallable(() -> {
            try {
                AppUtils.logDebug("RX", "Load " + categories.getId());
                // Logs the thread the callable runs on, which depends on the scheduler the
                // subscriber chooses.
                AppUtils.logDebug("RX", "Load " + Thread.currentThread().getName());
                Element xml = Jsoup.parse(Jsoup.connect(categories.getUrl())
                        .validateTLSCertificates(true)
                        .method(Connection.Method.GET).execute().body());
                if (xml != null) {
                    ArrayList<Element> items = xml.select("item");
                    if (items != null) {
                        int count = items.size();
                        ArrayList<Article> articles = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            Article a = new Article();
                            Element e = items.get(i);
                            a.setTitle(e.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                            // Selecting item on the item matches the item itself, so its whole
                            // text is reparsed and markup carried as text becomes selectable.
                            Element d = Jsoup.parse(e.select("item").text());
                            if (d.select("a").size() > 0) {
                                a.setUrl(d.select("a").get(0).attr("href"));
                                // Removes the zoom/80_50/ path segment from the image src before
                                // storing it.
                                a.setDescription(d.select("a").get(0).select("img").attr("src").replace("zoom/80_50/", ""));
                            }
                            a.setBrand(b);
                            if (!TextUtils.isEmpty(a.getUrl())) {
                                articles.add(a);
                            }
                        }
                        categories.setArticles(articles);
                    }
                }
                return categories;
            } catch (Exception e) {
                AppUtils.logThrowable(e);
                AppUtils.logDebug("Parse ", "Tuoitre  " + e.getMessage());
                return new Categories();
            }
        });
    }

    private void parseDocument(Document document) {
        // target must name the chosen container, because buildHtml selects with it at the end to
        // produce the output.
        String target = "div[class=detail-w]";
        output = new StringBuilder();
        try {
            // Checks run in a fixed order and the first container present wins; for example, a
            // page with both detail-w and main-detail uses detail-w.
            if (document.select("div[class=detail-w]").size() > 0) {
                contentElements = document.select("div[class=detail-w]");
            } else if (document.select("div[id=main-detail]").size() > 0) {
                contentElements = document.select("div[id=main-detail]");
                target = "div[id=main-detail]";
            } else if (document.select("div[class=sp-detail-maincontent]").size() > 0) {
                contentElements = document.select("div[class=sp-detail-maincontent]");
                target = "div[class=sp-detail-maincontent]";
            } else if (document.select("div[class=section-detail-default]").size() > 0) {
                contentElements = document.select("div[class=section-detail-default]");
                target = "div[class=section-detail-default]";
            } else {
                // Without a known container, contentElements keeps its earlier value or null.
                // buildHtml then fails and the catch reports onError.
                target = "";
            }

            // The return value is not needed, since buildHtml appends straight into the output
            // field.
            buildHtml(contentElements, document, target, "img");

            if (contentElements.size() > 0) {
                output.append("</body> </html>");
                listener.onSuccess(output.toString());
            } else {
                listener.onError();
            }
        } catch (Exception e) {
            AppUtils.logThrowable(e);
            listener.onError();
        }
    }

    private StringBuilder buildHtml(Elements contentElements, Document document, String parent, String tagImage) {
        // Opens the page with the head style from the base class and the body tag set in
        // openArticle.
        output.append("<html>")
                .append(getHeadStyle()).append(bodyStart);
        // The cover block comes from the whole document, not the container, and is placed before
        // the content.
        if (document.select("div[class=sp-cover]").size() > 0) {
            String cover = document.select("div[class=sp-cover]").get(0).toString();
            output.append(cover);
        }
        int albumCount = contentElements.select("figure[class=LayoutAlbumItem]").size();
        if (albumCount > 0) {
            for (int i = 0; i < albumCount; i++) {
                // Each album figure is replaced by a plain img whose src is the figure's anchor
                // href. An href already containing https: is kept, while a protocol-relative one
                // starting with // gains the https: prefix.
                String href = contentElements.get(0).select("figure[class=LayoutAlbumItem]").get(i).select("a").attr("href");
                String img = href.contains("https:") ? href : "https:" + href;
                String div = " <img src=\"" + img + "\">";
                document.select("figure[class=LayoutAlbumItem]").get(i).after(div);
            }
            // The original figures are removed only after all replacements are inserted, so
            // indices stay aligned during the loop.
            document.select("figure[class=LayoutAlbumItem]").remove();

        }
        if (contentElements.select("a").size() > 0) {
            // Strips href from every anchor in the container. This runs after the album step,
            // which still needs those hrefs.
            contentElements.select("a").select("[href]").removeAttr("href");
        }

        int images = contentElements.select(tagImage).size();
        if (images > 0) {
            for (int i = 0; i < images; i++) {
                // Reselects on each pass, so earlier edits are visible. An img without src reads
                // as an empty string and ends up with src https: alone.
                String img = contentElements.select(tagImage).get(i).attributes().get("src");
                if (!img.contains("https:")) {
                    String newImage = "https:" + img;
                    contentElements.select(tagImage).get(i).attr("src", newImage);
                }
            }
        }
        // Attribute selectors compare the whole class string, so each variant needs its own check.
        // Only the first variant present is processed; if both noCaption and plain active blocks
        // exist, only the noCaption ones are replaced.
        if (contentElements.get(0).select("div[class=VCSortableInPreviewMode active noCaption]").size() > 0) {
            contentElements = processVideos("div[class=VCSortableInPreviewMode active noCaption]", contentElements);
        } else if (contentElements.get(0).select("div[class=VCSortableInPreviewMode active]").size() > 0) {
            contentElements = processVideos("div[class=VCSortableInPreviewMode active]", contentElements);
        } else if (contentElements.get(0).select("div[class=VCSortableInPreviewMode]").size() > 0) {
            contentElements = processVideos("div[class=VCSortableInPreviewMode]", contentElements);
        } else if (contentElements.get(0).select("div[class=VCSortableInPreviewMode pos-rlt]").size() > 0) {
            contentElements = processVideos("div[class=VCSortableInPreviewMode pos-rlt]", contentElements);
        }
        // The checks from here on drop related news, breadcrumbs, social, comment, highlight, side
        // bar, tag and related-item blocks from the container; each skips when nothing matches.
        if (contentElements.select("ul[class=related-news]").size() > 0) {
            contentElements.select("ul[class=related-news]").remove();
        }
        if (contentElements.select("div[class=bread-crumb-detail]").size() > 0) {
            contentElements.select("div[class=bread-crumb-detail]").remove();

        }
        if (contentElements.select("section[class=social-wrap]").size() > 0) {
            contentElements.select("section[class=social-wrap]").remove();
        }
        if (contentElements.select("section[class=related-bottom]").size() > 0) {
            contentElements.select("section[class=related-bottom]").remove();
        }
        if (contentElements.select("section[id=list-comment-temp]").size() > 0) {
            contentElements.select("section[id=list-comment-temp]").remove();
        }
        if (contentElements.select("section[id=focus-detail]").size() > 0) {
            contentElements.select("section[id=focus-detail]").remove();
        }
        if (contentElements.select("section[class=do-not-miss]").size() > 0) {
            contentElements.select("section[class=do-not-miss]").remove();
        }
        if (contentElements.select("section[class=box-highlight]").size() > 0) {
            contentElements.select("section[class=box-highlight]").remove();
        }
        if (contentElements.select("section[class=slidebar fr]").size() > 0) {
            contentElements.select("section[class=slidebar fr]").remove();
        }
        if (contentElements.select("div[class=comment-overlay]").size() > 0) {
            contentElements.select("div[class=comment-overlay]").remove();
        }

        if (contentElements.select("div[class=tagandnetwork]").size() > 0) {
            contentElements.select("div[class=tagandnetwork]").remove();
        }

        if (contentElements.select("div[type=RelatedOneNews]").size() > 0) {
            contentElements.select("div[type=RelatedOneNews]").remove();
        }


        // select includes the container elements themselves when they match parent, so the output
        // holds the whole cleaned container markup.
        String elementsHtml = contentElements.select(parent).toString();
        output.append(elementsHtml);
        return output;
    }

    private Elements processVideos(String selector, Elements contentElements) {
        // Only the first container is searched for video blocks.
        Elements videos = contentElements.get(0).select(selector);
        int size = contentElements.get(0).select(selector).size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Blocks with an empty data-src are left in place untouched.
                if (!videos.get(i).attr("data-src").isEmpty()) {
                    if (videos.get(i).attr("data-src").split("=tuoitre").length > 0) {
                        // The thumbnail path is built from the last piece after splitting on
                        // =tuoitre. For example, data-src "p=tuoitreabc/clip.mp4" gives piece
                        // "abc/clip.mp4", thumb "tuoitreabc/clip.mp4", then "tuoitreabc/clip.jpg".
                        // A value without .mp4 makes substring throw, and the page reports
                        // onError.
                        String[] array = videos.get(i).attr("data-src").split("=tuoitre");
                        String thumb="tuoitre"+array[array.length-1];
                        thumb=thumb.substring(0,thumb.indexOf(".mp4"))+".jpg";
                        // The player link is built from the id AppUtils.extractVideoId takes from
                        // the block's markup.
                        String mediaLink = "https://player.sohatv.vn/embed/100228/?vid=" + AppUtils.extractVideoId(videos.get(i).toString());
                        StringBuilder sb = new StringBuilder();
                        if(!TextUtils.isEmpty(thumb)){
                            sb.append("https://video-thumbs.tuoitre.vn/thumb_w/650/");
                            sb.append(thumb);
                            // Keys the player link by the full thumbnail URL, the same string
                            // passed to buildVideoHtml for the inserted markup.
                            mediaMap.put(sb.toString(), mediaLink);
                            String video = buildVideoHtml(sb.toString());
                            videos.get(i).after(video);
                        }
                        else{
                            // Fallback keys the link by the loop index and shows a local black
                            // image instead of a thumbnail.
                            mediaMap.put(""+i, mediaLink);
                            String video = buildVideoHtml("file:///android_res/drawable/black.png");
                            videos.get(i).after(video);
                        }

                    }
                    // The original block is removed only after its replacement is inserted after
                    // it.
                    videos.get(i).remove();
                }
            }
        }
        return contentElements;
    }


    @Override
    public void onDocumentLoaded(Document document) {
        // A null document from the load task is reported through onError without parsing.
        if (document != null) {
            parseDocument(document);
        } else {
            listener.onError();
        }

    }

    /**
     * Returns the field itself, which stays null until setMediaMap is called.
     */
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
