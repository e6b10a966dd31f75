/*
 * Turns a B24h RSS feed into a list of Articles, and turns one article page into a styled HTML
 * string for display. parseCategories works on its own: it fetches the feed inside an Observable
 * and fills the given Categories. For a single article, openArticle sets the body tag from the
 * night-mode preference and starts an ArticleLoadTask with this parser as its ArticleCallback.
 * onDocumentLoaded then hands the page to extractContent, which rewrites the article element and
 * reports through the ResultCallback. Poster-to-video pairs found along the way are kept in
 * videoSources for callers to read back.
 */
package app.news.parser;

import android.app.Activity;
import android.text.TextUtils;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import vn.valrevel.baotoday.Utils.ArticleLoadTask;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.Utils.ResultCallback;
import vn.valrevel.baotoday.Utils.base.ArticleCallback;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;

public class B24hParser extends HtmlDetailBase implements ArticleCallback, CategoryParser {

    private Activity activity;
    /**
     * Receives the built page or the error; only the two-argument constructor sets it.
     */
    private ResultCallback callback;
    /**
     * Holds the article element of the most recent page, which extractContent rewrites in place.
     */
    private Element articleElement;
    private StringBuilder htmlBuilder;
    // Maps a poster URL to the video URL it stands for
    private HashMap<String, String> videoSources = new HashMap<>();
    /**
     * Stays as this default until openArticle replaces it with a tag carrying night or day
     * colours, so a page built without that call uses this one.
     */
    private String bodyTag = "<body text=\"\">";


    /**
     * Leaves callback null, so there is no one to hand a page to and openArticle does nothing.
     */
    public B24hParser(Activity activity) {
        this.activity = activity;
    }

    public B24hParser(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }


