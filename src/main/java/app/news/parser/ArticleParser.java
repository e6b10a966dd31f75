/*
 * Turns a downloaded news article page into one self-contained HTML string for display. load()
 * picks body colours from the night mode preference, then starts an ArticleLoadTask with this
 * object as its callback. onDocumentLoaded receives the parsed jsoup Document, and parseByBrand
 * hands it to the one site-specific method for the article's brand. Each such method removes site
 * clutter from the article block, rewrites images, strips link targets and wraps the rest in
 * headStyle2 and bodyTag, then reports through the ResultCallback with one onSuccess or onError.
 * The builder and selectedElements fields are shared by every parse, so one instance should serve
 * one load at a time.
 */
package app.news.parser;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import vn.valrevel.baotoday.Utils.AppConstants;
import vn.valrevel.baotoday.Utils.ArticleLoadTask;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.Utils.ResultCallback;
import vn.valrevel.baotoday.Utils.base.ArticleCallback;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;

public class ArticleParser extends HtmlDetailBase implements ArticleCallback {
    private final Article article;
    private Activity activity;
    /**
     * Receives the finished HTML through onSuccess, or onError when the page cannot be used.
     */
    private ResultCallback callback;
    /**
     * Stays null until setPreferences is called; load only applies night mode colours when it is
     * set.
     */
    private SharedPreferences prefs;
    /**
     * Starts as an empty map and changes only through setMediaMap or through the caller holding
     * the reference returned by getMediaMap.
     */
    private HashMap<String, String> mediaMap = new HashMap<>();
    RequestQueue requestQueue;
    /**
     * Recreated just before each page is assembled, so text from an earlier result never leaks
     * into the next one.
     */
    private StringBuilder builder;
    /**
     * Holds the article block chosen by parseAfamily, parseMixContent or parseVietnamNet; being a
     * field, it keeps its last value between calls.
     */
    private Elements selectedElements;
    /**
     * Used as is when load runs without preferences; load otherwise replaces it with a tag
     * carrying background and text colours.
     */
    private String bodyTag = "<body text=\"\">";
    /**
     * Shared stylesheet for every output page. Images shrink to the screen width, a link inside
     * .video becomes a 96px play-button overlay centred on its picture, and .body-video-youtube
     * makes a zero-height box whose padding-bottom of 62% sets its height from its width, which
     * the absolutely placed .videoYoutube then fills.
     */
    private String headStyle2 = "<head> <style>\n" +
            "div {\n" +
            "  display: inline-block;\n" +
            "  position: relative;\n" +
            "}\n" +
            "img {\n" +
            "  max-width: 100%;\n" +
            "}\n" +
            ".video a {\n" +
            "  position: absolute;\n" +
            "  top: 50%; left: 50%;\n" +
            "  transform: translate(-50%,-50%);\n" +
            "  width: 96px;\n" +
            "  height: 96px;\n" +
            "  background: url('"+ AppConstants.PLAY_BUTTON_IMAGE_URL +"');\n" +
            "  background-size: cover;\n" +
            "  content: '';\n" +
            "}\n" +
            "img{display: inline;" +
            "height: auto;" +
            "max-width: 100%;} #outer {\n" +
            "  width: 100%;\n" +
            "  text-align: center;\n" +
            "}" +
            ".body-video-youtube {\n" +
            "  position: relative;\n" +
            "  width: 100%;\n" +
            "  height: 0;\n" +
            "  padding-bottom: 62%;\n" +
            "}\n" +
            ".videoYoutube  {\n" +
            "  position: absolute;\n" +
            "  top: 0;\n" +
            "  left: 0;\n" +
            "  width: 100% !important;\n" +
            "  height: auto;\n" +
            "  min-height: 400px;\n" +
            "  overflow: hidden;\n" +
            "}" + ".boxdoituong{width: 100%; }" +
            ".boxdetail{width:100%;\n" +
            "    float:left;\n" +
            "    text-align:center; }" +
            ".VCSortableInPreviewMode{\n" +
            " text-align: center;\n" +
            "}.iframe-button {\n" +
            "  position: absolute;\n" +
            "  width:100%;\n" +
            "height: 100%;}" +
            "</style> </head>";

