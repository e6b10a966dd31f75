/*
 * Serves two jobs for one news source. parseCategories fetches a listing page and maps each stream
 * item to an Article. fetchDetail picks body colours from the night-mode preference, then starts
 * ArticleLoadTask with this object as its ArticleCallback. onDocumentLoaded passes the page to
 * cleanDetail, which strips unwanted blocks, rewrites videos and photos as plain HTML, wraps the
 * result with the base head style and bodyTag, and reports it through ResultCallback. bodyTag and
 * mediaMap are instance state shared by these calls, so the colours apply only if fetchDetail sets
 * bodyTag before the page is cleaned.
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

import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.Utils.ArticleLoadTask;
import vn.valrevel.baotoday.Utils.ResultCallback;
import vn.valrevel.baotoday.Utils.base.ArticleCallback;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;

/**
 * Dantri
 */
public class DantriParser extends HtmlDetailBase implements ArticleCallback, CategoryParser {
  private StringBuilder htmlBuilder;
  /**
   * Maps each video's poster URL to its playable URL. Entries build up across calls, and a
   * repeated poster overwrites the earlier entry.
   */
  private HashMap<String, String> mediaMap = new HashMap<>();
  private Elements detailElements;
  /**
   * Opening body tag read by cleanDetail. fetchDetail replaces it when preferences are available,
   * otherwise this default stays.
   */
  private String bodyTag = "<body text=\"\">";
  private Activity activity;
  private ResultCallback callback;

  /**
   * Leaves activity and callback null. That suits parseCategories, which uses neither, but the
   * detail path needs the other constructor.
   */
  public DantriParser() {
  }

  public DantriParser(Activity activity, ResultCallback callback) {
    this.activity = activity;
    this.callback = callback;
  }