    @Override
    public Observable<Categories> parseCategories(final Categories categories, final Brand brand) {
        // Only IOException becomes an empty Categories here. Any other exception leaves the
        // lambda.
        return Observable.fromCallable(() -> {
            try {
                AppUtils.logDebug("RX", "Load B24h " + categories.getId());
                final ArrayList<Article> articles = new ArrayList<>();
                // The feed is read with Jsoup's HTML parser, and every item element in it is
                // turned into at most one Article.
                final Element doc = Jsoup.parse(Jsoup.connect(categories.getUrl())
                        .method(Connection.Method.GET)
                        .execute()
                        .body());

                if (doc != null) {
                    ArrayList<Element> rssList = doc.select("item");
                    int sizeRss = rssList.size();
                    for (int i = 0; i < sizeRss; i++) {
                        Article article = new Article();
                        Element element = rssList.get(i);
                        // The CDATA markers are stripped, so a title wrapped as CDATA keeps only
                        // its inner text.
                        article.setTitle(element.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                        // select on an element includes the element itself, so this takes the
                        // whole item's text, where the description markup sits as plain text.
                        // Parsing that text again as HTML lets its anchors and images be queried.
                        Element elementLink = Jsoup.parse(element.select("item").text());
                        // URL and thumbnail come from the first anchor of the description. An
                        // anchor without an img gives an empty thumbnail.
                        if (elementLink.select("a").size() > 0) {
                            article.setUrl(elementLink.select("a").get(0).attr("href"));
                            // The description field stores the thumbnail image URL, not prose.
                            article.setDescription(elementLink.select("a").get(0).select("img").attr("src"));
                        }

                        article.setBrand(brand);
                        // Items with no URL are dropped, so a feed of three items where one lacks
                        // an anchor gives two Articles.
                        if (!TextUtils.isEmpty(article.getUrl())) {
                            articles.add(article);
                        }
                    }

                    // The passed-in Categories is filled and returned, not a copy.
                    categories.setArticles(articles);

                }
                return categories;
            } catch (IOException e) {
                AppUtils.logDebug("Parse ", "B24h  " + e.getMessage());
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
        // Only the first article element is used. A page without one reports onError.
        if (document.select("article").size() > 0) {
            articleElement = document.select("article").get(0);
            if (articleElement != null) {
                try {
                    if (articleElement.select("a").size() > 0) {
                        // Removing href from every anchor keeps the link text but makes the links
                        // inert in the rendered page.
                        articleElement.select("a").select("[href]").removeAttr("href");

                    }
                    if (articleElement.select("div[class=sbNws]").size() > 0) {
                        articleElement.select("div[class=sbNws]").remove();
                    }

                    // Each news-image with a non-empty src gets a plain img placed right after it,
                    // and then all the originals are removed at once. The new tags have no class,
                    // so re-selecting by index inside the loop still finds the i-th original. With
                    // three images the output holds one img built from src and two built from
                    // data-original. An image with an empty src is dropped with no replacement.
                    ArrayList<Element> elementImage = articleElement.select("img[class=news-image]");
                    if (elementImage != null) {
                        int sizeArray = elementImage.size();
                        if (sizeArray > 0) {
                            for (int i = 0; i < sizeArray; i++) {
                                if (!elementImage.get(i).attr("src").isEmpty()) {
                                    String image;
                                    // Only the first image is loaded eagerly; the rest keep their URL in data-original
                                    if (i == 0) {
                                        image = "<img src=\"" + articleElement.select("img[class=news-image]").get(i).attr("src") + "\"> ";
                                        articleElement.select("img[class=news-image]").get(i).after(image);
                                    } else {
                                        image = "<img src=\"" + articleElement.select("img[class=news-image]").get(i).attr("data-original") + "\"> ";
                                        articleElement.select("img[class=news-image]").get(i).after(image);
                                    }
                                }

                            }

                            articleElement.select("img[class=news-image]").remove();

                        }
                    }
                    // Each viewVideoPlay block is replaced by the buildVideoHtml markup for its
                    // poster, and its source is recorded under that poster. If two videos share a
                    // poster, only the later source is kept. Entries from earlier pages stay in
                    // the map, because nothing here clears it.
                    ArrayList<Element> elementsVideo = articleElement.select("div[class=viewVideoPlay]");
                    if (elementsVideo != null) {
                        int sizeArray = elementsVideo.size();
                        if (sizeArray > 0) {
                            for (int i = 0; i < sizeArray; i++) {
                                String contentUrl = elementsVideo.get(i).select("source").attr("src");
                                // A block with no video element throws, and the page ends in
                                // onError. The i-th original and the first block still tagged as
                                // a div are the same element, since earlier blocks were retagged.
                                String posterUrl = elementsVideo.get(i).select("video").get(0).attr("poster");
                                videoSources.put(posterUrl, contentUrl);
                                String videoHtml = HtmlDetailBase.buildVideoHtml(posterUrl);
                                // Retag the handled block so the next lookup finds the following one; all are removed below
                                articleElement.select("div[class=viewVideoPlay]").get(0).tagName("xoa").after(videoHtml);
                            }

                            articleElement.select("xoa").remove();
                        }
                    }
                    if (articleElement.select("div[class=content-bv-lq]").size() > 0) {
                        articleElement.select("div[class=content-bv-lq]").remove();
                    }

                    // The source credit is read from the whole document, not from the article
                    // element. If it is missing, the footer is only a line break.
                    String footer = "</br>" + document.select("div[class=nguontin nguontinD bld mrT10 mrB10 fr]").toString();
                    htmlBuilder = new StringBuilder();

                    // The page is assembled in this order: head style, body tag, rewritten
                    // article, footer.
                    htmlBuilder.append("<html>")
                            .append(getHeadStyle())
                            .append(bodyTag)
                            .append(articleElement.toString())
                            .append(footer)
                            .append("</body> </html>");

                    callback.onSuccess(htmlBuilder.toString());
                } catch (Exception e) {
                    AppUtils.logThrowable(e);
                    callback.onError();
                }
            }
        } else {
            callback.onError();
        }

    }

    public HashMap<String, String> getVideoSources() {
        // Returns the live map, so entries from later pages show up in it.
        return videoSources;
    }

    public void openArticle(Article article) {
        if (callback == null) return;
        // Without preferences, the body tag from before stays in use.
        if (getPreferences() != null) {
            boolean isNightMode = getPreferences().getBoolean(
                    "PREFERENCE_NIGHT_MODE", false);
            String bgColor;
            String textColor;
            // Night mode picks a dark background with white text; otherwise the page is white with
            // black text.
            if (isNightMode) {
                bgColor = "#202828";
                textColor = "#fff";
            } else {
                bgColor = "#fff";
                textColor = "#000";
            }
            bodyTag = "<body bgcolor=\"" + bgColor + "\" + text= \" " + textColor + "\">";
        }
        // The load task is given this parser as its ArticleCallback, so the page it fetches comes
        // back through onDocumentLoaded.
        ArticleLoadTask articleLoadTask = new ArticleLoadTask(activity, this);
        articleLoadTask.execute(article);
    }

    public void setVideoSources(HashMap<String, String> videoSources) {
        // Replaces the map, so later videos are recorded in the map the caller passes in.
        this.videoSources = videoSources;
    }


    /**
     * Leaves activity and callback null; parseCategories needs neither of them.
     */
    public B24hParser() {
    }
}
