/*
 * Parses a news RSS feed into Articles, and rebuilds one article page as a self-contained HTML
 * string. parseCategories works alone inside an Observable. openArticle fixes the body colours and
 * then starts an ArticleLoadTask with this parser as its callback. onDocumentLoaded passes the
 * page to extractContent, which picks a content container and replaces video blocks and image
 * tables with plain markup. It then strips extra sections and assembles the headline, intro media,
 * content and author. The videos it finds are recorded in videoSources, keyed by the poster or
 * thumbnail shown in their place.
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

public class ThanhNienParser extends HtmlDetailBase implements
        ArticleCallback, CategoryParser {
    /**
     * Content containers of the page being built; each extractContent call resets this.
     */
    private Elements contentElements;
    private Activity activity;
    private ResultCallback callback;
    private StringBuilder htmlBuilder;
    // Maps a poster/thumbnail URL to the video URL it stands for
    private HashMap<String, String> videoSources = new HashMap<>();
    /**
     * Default body tag, used until openArticle sets night or day colours.
     */
    private String bodyTag = "<body text=\"\">";


    public ThanhNienParser(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }


    @Override
    public Observable<Categories> parseCategories(final Categories categories, final Brand brand) {
        // Runs when subscribed. Every Exception is logged and turned into an empty Categories.
        return Observable.fromCallable(() -> {
            try {
                final Document doc = Jsoup.parse(Jsoup.connect(categories.getUrl())
                        .method(Connection.Method.GET)
                        .execute()
                        .body());
                final ArrayList<Article> articles = new ArrayList<>();
                Element elementLink;
                ArrayList<Element> rssList = doc.select("item");
                final int sizeRss = rssList.size();
                for (int i = 0; i < sizeRss; i++) {
                    final Article article = new Article();
                    final Element element = rssList.get(i);
                    article.setTitle(element.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                    // The item text is parsed again as HTML so the description's images can be
                    // queried; the article URL comes from guid instead.
                    elementLink = Jsoup.parse(element.select("item").text());
                    // doc.select("item").get(i) is the same element as element, so the URL is the
                    // text of its first guid. An item without a guid gets no URL and is dropped
                    // below.
                    if (doc.select("item").get(i).select("guid").size() > 0) {
                        article.setUrl(doc.select("item").get(i).select("guid").get(0).text());
                    }
                    if (elementLink != null) {
                        // The thumbnail is the first img's src with each /180 removed. If the
                        // description has no img, it is the URL from AppUtils.extractImageUrl with
                        // each /80 removed. For example, a path .../180/a.jpg becomes .../a.jpg.
                        article.setDescription(
                                elementLink.select("img").size() > 0 ?
                                        elementLink.select("img").attr("src")
                                                .replace("/180", "") :
                                        AppUtils.extractImageUrl(elementLink).replace("/80", ""));
                    }

                    article.setBrand(brand);
                    if (!TextUtils.isEmpty(article.getUrl())) {
                        articles.add(article);
                    }
                }

                categories.setArticles(articles);

                return categories;
            } catch (Exception e) {
                AppUtils.logDebug("Parse ", "Thanhnien  " + e.getMessage());
                return new Categories();
            }

        });

    }

    @Override
    public void onDocumentLoaded(Document document) {
        if (document != null) {
            extractContent(document);
        } else {
            callback.onError();
        }
    }


    private void extractContent(Document document) {
        contentElements = null;
        // A pswp-content container wins over mainplayercontainer, and a page with neither reports
        // onError. Every matched container is cleaned below, but only the first one is written
        // out.
        if (document.select("div[class=pswp-content]").size() > 0) {
            contentElements = document.select("div[class=pswp-content]");
        } else if (document.select("div[id=mainplayercontainer]").size() > 0) {
            contentElements = document.select("div[id=mainplayercontainer]");
        }
        if (contentElements != null) {

            try {

                int sizeLink;

                sizeLink = contentElements.select("a").size();
                if (sizeLink > 0) {
                    // Anchors keep their text but lose href, so the links in the built page are
                    // inert.
                    contentElements.select("a").select("[href]").removeAttr("href");

                }

                // cms-video blocks are handled first; mainplayer blocks are handled only when the
                // page has no cms-video block.
                if (contentElements.select("div[class=clearfix cms-video]").size() > 0) {
                    int sizeVideo = contentElements.select("div[class=clearfix cms-video]").size();
                    if (sizeVideo > 0) {
                        ArrayList<Element> elements = contentElements.select("div[class=clearfix cms-video]");
                        for (int i = 0; i < sizeVideo; i++) {
                            String videoUrl = (elements.get(i).attr("data-video-src"));
                            // The thumbnail URL is derived from the video URL by swapping the host
                            // and changing every mp4 to jpg, so a path ending clip.mp4 ends
                            // clip.jpg. A block with an empty data-video-src gets no replacement
                            // but is still removed below.
                            String thumbUrl = videoUrl.replace("hls.mediacdn.vn", "video-thumbs.mediacdn.vn").replace("mp4", "jpg");

                            if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(thumbUrl)) {
                                videoSources.put(thumbUrl, videoUrl);
                                String video = HtmlDetailBase.buildVideoHtml(thumbUrl);
                                contentElements.select("div[class=clearfix cms-video]").get(i).after(video);


                            }
                        }
                        // The originals are removed only after every replacement is inserted, so
                        // the index lookups inside the loop still line up with elements.
                        contentElements.select("div[class=clearfix cms-video]").remove();
                    }
                } else if (contentElements.select("div[id=mainplayer]").size() > 0) {
                    int sizeVideo = contentElements.select("div[id=mainplayer]").size();
                    if (sizeVideo > 0) {
                        ArrayList<Element> elements = contentElements.select("div[id=mainplayer]");
                        for (int i = 0; i < sizeVideo; i++) {
                            // The attribute holds an HTML fragment whose first video element
                            // supplies both source and poster. A fragment with no video element
                            // throws, and the page ends in onError.
                            String videoSrc = (elements.get(i).attributes().get("data-video-src"));
                            if (!TextUtils.isEmpty(videoSrc)) {
                                Element doc = Jsoup.parse(videoSrc);
                                if (doc != null) {
                                    String contentUrl = doc.select("video").get(0).attr("src");
                                    String posterUrl = doc.select("video").get(0).attr("poster");
                                    String video = HtmlDetailBase.buildVideoHtml(posterUrl);
                                    // A later video with the same poster replaces the earlier
                                    // source in the map.
                                    videoSources.put(posterUrl, contentUrl);
                                    contentElements.select("div[id=mainplayer]").get(i).after(video);
                                }
                            }

                        }
                        // Comment sections are removed only on pages that have mainplayer blocks.
                        contentElements.select("div[id=mainplayer]").remove();
                        if (contentElements.select("div[class=comment]").size() > 0) {
                            contentElements.select("div[class=comment]").remove();
                        }

                    }

                }

                // Each imagefull imageads table becomes a full-width img built from data-src, with
                // every /480 removed, followed by its centred caption. A table with no data-src is
                // dropped with no replacement.
                int sizeImage = contentElements.select("table[class=imagefull imageads]").size();
                if (sizeImage > 0) {
                    ArrayList<Element> elementImage = contentElements.select("table[class=imagefull imageads]");
                    for (int i = 0; i < sizeImage; i++) {
                        String src = elementImage.get(i).select("img").attr("data-src").replace("/480", "");
                        if (!TextUtils.isEmpty(src)) {
                            String caption = "<p align=\"center\">" + elementImage.get(i).select("div[class=imgcaption]").text() + "</p>";
                            String image = " <img  style=\"width:100%\" src=\"" + src + "\">" + caption + " <br/>";
                            contentElements.select("table[class=imagefull imageads]").get(i).after(image);
                        }

                    }
                    contentElements.select("table[class=imagefull imageads]").remove();
                }

                // Each of these blocks is removed when present, so none of them reaches the
                // output.
                if (contentElements.select("div[class=sticky]").size() > 0) {
                    contentElements.select("div[class=sticky]").remove();
                }
                if (contentElements.select("article[class=story story--left clearfix]").size() > 0) {
                    contentElements.select("article[class=story story--left clearfix]").remove();
                }
                if (contentElements.select("div[class=details__morenews]").size() > 0) {
                    contentElements.select("div[class=details__morenews]").remove();
                }
                if (contentElements.select("div[class=details__follow]").size() > 0) {
                    contentElements.select("div[class=details__follow]").remove();
                }
                if (contentElements.select("div[class=details__meta]").size() > 0) {
                    contentElements.select("div[class=details__meta]").remove();
                }
                htmlBuilder = new StringBuilder();

                // The headline is read from the whole document, so it is found even outside the
                // content container. If it is missing, it becomes an empty string.
                String headline = document.select("h1[class=details__headline]").size() > 0 ?
                        document.select("h1[class=details__headline]").toString() : "";
                // [class=imagefull] matches only that exact attribute value, so the imagefull
                // imageads tables handled above are not matched here. Each table is followed by
                // its images at full width from data-src, plus its first paragraph, and then all
                // the tables are removed. The inserted markup holds no table, so re-selecting by
                // index still finds the i-th table.
                if (contentElements.select("table[class=imagefull]").select("img").size() > 0) {
                    int tableCount = contentElements.select("table[class=imagefull]").size();
                    for (int i = 0; i < tableCount; i++) {
                        Element table = contentElements.select("table[class=imagefull]").get(i);
                        StringBuilder imageBuilder = new StringBuilder();
                        for (Element image : table.select("img")) {
                            imageBuilder.append("</br>");
                            imageBuilder.append("<img  style=\"width:100%\" src=\"");
                            imageBuilder.append(image.attr("data-src"));
                            imageBuilder.append("\">");
                            imageBuilder.append("</br>");
                        }
                        if (table.select("p").size() > 0) {
                            imageBuilder.append(table.select("p").get(0).toString());
                        }

                        imageBuilder.append("</br>");

                        table.after(imageBuilder.toString());
                    }
                    contentElements.select("table[class=imagefull]").remove();
                }

                contentElements.select("script").remove();

                if (contentElements.select("table[class=quotetable]").size() > 0) {

                    // Only the inline style attribute of quote tables is dropped; the tables
                    // themselves stay.
                    contentElements.select("table[class=quotetable]").removeAttr("style");

                }

                // Only the first container is serialised. Every "data-src" text in it becomes
                // "src", so lazily set image URLs load directly.
                String content = contentElements.get(0).toString();
                if (content.contains("data-src")) {
                    content = content.replace("data-src", "src");
                }

                // The author line is the h4 text of the first author meta block, or empty if there
                // is none.
                String author = document.select("div[class=details__author__meta]").size() > 0 ?
                        "<br><h4>" + document.select("div[class=details__author__meta]")
                                .get(0).select("h4").text() + "</h4>" : "";
                StringBuilder mediaIntro = new StringBuilder();
                // An iframe in the media-player figure is added after the sapo block and gets the
                // class videoYoutube. addClass changes the document itself, and the appended
                // Elements serialise as their outer HTML.
                if (document.select("div[class=media-player]").size() > 0) {
                    if (document.select("div[class=media-player]").select("figure").size() > 0) {
                        if (document.select("div[class=media-player]").select("figure")
                                .select("iframe").size() > 0) {

                            mediaIntro.append(document.select("div[class=sapo]").toString());
                            mediaIntro.append("</br>");
                            mediaIntro.append(document.select("div[class=media-player]")
                                    .select("figure").select("iframe").addClass("videoYoutube"));
                        }

                    }
                }
                if (document.select("div[class=media-intro]").size() > 0) {
                    // Video and poster are read from the intro's figure. Both must be found, or the
                    // intro adds nothing.
                    String introFigure = document.select("div[class=media-intro]").select("figure").toString();
                    String videos = AppUtils.extractVideoSrc(introFigure);
                    String poster = AppUtils.extractPosterUrl(introFigure);
                    if (!TextUtils.isEmpty(poster) && !TextUtils.isEmpty(videos)) {
                        mediaIntro.append(document.select("div[class=sapo]").toString());
                        mediaIntro.append(HtmlDetailBase.buildVideoHtml(poster));
                        videoSources.put(poster, videos);
                    }

                }
                // The page is assembled in this order: head style, body tag, headline, intro
                // media, content, author.
                htmlBuilder.append("<html>")
                        .append(getHeadStyle())
                        .append(bodyTag)
                        .append(headline)
                        .append(mediaIntro)
                        .append(content)
                        .append(author)
                        .append("</body> </html>");
                // Every inline black colour declaration is removed from the whole page, so it
                // cannot override the body tag's text colour, which is white in night mode.
                callback.onSuccess(htmlBuilder.toString().replace("color: #000000;", ""));
            } catch (Exception e) {
                // Any exception, such as a video fragment with no video element, is logged and
                // ends in onError.
                AppUtils.logThrowable(e);
                callback.onError();
            }
        } else {
            callback.onError();
        }
    }

    public HashMap<String, String> getVideoSources() {
        // Returns the live map. Entries from each page this instance builds stay in it, because
        // extractContent never clears it.
        return videoSources;
    }

    /**
     * bodyTag is set before the load starts, so the page built by onDocumentLoaded uses the current mode.
     * Without preferences, the previous body tag is kept.
     */
    public void openArticle(Article article) {
        if (getPreferences() != null) {
            boolean isNightMode = getPreferences().getBoolean(
                    "PREFERENCE_NIGHT_MODE", false);
            String bgColor;
            String textColor;
            if (isNightMode) {
                bgColor = "#202828";
                textColor = "#fff";
            } else {
                bgColor = "#fff";
                textColor = "#000";
            }
            bodyTag = "<body bgcolor=\"" + bgColor + "\" + text= \" " + textColor + "\">";
        }
        // The load task is given this parser as its ArticleCallback, so the fetched page arrives
        // at onDocumentLoaded.
        ArticleLoadTask articleLoadTask = new ArticleLoadTask(activity, this);
        articleLoadTask.execute(article);
    }

    public void setVideoSources(HashMap<String, String> videoSources) {
        // Later videos are recorded in the map passed here.
        this.videoSources = videoSources;
    }


    /**
     * Leaves activity and callback null, and onDocumentLoaded and openArticle both rely on them.
     */
    public ThanhNienParser() {
    }


}