  private void cleanDetail(Document document) {
    // If both selectors match, the article element wins because it is assigned second. If neither
    // matches, detailElements is null and the page reports onError.
    detailElements = null;
    if (document.select("div[class=clearfix]").size() > 0) {
      detailElements = document.select("div[class=clearfix]");
    }
    if (document.select("article[class=dt-news__detail]").size() > 0) {
      detailElements = document.select("article[class=dt-news__detail]");
    }
    if (detailElements != null) {
      try {
        // Strips href from every anchor in the page so the rendered article has no working links.
        // The video anchors built below are added afterwards as strings and keep theirs.
        if (document.select("a").size() > 0) {
          Elements elements = document.select("a").select("[href]");
          elements.removeAttr("href");
        }
        // Title and summary are captured as strings before the removals below, so those removals
        // cannot change them.
        String title = document.select("h1").outerHtml();
        String description = document.select("h2[class=fon33 mt1 sapo]").outerHtml();
        if (detailElements.select("div[class=adv]").size() > 0) {
          detailElements.select("div[class=adv]").remove();
        }
        if (detailElements.select("div[class=dt-news__tags]").size() > 0) {
          detailElements.select("div[class=dt-news__tags]").remove();
        }
        if (detailElements.select("div[type=content]").size() > 0) {
          detailElements.select("div[type=content]").removeAttr("style");
        }
        if (detailElements.select("ul[class=dt-news__social]").size() > 0) {
          detailElements.select("ul[class=dt-news__social]").remove();
        }
        if (detailElements.select("div[class=dt-news__sapo]").size() > 0) {
          detailElements.select("div[class=dt-news__sapo]").remove();
        }
        if (detailElements.select("div[class=dt-news__header]").size() > 0) {
          detailElements.select("div[class=dt-news__header]").remove();
        }
        // A streamed-video article is not rendered at all: the caller gets onError and nothing is
        // built.
        if (detailElements.select("div[type=VideoStream]").size() > 0) {
          callback.onError();
          return;
        }
        int videoSize = detailElements.select("figure[class=video]").size();
        if (videoSize > 0) {
          ArrayList<Element> elements = detailElements.select("figure[class=video]");
          for (int j = 0; j < videoSize; j++) {
            if (elements.get(j).select("video").size() > 0) {
              // The playable URL is a fixed media host prefix plus the video's data-src. The
              // poster becomes the mediaMap key and also both the img src and the anchor href of
              // the inserted block, so a lookup by that href finds the video.
              String videoSrc = "https://vcdn.dantri.com.vn/mp4/" + elements.get(j).select("video").get(0).attr("data-src");
              String imageVideo = elements.get(j).select("video").attr("poster");
              mediaMap.put(imageVideo, videoSrc);
              String videoPlay = "<div id=\"outer\">" +
                  "   <div class=\"video\">" +
                  " <img src=\"" + imageVideo + "\"> " +
                  "<a href=\"" + imageVideo + "\"  onclick=\"return false\" ></a>" +
                  " </div> " +
                  "</div>";
              // renamed figures are removed after the loop
              String tagRemove = "xoa";
              elements.get(j).tagName(tagRemove).after(videoPlay);
            }
          }
          detailElements.select("xoa").remove();
        }

        // Each photo block is replaced by a full-width img of its first image. A block without an
        // img throws, and the catch turns that into onError.
        int imageSize = detailElements.select("div[type=Photo]").size();
        if (imageSize > 0) {
          ArrayList<Element> elements = detailElements.select("div[type=Photo]");
          for (int k = 0; k < imageSize; k++) {
            String src = elements.get(k).select("img").get(0).attr("src");
            if (!TextUtils.isEmpty(src)) {
              String imageFull = " <img vspace=\"5px\" style=\"width:100%\" src=\"" + src + "\"> <br/>";
              // Re-selecting by index stays aligned because the inserted img sits after the block
              // and does not match div[type=Photo].
              detailElements.select("div[type=Photo]").get(k).after(imageFull);
            }
          }
          detailElements.select("div[type=Photo]").remove();
        }
        String detail = title + description + detailElements.toString();
        if (!TextUtils.isEmpty(detail)) {
          htmlBuilder = new StringBuilder();
          htmlBuilder.append("<html>")
              .append(getHeadStyle())
              .append(bodyTag)
              .append(detail)
              .append("</body> ")
              .append("</html>");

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

  @Override
  public Observable<Categories> parseCategories(Categories categories, Brand brand) {
    return Observable.fromCallable(() -> {
      try {
        Connection conn;
        Connection.Response res;
        Document document;
        conn = Jsoup.connect(categories.getUrl());
        conn.validateTLSCertificates(true);
        conn.method(Connection.Method.GET);
        res = conn.execute();
        AppUtils.logDebug("RX", "Load " + categories.getId());
        AppUtils.logDebug("RX", "Load " + Thread.currentThread().getName());
        document = Jsoup.parse(res.body());
        if (document != null) {
          ArrayList<Article> articles = new ArrayList<>();
          // The class attribute must equal this string exactly, so reordered or extra classes give
          // an empty list.
          ArrayList<Element> listItem = document.select("div[class=news-item news-item--stream news-item--left2right]");
          int size = listItem.size();
          for (int i = 0; i < size; i++) {
            Article article = new Article();
            Element element = listItem.get(i);
            if (element.select("a").size() > 0) {
              article.setTitle(element.select("a").text());
            }
            if (element.select("a").size() > 0) {
              // attr reads the first anchor's href and appends it to the site root, so "a.htm"
              // becomes the root plus "a.htm".
              article.setUrl("https://dantri.com.vn/" + element.select("a").attr("href"));
            }
            if (element.select("img").size() > 0) {
              article.setDescription(element.select("img").attr("lazy-src"));
            }
            article.setBrand(brand);
            // Every matched item is kept, even one without a link or image.
            articles.add(article);
          }
          categories.setArticles(articles);
        }
        return categories;
      } catch (Exception e) {
        AppUtils.logDebug("Parse ", "Dantri  " + e.getMessage());
        return new Categories();
      }
    });
  }

  @Override
  public void onDocumentLoaded(Document document) {
    if (document != null) {
      cleanDetail(document);
    } else {
      callback.onError();
    }
  }

  public HashMap<String, String> getMediaMap() {
    return mediaMap;
  }

  public void fetchDetail(Article article) {
    // Without preferences the earlier bodyTag stays, either the default or one set by a previous
    // call.
    if (getPreferences() != null) {
      boolean isNightMode = getPreferences().getBoolean("PREFERENCE_NIGHT_MODE", false);
      String backgroundColor = "#fff";
      String textColor = "#000";
      if (isNightMode) {
        backgroundColor = "#202828";
        textColor = "#fff";
      }
      bodyTag = "<body bgcolor=\"" + backgroundColor + "\" + text= \" " + textColor + "\">";
    }
    new ArticleLoadTask(activity, this).execute(article);
  }

  public void setMediaMap(HashMap<String, String> mediaMap) {
    this.mediaMap = mediaMap;
  }
}