    /**
     * Only stores its arguments; nothing is fetched until load is called.
     */
    public ArticleParser(final Article article, Activity activity, ResultCallback resultCallback) {
        this.article = article;
        this.activity = activity;
        this.callback = resultCallback;
    }

    /**
     * Builds the CafeF page from the divs whose class attribute is exactly "w640 fr clear". A page
     * without such a div, or any exception while cleaning it, ends in onError.
     */
    private void parseCafeF(Document doc) {
        // jsoup's [class=...] compares the whole attribute value, so an extra or reordered class
        // name on the page makes this selector miss.
        if (doc != null && doc.select("div[class=w640 fr clear]").size() > 0) {
            try {
                Elements elements = doc.select("div[class=w640 fr clear]");
                // Related news, the source link, tags, share bar, footer links and related lists
                // are removed from the first match only; later matches keep them, yet their HTML
                // is still emitted through elements.html().
                if (elements.get(0).select("div[class=listNewsInContent]").size() > 0) {
                    elements.get(0).select("div[class=listNewsInContent]").remove();
                }
                if (elements.get(0).select("div[id=urlSourceCafeF]").size() > 0) {
                    elements.get(0).select("div[id=urlSourceCafeF]").remove();
                }
                if (elements.get(0).select("div[class=tagdetail]").size() > 0) {
                    elements.get(0).select("div[class=tagdetail]").remove();
                }
                if (elements.get(0).select("div[class=tindnd clearfix]").size() > 0) {
                    elements.get(0).select("div[class=tindnd clearfix]").remove();
                }
                if (elements.get(0).select("div[class=sharemxh bot]").size() > 0) {
                    elements.get(0).select("div[class=sharemxh bot]").remove();
                }
                if (elements.get(0).select("div[class=VCSortableInPreviewMode link-content-footer IMSCurrentEditorEditObject]").size() > 0) {
                    elements.get(0).select("div[class=VCSortableInPreviewMode link-content-footer IMSCurrentEditorEditObject]").remove();
                }
                if (elements.get(0).select("ul[class=tinlienquan]").size() > 0) {
                    elements.get(0).select("ul[class=tinlienquan]").remove();
                }
                String selector = "";
                // Elements is an ArrayList of Element, so the selection fits this wider type; null
                // means no figure was found.
                ArrayList<Element> figures = null;
                // Figures are collected across every matched block, not only the first.
                if (elements.select("figure").size() > 0) {
                    selector = "figure";
                    figures = elements.select("figure");
                }
                // replace each lazy-loaded figure by a plain img with its caption
                if (figures != null) {
                    int size = figures.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            // Only a figure whose img has a data-src gets a replacement image.
                            String src = figures.get(i).select("img").attr("data-src");
                            if (!src.isEmpty()) {
                                int count = figures.get(i).select("p[class=image]").size();
                                String photoCaption = "";
                                if (count > 0) {
                                    // toString keeps the whole p element, so the caption carries
                                    // its own markup and class into the output.
                                    photoCaption = figures.get(i).select("p[class=image]").get(0).toString();
                                }
                                String imgTag = "<img src=\"" + figures.get(i).select("img").attr("data-src") + "\"> " + photoCaption;
                                // The new img goes right after the i-th figure and is not a figure
                                // itself, so re-selecting keeps the same order and index i still
                                // points at the right figure. With three figures where only the
                                // second lacks data-src, images follow the first and third, and
                                // the removal below deletes all three, so the second picture does
                                // not appear.
                                elements.select(selector).get(i).after(imgTag);
                            }
                        }
                        elements.select(selector).remove();
                    }
                }
                builder = new StringBuilder();
                String title = "";
                // Every h1 in the whole document is emitted as full outer HTML ahead of the body.
                if (doc.select("h1").size() > 0) {
                    title = doc.select("h1").toString();
                }
                if (elements.select("a").size() > 0) {
                    // Dropping href keeps the link text visible but leaves nothing to follow out
                    // of the rendered page.
                    elements.select("a").select("[href]").removeAttr("href");
                }
                // Order of the output: head with styles, body tag with colours, title, then the
                // cleaned inner HTML of all matched blocks joined together.
                builder.append("<html>").append(headStyle2).append(bodyTag)
                        .append(title)
                        .append(elements.html())
                        .append("</body> </html>");
                callback.onSuccess(builder.toString());
            } catch (Exception e) {
                callback.onError();
            }
        } else
            callback.onError();
    }

    /**
     * Same steps as parseCafeF, applied to the article whose class is exactly "fck_detail
     * width_common block_ads_connect", with no sections removed beforehand.
     */
    private void parseNgoiSao(Document doc) {
        if (doc != null && doc.select("article[class=fck_detail width_common block_ads_connect]").size() > 0) {
            try {
                Elements elements = doc.select("article[class=fck_detail width_common block_ads_connect]");

                String selector = "";
                ArrayList<Element> figures = null;
                if (elements.select("figure").size() > 0) {
                    selector = "figure";
                    figures = elements.select("figure");
                }
                if (figures != null) {
                    int size = figures.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            String src = figures.get(i).select("img").attr("data-src");
                            if (!src.isEmpty()) {
                                int count = figures.get(i).select("p[class=image]").size();
                                String photoCaption = "";
                                if (count > 0) {
                                    photoCaption = figures.get(i).select("p[class=image]").get(0).toString();
                                }
                                String imgTag = "<img src=\"" + figures.get(i).select("img").attr("data-src") + "\"> " + photoCaption;
                                // As in parseCafeF, a figure without data-src gets no image and is
                                // still deleted below.
                                elements.select(selector).get(i).after(imgTag);
                            }
                        }
                        elements.select(selector).remove();
                    }
                }
                builder = new StringBuilder();
                String title = "";
                if (doc.select("h1").size() > 0) {
                    title = doc.select("h1").toString();
                }
                if (elements.select("a").size() > 0) {
                    elements.select("a").select("[href]").removeAttr("href");
                }
                builder.append("<html>").append(headStyle2).append(bodyTag)
                        .append(title)
                        .append(elements.html())
                        .append("</body> </html>");
                callback.onSuccess(builder.toString());
            } catch (Exception e) {
                callback.onError();
            }
        } else
            callback.onError();
    }

    /**
     * Handles PLHCM pages. doc is not checked for null here; the only caller, parseByBrand, has
     * already done so.
     */
    private void parsePlHcm(Document doc) {
        if (doc.select("article[class=article-body clearfix]").size() > 0) {
            try {
                Elements elements = doc.select("article[class=article-body clearfix]");
                // Related articles, scripts, related news, share bars and the tag list are taken
                // out of the first matched article only.
                if (elements.get(0).select("article[class=article-related clearfix cms-relate]").size() > 0) {
                    elements.get(0).select("article[class=article-related clearfix cms-relate]").remove();
                }
                if (elements.get(0).select("div[class=box-script]").size() > 0) {
                    elements.get(0).select("div[class=box-script]").remove();
                }
                if (elements.get(0).select("div[id=relatednews]").size() > 0) {
                    elements.get(0).select("div[id=relatednews]").remove();
                }
                if (elements.get(0).select("div[class=sharing-container]").size() > 0) {
                    elements.get(0).select("div[class=sharing-container]").remove();
                }
                if (elements.get(0).select("div[class=sharing-container]").size() > 0) {
                    elements.get(0).select("div[class=sharing-container]").remove();
                }
                if (elements.get(0).select("ul[class=tags]").size() > 0) {
                    elements.get(0).select("ul[class=tags]").remove();
                }
                builder = new StringBuilder();
                String title = "";
                // Only the h1 with class exactly "main-title cms-title" becomes the title; if it
                // is missing the page is built without one.
                if (doc.select("h1[class=main-title cms-title]").size() > 0) {
                    title = doc.select("h1[class=main-title cms-title]").toString();
                }
                if (elements.select("a").size() > 0) {
                    elements.select("a").select("[href]").removeAttr("href");
                }
                // The source credit is appended after the content whether or not a title was
                // found.
                builder.append("<html>").append(headStyle2).append(bodyTag).append(title).append(elements.html()).append(" <br/> <p> Theo Báo pháp luật</p>").append("</body> </html>");
                callback.onSuccess(builder.toString());
            } catch (Exception e) {
                callback.onError();
            }
        } else
            callback.onError();
    }

    /**
     * Sends the document to exactly one site parser. A null brand matches no branch and calls
     * neither callback, while a brand with no case here ends in onError.
     */
    private void parseByBrand(Brand brand, Document doc) {
        if (doc != null) {
            // Needed because a switch on a null enum reference throws NullPointerException.
            if (brand != null) {
                switch (brand) {
                    case AFAMILY:
                        parseAfamily(doc);
                        break;
                    case GDXH:
                        parseGdxh(doc);
                        break;
                    case VIETNAMNET:
                        parseVietnamNet(doc);
                        break;
                    case BAOPHAPLUAT:
                        parseBaoPhapLuat(doc);
                        break;
                    case PLHCM:
                        parsePlHcm(doc);
                        break;
                    case CAFEF:
                        parseCafeF(doc);
                        break;
                    case NGOISAO:
                        parseNgoiSao(doc);
                        break;
                    default:
                        callback.onError();
                        break;
                }
            }
        } else {
            callback.onError();
        }
    }

    /**
     * Prefers the div with class afcb-content; if absent it falls back to the div with id
     * af-detail-content, and only in that fallback are all h2 elements added as the title.
     */
    private void parseAfamily(Document doc) {
        String title = "";
        String selector = "";
        String sourceLine = "";
        ArrayList<Element> elements = null;
        if (doc.select("div[class=afcb-content]").size() > 0) {
            selectedElements = doc.select("div[class=afcb-content]");
        } else {
            if (doc.select("div[id=af-detail-content]").size() > 0) {
                selectedElements = doc.select("div[id=af-detail-content]");
                if (doc.select("h2").size() > 0) {
                    title = doc.select("h2").toString();
                }
            }
        }

        if (selectedElements != null) {
            try {
                // Author box, menus, related links, bottom info and an ad zone are removed from
                // every matched block, since a select on Elements searches all elements in the
                // list.
                if (selectedElements.select("div[class=detail_other fl]").size() > 0) {
                    selectedElements.select("div[class=detail_other fl]").remove();
                }
                if (selectedElements.select("div[class=afcb-author]").size() > 0) {
                    selectedElements.select("div[class=afcb-author]").remove();
                }
                if (selectedElements.select("div[id=admzonek9yx5jq2]").size() > 0) {
                    selectedElements.select("div[id=admzonek9yx5jq2]").remove();
                }
                if (selectedElements.select("div[class=afcbc-relate-link]").size() > 0) {
                    selectedElements.select("div[class=afcbc-relate-link]").remove();
                }
                if (selectedElements.select("div[class=bottom-info clearfix]").size() > 0) {
                    selectedElements.select("div[class=bottom-info clearfix]").remove();
                }
                if (selectedElements.select("div[class=afcbc-leftmenu]").size() > 0) {
                    selectedElements.select("div[class=afcbc-leftmenu]").remove();
                }
                if (selectedElements.select("ul[class=afcbcr-ul]").size() > 0) {
                    selectedElements.select("ul[class=afcbcr-ul]").remove();
                }
                // Photo blocks are either figures with class exactly VCSortableInPreviewMode or
                // divs with type=Photo; the div form is tried only when no such figure exists.
                if (selectedElements.select("figure[class=VCSortableInPreviewMode]").size() > 0) {
                    selector = "figure[class=VCSortableInPreviewMode]";
                    elements = selectedElements.select("figure[class=VCSortableInPreviewMode]");
                } else {
                    if (selectedElements.select("div[type=Photo]").size() > 0) {
                        selector = "div[type=Photo]";
                        elements = selectedElements.select("div[type=Photo]");
                    }
                }
                if (elements != null) {
                    int size = elements.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            // Unlike the other sites this reads the plain src attribute, not
                            // data-src.
                            String src = elements.get(i).select("img").attr("src");
                            if (!src.isEmpty()) {
                                String imgTag = "<img src=\"" + elements.get(i).select("img").attr("src") + "\"> ";
                                selectedElements.select(selector).get(i).after(imgTag);
                            }
                        }
                        selectedElements.select(selector).remove();
                    }
                }
                // The credit comes from the title attribute of the first link with class
                // link-source-full and reads "</br> Theo " followed by that title, or is empty
                // when the attribute is missing or blank.
                sourceLine = (!selectedElements.select("a[class=link-source-full]").attr("title").isEmpty()) ? "</br> Theo " + selectedElements.select("a[class=link-source-full]").attr("title") : "";


                if (selectedElements.select("a").size() > 0) {
                    selectedElements.select("a").select("[href]").removeAttr("href");
                }
                builder = new StringBuilder();
                // Only the first matched block is output, as outer HTML including its own div,
                // whereas CafeF joins the inner HTML of all matches.
                builder.append("<html>").append(headStyle2).append(bodyTag).append(title).append(selectedElements.get(0).toString()).append(sourceLine).append("</body> </html>");
                callback.onSuccess(builder.toString());
            } catch (Exception e) {
                AppUtils.logThrowable(e);
                callback.onError();
            }
        } else {
            callback.onError();
        }

    }

    /**
     * Works on the article with classes exactly "article-wrap article-main". No separate title is
     * added; the article's own header stays in the output with only its scripts removed.
     */
    private void parseBaoPhapLuat(Document doc) {
        if (doc.select("article[class=article-wrap article-main]").size() > 0) {
            try {
                Elements elements = doc.select("article[class=article-wrap article-main]");
                // No size check is needed here, because removing an empty selection changes
                // nothing.
                elements.get(0).select("header[class=article__header]").select("script").remove();
                if (elements.get(0).select("ul[class=article__social]").size() > 0) {
                    elements.get(0).select("ul[class=article__social]").remove();
                }
                if (elements.get(0).select("div[id=adsctl00_mainContent_AdsHome1]").size() > 0) {
                    elements.get(0).select("div[id=adsctl00_mainContent_AdsHome1]").remove();
                }
                if (elements.get(0).select("div[class=article__tag]").size() > 0) {
                    elements.get(0).select("div[class=article__tag]").remove();
                }
                if (elements.get(0).select("footer[class=article__footer]").size() > 0) {
                    elements.get(0).select("footer[class=article__footer]").remove();
                }
                if (elements.select("a").size() > 0) {
                    elements.select("a").select("[href]").removeAttr("href");
                }
                builder = new StringBuilder();

                // A fixed source credit is appended after the cleaned content.
                builder.append("<html>").append(headStyle2).append(bodyTag).append(elements.html()).append(" <br/> <p> Theo Báo pháp luật</p>").append("</body> </html>");
                callback.onSuccess(builder.toString());
            } catch (Exception e) {
                callback.onError();
            }
        } else
            callback.onError();
    }

    /**
     * Emits the inner HTML of the first div with class exactly mixcontent, turning every literal
     * width="150" into width="100%" so those items span the page width.
     */
    private void parseMixContent(Document doc) {
        if (doc.select("div[class=mixcontent]").size() > 0) {
            selectedElements = doc.select("div[class=mixcontent]");
            if (selectedElements != null) {
                try {
                    builder = new StringBuilder();
                    builder.append("<html>").append(headStyle2).append(bodyTag).append(selectedElements.get(0).html().replace("width=\"150\"", "width=\"100%\"")).append("</body> </html>");
                    callback.onSuccess(builder.toString());
                } catch (Exception e) {
                    AppUtils.logThrowable(e);
                    callback.onError();
                }
            }

        } else
            callback.onError();
    }

    /**
     * Builds the page from title, date line and content inside the ArticleDetail block, each taken
     * as the outer HTML of its matches. A selector that finds nothing gives an empty string, and
     * any one empty part ends in onError rather than a partial page.
     */
    private void parseVietnamNet(Document doc) {
        String title;
        String pubDate;
        String content;
        if (doc.select("div[class=ArticleDetail]").size() > 0) {
            try {
                selectedElements = doc.select("div[class=ArticleDetail]");
                title = selectedElements.select("div[class=ArticleDetail]").select("h1").toString();
                pubDate = selectedElements.select("div[class=ArticleDateTime]").toString();
                if (selectedElements.select("div[class=inner-article]").size() > 0) {
                    int size = selectedElements.select("div[class=inner-article]").size();
                    for (int i = 0; i < size; i++) {
                        selectedElements.select("div[class=inner-article]").remove();
                    }
                }
                // Content is read after the inner-article blocks are removed, so they never appear
                // in it.
                content = selectedElements.select("div[class=ArticleContent]").toString();
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(pubDate) && !TextUtils.isEmpty(content)) {
                    builder = new StringBuilder();
                    builder.append("<html>").append(headStyle2).append(bodyTag).append(title).append(pubDate).append(content).append("</body> </html>");
                    callback.onSuccess(builder.toString());
                } else {
                    callback.onError();
                }
            } catch (Exception e) {
                AppUtils.logThrowable(e);
                callback.onError();
            }

        } else
            callback.onError();
    }

    /**
     * Removes tags, share bar, related list and banner from the whole document, then takes the h1
     * marked data-field=title and the detail-content2 block as outer HTML; both must be non-empty
     * or onError is called.
     */
    private void parseGdxh(Document doc) {
        if (doc.select("div[class=detail-content2]").size() > 0) {
            try {
                String title = doc.select("h1[data-field=title]").toString();
                if (doc.select("div[class=tags]").size() > 0) {
                    doc.select("div[class=tags]").remove();
                }
                if (doc.select("div[class=sharebotdetail]").size() > 0) {
                    doc.select("div[class=sharebotdetail]").remove();
                }
                if (doc.select("div[class=detail-tlq]").size() > 0) {
                    doc.select("div[class=detail-tlq]").remove();
                }
                if (doc.select("div[class=simplebanner]").size() > 0) {
                    doc.select("div[class=simplebanner]").remove();
                }
                String content = doc.select("div[class=detail-content2]").toString();
                if (selectedElements != null && selectedElements.select("a").size() > 0) {
                    selectedElements.select("a").select("[href]").removeAttr("href");
                }

                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                    builder = new StringBuilder();
                    builder.append("<html>").append(headStyle2).append(bodyTag).append(title).append(content).append("</body> </html>");
                    callback.onSuccess(builder.toString());
                } else {
                    callback.onError();
                }


            } catch (Exception e) {
                AppUtils.logThrowable(e);
                callback.onError();
            }

        } else
            callback.onError();
    }

    /**
     * Entry point called back by ArticleLoadTask. A null document ends in onError; otherwise the
     * article's brand chooses the parser.
     */
    @Override
    public void onDocumentLoaded(Document doc) {

        if (doc != null) {
            parseByBrand(article.getBrand(), doc);
        } else {
            callback.onError();
        }
    }

    /**
     * Returns null until setPreferences has been called.
     */
    @Override
    public SharedPreferences getPreferences() {
        return prefs;
    }

    @Override
    public void setPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Returns the field itself, not a copy, so changes made by the caller show up in this parser's
     * map.
     */
    public HashMap<String, String> getMediaMap() {
        return mediaMap;
    }

    /**
     * Call setPreferences first for night mode colours to apply; without preferences the default
     * bodyTag stays. Each call starts a new ArticleLoadTask, and the result arrives later through
     * onDocumentLoaded and then the ResultCallback.
     */
    public void load() {
        if (prefs != null) {
            String background;
            String text;
            // page colours follow the night mode setting
            boolean isNightMode = prefs.getBoolean("PREFERENCE_NIGHT_MODE", false);
            // Night mode gives a dark background with white text; the default gives white with
            // black text.
            if (isNightMode) {
                background = "#202828";
                text = "#fff";
            } else {
                background = "#fff";
                text = "#000";
            }
            bodyTag = "<body bgcolor=\"" + background + "\" + text= \" " + text + "\">";
        }
        new ArticleLoadTask(activity, this).execute(article);
    }

    /**
     * Keeps the passed map itself rather than copying it.
     */
    public void setMediaMap(HashMap<String, String> mediaMap) {
        this.mediaMap = mediaMap;
    }

}
