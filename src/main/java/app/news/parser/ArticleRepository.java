/*
 * Reads news pages by pulling the JSON held in their __NEXT_DATA__ script tag and mapping it with
 * Gson to JsonBaoMoi. parseCategories returns a deferred Observable that fetches a category page
 * with Jsoup and fills the given Categories with Articles. loadArticleDetail queues a Volley GET
 * for one article and builds a standalone HTML page: a style head, a coloured body, the title, the
 * description, then one block per body item. Video items become poster images, and their
 * poster-to-video URL pairs build up in videoUrls, which callers read through getVideoUrls.
 */
package app.news.parser;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

import vn.valrevel.baotoday.Utils.BaomoiConfig;
import vn.valrevel.baotoday.Utils.ResultCallback;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.activity.DetailOfNewActivity;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;
import vn.valrevel.baotoday.model.JsonBaoMoi;
import vn.valrevel.baotoday.model.ListenerUpdateLayout;

public class ArticleRepository implements CategoryParser {
    /**
     * Key is the poster URL after the host fix, value is the video body content; entries are added
     * for each video block and only dropped when setVideoUrls replaces the map.
     */
    private HashMap<String, String> videoUrls = new HashMap<>();
    private Connection.Response response;
    private Elements elements;
    /**
     * Empty until loadArticleDetail runs with preferences set; after that it keeps the last built
     * tag for later calls.
     */
    private StringBuilder bodyTag = new StringBuilder();

    /**
     * CSS for the generated page: images capped at full width, centred image wrappers, and a 96px
     * play-button overlay centred over video posters.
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
            "  background: url('https://www.slatecube.com/images/play-btn.png');\n" +
            "  background-size: cover;\n" +
            "  content: '';\n" +
            "}\n" +
            "img{display: inline;height: auto;max-width: 100%;} #outer {\n" +
            "  width: 100%;\n" +
            "  text-align: center;\n" +
            "}" +
                "" +
                ".body-video-youtube {\n" +
                "  position: relative;\n" +
                "  width: 100%;\n" +
                "  height: 0;\n" +
                "  padding-bottom: 62%;\n" +
                "}\n" +
                ".videoYoutube  {\n" +
                "  position: relative;\n" +
                "  top: 0;\n" +
                "  left: 0;\n" +
                "  width: 100% !important;\n" +
                "  height: auto;\n" +
                "  min-height: 400px;\n" +
                "  overflow: hidden;\n" +
                "}" +
            "</style> </head>";
    private ListenerUpdateLayout listener;
    private RequestQueue requestQueue;
    private SharedPreferences preferences;

    /**
     * Leaves requestQueue null, which parseCategories does not need because it fetches through
     * Jsoup.
     */
    public ArticleRepository() {

    }

    /**
     * The fetch runs only on subscription, on the subscriber's scheduler, and blocks while it
     * does. IOException, HTTP error statuses included, yields an empty new Categories; other
     * exceptions, such as malformed JSON, reach the subscriber as onError. Without the script or
     * items, the input is returned unchanged.
     */
    @Override
    public Observable<Categories> parseCategories(final Categories categories, Brand sourcebrand) {
        return Observable.fromCallable(new Callable<Categories>() {
            @Override
            public Categories call() throws Exception {
                try {
                    ArrayList<Article> articles = new ArrayList<>();
                    Connection connect = Jsoup.connect(categories.getUrl());
                    Document document = Jsoup.parse(connect.method(Connection.Method.GET).execute().body());


                    // select never returns null, so the size check is what decides whether the
                    // page carries the data.
                    if(document != null && document.select("script[id=__NEXT_DATA__]") != null
                            && document.select("script[id=__NEXT_DATA__]").size() > 0) {

                        String jsonData = document.select("script[id=__NEXT_DATA__]").html();

                        JsonBaoMoi data = new Gson().fromJson(jsonData, JsonBaoMoi.class);
                        if(data != null && data.getArrayItem() != null) {
                            ArrayList<JsonBaoMoi.Items> items = data.getArrayItem();
                            for(int i = 0, icount = items.size(); i < icount; i++) {
                                Article article = new Article();
                                JsonBaoMoi.Items item = items.get(i);
                                // Items without a URL are skipped: 10 items with 2 empty URLs give
                                // 8 articles.
                                if(TextUtils.isEmpty(item.getUrl())) {
                                    continue;
                                }
                                article.setTitle(item.getTitle());
                                // Item URLs are relative and get BaomoiConfig.BASE_URL prepended.
                                article.setUrl(BaomoiConfig.BASE_URL + item.getUrl());
                                article.setBrand(sourcebrand);
                                // The thumbnail value goes into the description field.
                                article.setDescription(item.getThumb());
                                articles.add(article);
                            }
                            // Replaces any earlier article list on the object; this runs only when
                            // items are present.
                            categories.setArticles(articles);
                        }
                    }
                } catch (IOException e) {
                    AppUtils.logDebug("Parse ", "Baomoi  " + e.getMessage());
                    return new Categories();
                }
                return categories;
            }
        });
    }

