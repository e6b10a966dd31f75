/*
 * Serves one news source in two ways: a lazy Observable that reads a feed's items into Article
 * objects, and a Volley loader that turns an article page into a standalone HTML document. The
 * loader rewrites slide shows, embedded videos and lazy images into plain img and play-button
 * markup, and records each video under its thumbnail URL in videoSources. It then picks the
 * article body and wraps it with headStyle and bodyTag. bodyTag is shared state: when preferences
 * is set, it is rebuilt from the night-mode flag on each response; otherwise it keeps its last
 * value. Results reach the caller through ResultCallback.
 */
package app.news.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import vn.valrevel.baotoday.Utils.AppConstants;
import vn.valrevel.baotoday.Utils.AppState;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.Utils.HtmlParser;
import vn.valrevel.baotoday.Utils.ResultCallback;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;
import vn.valrevel.baotoday.model.ListenerUpdateLayout;

public class BaomoiParser implements CategoryParser {

    /**
     * Maps a thumbnail URL to its video URL. loadArticleDetail only adds entries, so entries from
     * earlier pages stay, and a repeated thumbnail keeps only its latest video.
     */
    private HashMap<String, String> videoSources = new HashMap<>();
    private ListenerUpdateLayout listener;
    /**
     * Set only by the one-argument constructor and used only to create the Volley request queue.
     */
    private Context context;
    /**
     * When set, each loaded page takes its colors from the PREFERENCE_NIGHT_MODE flag. When null,
     * bodyTag is left as it is.
     */
    private SharedPreferences preferences;

    /**
     * Default body tag. It is used until a page is loaded with preferences set, and is overwritten
     * there and never reset.
     */
    private String bodyTag = "<body text=\"\">";
    /**
     * CSS placed at the top of every built page. The .video a rule centers a 96px play image over
     * its thumbnail. .body-video-youtube uses a padding-bottom of 62% so its height follows its
     * width: a 400px-wide box is 248px tall.
     */
    private String headStyle = "<head> <style>\n" +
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
            "img{display: inline;height: auto;max-width: 100%;} #outer {\n" +
            "padding:5;\n" +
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
            "}" +
            ".boxdoituong{width: 100%; }" +
            ".boxdetail{width:100%;\n" +
            "    float:left;\n" +
            "    text-align:center; }" +
            ".VCSortableInPreviewMode{\n" +
            " text-align: center;\n" +
            "}"
            + "</style> </head>";


    public BaomoiParser() {
    }

