/*
 * Holds what article-detail renderers share: the CSS head placed at the top of each built page, a
 * helper that writes the play-button overlay for a video thumbnail, and a SharedPreferences slot.
 * Both the overlay anchor's class and its CSS rule come from videoClassName, so they stay matched.
 * Subclasses read the style through getHeadStyle and may replace the preferences accessors with
 * their own.
 */
package app.news.parser;

import android.content.SharedPreferences;
import android.text.TextUtils;

import vn.valrevel.baotoday.Utils.AppConstants;

public abstract class HtmlDetailBase {
    /**
     * Used both as a CSS selector in headStyle and as the anchor class in buildVideoHtml, so
     * changing it changes both.
     */
    private static final String videoClassName = "video-a";
    private SharedPreferences preferences;
    /**
     * The video-a rule centers a 96px play image over the thumbnail. The 62% padding-bottom makes
     * a box whose height follows its width: 500px wide gives 310px tall. .iframe-button stretches
     * across its positioned parent.
     */
    private String headStyle = "<head> <style>\n" +
            "div {\n" +
            "  display: inline-block;\n" +
            "  position: relative;\n" +
            "}\n" +
            "img {\n" +
            "  max-width: 100%;\n" +
            "}\n" +
            "."+videoClassName+"{\n" +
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
            "  position: relative;\n" +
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
            "}" +
            ".iframe-button {\n" +
            "  position: absolute;\n" +
            "  width:100%;\n" +
            "height: 100%;}" +
            ".video a {\n" +
            "  position: absolute;\n" +
            "  top: 50%; left: 50%;\n" +
            "  transform: translate(-50%,-50%);\n" +
            "  width: 96px;\n" +
            "  height: 96px;\n" +
            "  background: url('https://www.slatecube.com/images/play-btn.png');\n" +
            "  background-size: cover;\n" +
            "  content: '';\n" +
            "}"
            + "</style> </head>";

    /**
     * imgLink, HTML-escaped, is used as both the img src and the anchor href. The href therefore
     * reads back as the thumbnail key stored in videoSources.
     */
    static String buildVideoHtml(String imgLink) {
        // htmlEncode escapes the URL in both attributes. For example, a&b.jpg is written as
        // a&amp;b.jpg and reads back as a&b.jpg when the page is parsed.
        return "<div id=\"outer\">   <div \"> <img src=\"" + TextUtils.htmlEncode(imgLink) + "\"> <a class=\"" + videoClassName + "\" href=\"" + TextUtils.htmlEncode(imgLink) + "\"  onclick=\"return false\" ></a> </div> </div>";
    }

    public String getHeadStyle() {
        return headStyle;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