    public HashMap<String, String> getVideoUrls() {
        return videoUrls;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Needs an instance built with the RequestQueue constructor, since requestQueue is only set
     * there. A page without a __NEXT_DATA__ script reports onError.
     */
    public void loadArticleDetail(Article article, final ResultCallback callback) {
        if (preferences != null) {
            // Night mode, default false, switches the page to a dark background (#202828) with
            // white text; otherwise white background and black text.
            boolean nightMode = preferences.getBoolean("PREFERENCE_NIGHT_MODE", false);
            String bgColor = "#fff";
            String textColor = "#000";
            if (nightMode) {
                bgColor = "#202828";
                textColor = "#fff";
            }

            bodyTag = new StringBuilder().append("<body bgcolor=\"")
                    .append(bgColor).append("\" text=\"")
                    .append(textColor).append("\">");

        }
        // Volley runs these listeners on the main thread by default, so callback runs there. Each
        // call ends in one onSuccess or one onError.
        StringRequest request = new StringRequest(Request.Method.GET, article.getUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               Document documents = Jsoup.parse(response);
               if(documents != null) {
                   try {
                       if(documents != null && documents.select("script[id=__NEXT_DATA__]") != null
                               && documents.select("script[id=__NEXT_DATA__]").size() > 0) {

                           String jsonData = documents.select("script[id=__NEXT_DATA__]").html();

                           JsonBaoMoi data = new Gson().fromJson(jsonData, JsonBaoMoi.class);
                           // A page whose JSON lacks content or a body list reports onError.
                           if(data != null && data.getContent() != null && data.getContent().getArrBody() != null) {
                               StringBuilder tem = new StringBuilder();
                               tem.append("<html>");
                               tem.append(headStyle);
                               // Falls back to a plain <body> when no preferences were ever set.
                               tem.append(bodyTag.length() > 0 ? bodyTag : "<body>");

                               // htmlText escapes markup characters, so a title cannot inject
                               // tags; a null title prints as the text "null".
                               tem.append( "<h1>"
                                       + htmlText(data.getContent().getTitle()) + "</h1>");
                               tem.append( "<h3>"
                                       + htmlText(data.getContent().getDescription()) + "</h3>");

                               ArrayList<JsonBaoMoi.Bodys> bodys = data.getContent().getArrBody();
                               for(int i = 0, iCount = bodys.size(); i < iCount; i++) {
                                   JsonBaoMoi.Bodys body = bodys.get(i);

                                   String type = body.getType();
                                   // A null type makes the String switch throw
                                   // NullPointerException, which the catch below turns into
                                   // onError; unknown types add nothing.
                                   switch (type) {
                                       case "image": {
                                           tem.append("<div id=\"outer\"> <img src=\"" + htmlText(body.getContent()) + "\"> </div>");
                                           break;
                                       }
                                       case "text": {
                                           tem.append("<p>");
                                           String textContent = body.getContent();
                                           // Text blocks keep their HTML but pass through
                                           // Jsoup.clean with the relaxed whitelist, which drops
                                           // scripts and tags outside it.
                                           tem.append(textContent == null ? "null" : Jsoup.clean(textContent, Whitelist.relaxed()));
                                           tem.append("</p>");
                                           break;
                                       }
                                       case "video": {
                                           // The poster URL may carry the host twice
                                           String linkVideo = body.getPoster().replace("https://photo-baomoi.zadn.vnhttps://photo-baomoi.zadn.vn", "https://photo-baomoi.zadn.vn");
                                           // A null poster throws here and ends in onError.
                                           String encodedLink = htmlText(linkVideo);
                                           // The anchor does nothing when tapped because onclick
                                           // returns false; its href still carries the encoded
                                           // poster URL.
                                           String content = "<div id=\"outer\">   <div class=\"video\"> <img src=\"" +encodedLink  + "\"> <a href=\"" + encodedLink +"\"  onclick=\"return false\" ></a> </div> </div>";

                                           tem.append(content);
                                           // Keyed by the unencoded poster URL, while the page
                                           // holds the encoded form; the two differ when the URL
                                           // contains characters such as &, which becomes &amp;.
                                           videoUrls.put(linkVideo, body.getContent());
                                           break;
                                       }
                                   }
                               }

                               tem.append("</body></html>");
                               callback.onSuccess(tem.toString());
                           } else {
                               callback.onError();
                           }
                       } else {
                           callback.onError();
                       }
                   } catch (Exception e) {
                       AppUtils.logThrowable(e);
                       callback.onError();
                   }
               }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error statuses reach this listener.
                callback.onError();
                AppUtils.logDebug("load web detail", error.toString());
            }
        });
        // The tag lets callers cancel pending detail requests with
        // requestQueue.cancelAll(DetailOfNewActivity.TAG).
        request.setTag(DetailOfNewActivity.TAG);
        requestQueue.add(request);
    }

    public void setVideoUrls(HashMap<String, String> videoUrls) {
        this.videoUrls = videoUrls;
    }

    /**
     * Escapes HTML special characters, turning a<b into a&lt;b, and returns the text "null" for
     * null.
     */
    private static String htmlText(String value) {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }

    public void setListener(ListenerUpdateLayout listener) {
        this.listener = listener;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Preferences stay null until setPreferences is called, so pages stay on default colours until
     * then.
     */
    public ArticleRepository(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }
}