    public BaomoiParser(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Categories> parseCategories(Categories categories, Brand brand) {
        return Observable.fromCallable(() -> {
            try {
                AppUtils.logDebug("RX", "Load "+categories.getId());
                ArrayList<Article> articles = new ArrayList<>();
                Connection.Response response = Jsoup.connect(categories.getUrl())
                        .validateTLSCertificates(true)
                        .method(Connection.Method.GET)
                        .execute();
                HtmlParser htmlParser = new HtmlParser();
                // A null result skips the loop, and categories is returned with its article list
                // unchanged.
                Document doc = htmlParser.parseXml(response.body());
                if (doc != null) {
                    NodeList nList = doc.getElementsByTagName("item");
                    // Descriptions are gathered from the whole document in order, not per item, so
                    // they are matched to items by position alone. If a feed has too few
                    // descriptions, item returns null and getTextContent throws.
                    NodeList nList2 = doc.getElementsByTagName("description");
                    // j moves in step with i, so it always equals i.
                    for (int i = 0, j = 0; i < nList.getLength(); i++, j++) {
                        Article article = new Article();
                        // Image url; descriptions are offset by one from the items
                        String inputString = nList2.item(j + 1).getTextContent();
                        // Image first step
                        Pattern pt = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
                        // Group 1 is the src value of the first img tag, quoted with either quote
                        // mark. For example, a tag with src a/p_180x108.jpg gives a/p_180x108.jpg.
                        Matcher mt = pt.matcher(inputString);
                        if (mt.find()) {
                            // The size marker is removed, so a/p_180x108.jpg becomes a/p.jpg.
                            String matched = mt.group(1).replace("_180x108", "");
                            if (brand.equals(Brand.THANHNIEN)){
                              // For this brand, 180/ is also removed wherever it appears:
                              // a/180/p.jpg becomes a/p.jpg.
                              matched = matched.replace("180/","");
                            }
                            article.setDescription(matched);
                            // Image second step
                        } else {
                            // This runs only when the raw text held no literal img tag.
                            // Html.fromHtml turns entity-escaped markup such as "&lt;img" into
                            // real tags, so the same pattern can match on the second try.
                            String output = Html.fromHtml(inputString).toString();
                            if (!TextUtils.isEmpty(output)) {
                                Matcher mt2 = pt.matcher(output);
                                if (mt2.find()) {
                                  // The second step skips the size-marker removal. For the same
                                  // brand, /80 is dropped instead: a/80/p.jpg becomes a/p.jpg. If
                                  // neither step matches, the description stays unset.
                                  String secondMatched =  mt2.group(1);
                                  if (brand.equals(Brand.THANHNIEN)){
                                      secondMatched = secondMatched.replace("/80","");
                                  }
                                    article.setDescription(secondMatched);
                                }
                            }
                        }
                        // getElementsByTagName returns only element nodes, so the cast holds.
                        Element element = (Element) nList.item(i);
                        // getValue is tried first. When it yields nothing, the text of the first
                        // child of the first title element is read directly, with each step
                        // null-checked. If both fail, the title stays unset.
                        if (!TextUtils.isEmpty(htmlParser.getValue(element, "title"))) {
                            article.setTitle(htmlParser.getValue(element, "title"));
                        } else if (element.getElementsByTagName("title") != null &&
                                element.getElementsByTagName("title").getLength() > 0 &&
                                element.getElementsByTagName("title").item(0).getFirstChild() != null &&
                                !TextUtils.isEmpty(element.getElementsByTagName("title").item(0).getFirstChild().getTextContent())) {
                            article.setTitle(element.getElementsByTagName("title").item(0).getFirstChild().getTextContent());
                        }


                        // The URL uses the same two-step lookup as the title.
                        if (!TextUtils.isEmpty(htmlParser.getValue(element, "link"))) {
                            article.setUrl(htmlParser.getValue(element, "link"));
                        } else if (element.getElementsByTagName("link") != null &&
                                element.getElementsByTagName("link").getLength() > 0 &&
                                element.getElementsByTagName("link").item(0).getFirstChild() != null &&
                                !TextUtils.isEmpty(element.getElementsByTagName("link").item(0).getFirstChild().getTextContent())) {
                            article.setUrl(element.getElementsByTagName("link").item(0).getFirstChild().getTextContent());
                        }
                        article.setBrand(brand);
                        // Every item is kept, even one left without a URL, title or image.
                        articles.add(article);
                    }
                    categories.setArticles(articles);
                }
            } catch (IOException e) {
                // Only IOException becomes an empty Categories. Other exceptions, such as a
                // missing description, reach the subscriber's onError.
                AppUtils.logDebug("Parse ", "Baomoi  "+ e.getMessage());
                return new Categories();
            }
            return categories;
        });
    }

    /**
     * Returns the map itself, which later loads keep filling.
     */
    public HashMap<String, String> getVideoSources() {
        return videoSources;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }


    /**
     * Fetches the article URL with Volley and reports either the assembled page through onSuccess
     * or a failure through onError. A new request queue is created on every call and stopped once
     * its request is answered.
     */
    public void loadArticleDetail(Article article, ResultCallback callback) {
        // Local to this call, so each response builds its page from scratch.
        StringBuilder stringBuilder = new StringBuilder();

        // A fresh queue is created for each call. Both listeners stop it before doing anything
        // else, so it serves only this request.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.GET, article.getUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                final org.jsoup.nodes.Element doc = Jsoup.parse(response);

                if (doc != null) {
                    if (preferences != null) {
                        // Night mode gives background #202828 with text #fff. Otherwise the
                        // background is #fff with text #000.
                        boolean nightMode = preferences.getBoolean("PREFERENCE_NIGHT_MODE", false);
                        String background = "#fff";
                        String foreground = "#000";
                        if (nightMode) {
                            background = "#202828";
                            foreground = "#fff";
                        }
                        // The tag is stored in the field, so it also applies to later pages until
                        // the next response with preferences set.
                        bodyTag = "<body bgcolor=\"" + background + "\" + text= \" " + foreground + "\">";
                    }
                    try {
                        // The selector compares the whole class attribute, so a figure with any
                        // other class list is not handled as a slide.
                        if (doc.select("figure[class=item_slide_show clearfix]").size() > 0) {
                            int count = doc.select("figure[class=item_slide_show clearfix]").size();
                            for (int i = 0; i < count; i++) {
                                // The real image URL is in data-original. Each pass selects the
                                // figures again. What gets inserted after a figure is a div, not a
                                // figure, so index i still points at the same figure.
                                String linkImg = doc.select("figure[class=item_slide_show clearfix]").get(i).select("img").attr("data-original");
                                if (doc.select("figure[class=item_slide_show clearfix]").get(i).select("div[class=box_embed_video_parent embed_video_new]").size() == 0) {
                                    // A figure without the embedded-video box becomes a centered
                                    // image followed by its caption's inner HTML.
                                    String divImg = "<div id=\"outer\"> <img src=" + linkImg + ">" + doc.select("figure[class=item_slide_show clearfix]").get(i).select("div[class=inner_caption]").html() + "</div>";
                                    doc.select("figure[class=item_slide_show clearfix]").get(i).after(divImg);
                                } else {
                                    // If this figure has no img, get(0) throws and the page ends
                                    // in onError.
                                    String thumbUrl = doc.select("figure[class=item_slide_show clearfix]").get(i).select("img").get(0).attr("data-original");
                                    // Here the caption keeps its own div, whereas the image case
                                    // takes only its inner HTML.
                                    String caption = doc.select("figure[class=item_slide_show clearfix]").get(i).select("div[class=inner_caption]").toString();
                                    String linkVideo = doc.select("figure[class=item_slide_show clearfix]").get(i).select("div[class=box_embed_video_parent embed_video_new]").get(0).select("video").attr("src");

                                    // A video figure without a src gets no replacement, and the
                                    // removal below drops it.
                                    if (!TextUtils.isEmpty(linkVideo)) {

                                        // The key is the thumbnail URL. The overlay anchor's href
                                        // holds the same URL, HTML-encoded, so the href read back
                                        // from the page leads to this entry.
                                        videoSources.put(thumbUrl, linkVideo);
                                        String divVideo = "<div id=\"outer\">   <div class=\"video\"> <img src=\"" + TextUtils.htmlEncode(thumbUrl) + "\"  onclick=\"return false\" > <a href=\"" + TextUtils.htmlEncode(thumbUrl) + "\"  onclick=\"return false\" ></a> </div> </div> " + caption;
                                        doc.select("figure[class=item_slide_show clearfix]").get(i).after(divVideo);
                                    }
                                }

                            }
                            doc.select("figure[class=item_slide_show clearfix]").remove();
                        }
                        // Set when thumb_video divs exist. It makes the whole wrapper_detail the
                        // body instead of only its inner_info_top part.
                        boolean checkDivVideo = false;
                        if (doc.select("div[class=thumb_video width_common pel]").size() > 0) {
                            int counts = doc.select("div[class=thumb_video width_common pel]").size();
                            String linkVideo;
                            for (int i = 0; i < counts; i++) {
                                String dataExtend = doc.select("div[class=thumb_video width_common pel]").get(i).attr("data-extend");
                                // data-extend must contain "https:" before a later ".mp4", or
                                // substring throws and the page ends in onError. For example, "x
                                // https:v1.mp4 y" gives "https:v1", and ".mp4" is added back when
                                // stored.
                                linkVideo = dataExtend.substring(dataExtend.lastIndexOf("https:"), dataExtend.lastIndexOf(".mp4"));

                                if (!TextUtils.isEmpty(linkVideo)) {
                                    String linkImg = doc.select("div[class=thumb_video width_common pel]").get(i).select("img").attr("data-original");
                                    // ".mp4" is added back because the substring stops just before
                                    // it.
                                    videoSources.put(linkImg, linkVideo + ".mp4");
                                    String divImg = "<div id=\"outer\">   <div class=\"video\"> <img src=\"" + TextUtils.htmlEncode(linkImg) + "\"> <a href=\"" + TextUtils.htmlEncode(linkImg) + "\"  onclick=\"return false\" ></a> </div> </div>";
                                    // The original thumb_video div stays in the page, and the
                                    // overlay is inserted after it.
                                    doc.select("div[class=thumb_video width_common pel]").get(i).after(divImg);
                                }
                            }
                            checkDivVideo = true;
                        }
                        if (doc.select("div[class=box_embed_video]").size() > 0) {
                            int counts = doc.select("div[class=box_embed_video]").size();
                            String linkVideo;
                            for (int i = 0; i < counts; i++) {
                                linkVideo = doc.select("div[class=box_embed_video]").get(i).select("video").attr("src");
                                if (!TextUtils.isEmpty(linkVideo)) {
                                    // The i-th image container is paired with the i-th video box
                                    // by position. With fewer containers, get(i) throws and the
                                    // page ends in onError.
                                    String linkImg = doc.select("div[class=box_img_video embed-container]").get(i).select("img").attr("data-original");
                                    videoSources.put(linkImg, linkVideo);
                                    String divImg = "<div id=\"outer\">   <div class=\"video\"> <img src=\"" + TextUtils.htmlEncode(linkImg) + "\"> <a href=\"" + TextUtils.htmlEncode(linkImg) + "\"  onclick=\"return false\" ></a> </div> </div>";
                                    doc.select("div[class=box_embed_video]").get(i).after(divImg);
                                }
                            }
                            // Both the video boxes and their image containers are removed, leaving
                            // only the overlays.
                            doc.select("div[class=box_embed_video]").remove();
                            doc.select("div[class=box_img_video embed-container]").remove();
                        }
                        // Comments are taken out before the body is chosen.
                        if (doc.select("div[id=box_comment]").size() > 0) {
                            doc.select("div[id=box_comment]").remove();
                        }
                        // Lazy images hold their real URL in data-original. Each one gets a plain
                        // img with that src inserted after it. The new img has no class, so
                        // re-selecting keeps index i on the same lazy image.
                        ArrayList<org.jsoup.nodes.Element> listImg = doc.select("img[class=vne_lazy_image]");

                        if (listImg != null) {
                            int counts = listImg.size();
                            if (counts > 0) {
                                for (int i = 0; i < counts; i++) {
                                    String imgOrigin = " <img src=\"" + listImg.get(i).attr("data-original") + "\">";
                                    doc.select("img[class=vne_lazy_image]").get(i).after(imgOrigin);
                                }
                                doc.select("img[class=vne_lazy_image]").remove();
                            }
                        }
                        String articleHtml;
                        // Body selection order: wrapper_detail (the whole of it, or only
                        // inner_info_top when no thumb_video was seen), then col_noidung, then
                        // article_detail. An empty result goes to onError.
                        if (doc.select("div[id=wrapper_detail]").size() > 0) {
                            if (checkDivVideo) {
                                // html() gives only the inner content. The two fallbacks use
                                // toString, which keeps the matched element's own tag.
                                articleHtml = doc.select("div[id=wrapper_detail]").html();
                            } else {
                                articleHtml = doc.select("div[class=inner_info_top width_common]").html();
                            }
                        } else if (doc.select("div[class=col_noidung]").size() > 0) {
                            articleHtml = doc.select("div[class=col_noidung]").toString();
                        } else {
                            // With no match, the empty selection gives an empty string, which
                            // leads to onError.
                            articleHtml = doc.select("article[id=article_detail]").toString();
                        }
                        if (!TextUtils.isEmpty(articleHtml)) {

                            // headStyle never changes; only bodyTag varies with night mode.
                            stringBuilder.append("<html>").append(headStyle)
                                    .append(bodyTag).append(articleHtml)
                                    .append("</body> </html>");
                            callback.onSuccess(stringBuilder.toString());
                        } else {
                            callback.onError();
                        }
                    } catch (Exception e) {
                        // The exception text is not logged. onError is called either way.
                        if (AppState.debugMode) {
                            e.toString();
                        }
                        callback.onError();
                    }
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // On a network failure the queue is stopped as well, then the caller is told
                // through onError.
                requestQueue.stop();
                callback.onError();
            }

        });
        requestQueue.add(request);
    }
    /**
     * Replaces the map outright; later pages add to the new one.
     */
    public void setVideoSources(HashMap<String, String> videoSources) {
        this.videoSources = videoSources;
    }

    public void setListener(ListenerUpdateLayout listener) {
        this.listener = listener;
    }

    /**
     * Without preferences, pages keep whatever bodyTag is current.
     */
    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
