/*
 * Mirrors the page JSON field by field for Gson, which fills the private fields directly because
 * there are no setters. A page is expected to carry only one of arrayItem and content, and the
 * other stays null, so callers check both.
 */
package vn.valrevel.baotoday.model;

import java.util.ArrayList;

/**
 * The JSON of a Báo Mới page's __NEXT_DATA__ script, read with Gson: a list page carries
 * arrayItem (the articles), an article page carries content (title, description and the body
 * blocks). Shape: {"arrayItem":[{"title","url","thumb"}], "content":{"title","description",
 * "arrBody":[{"type":"text|image|video","content","poster"}]}}.
 */
public class JsonBaoMoi {

    /**
     * A key missing from the JSON leaves its field null, as does a page of the other kind.
     */
    private ArrayList<Items> arrayItem;
    private Content content;

    public ArrayList<Items> getArrayItem() {
        return arrayItem;
    }

    public Content getContent() {
        return content;
    }

    /**
     * One article of a list page; url is relative to the site.
     */
    public static class Items {
        private String title;
        private String url;
        private String thumb;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getThumb() {
            return thumb;
        }
    }

    /**
     * The article of an article page.
     */
    public static class Content {
        private String title;
        private String description;
        private ArrayList<Bodys> arrBody;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public ArrayList<Bodys> getArrBody() {
            return arrBody;
        }
    }

    /**
     * One block of the body: text (an HTML fragment), image (its URL) or video (its URL, with the
     * poster image).
     */
    public static class Bodys {
        /**
         * Gson does not check values, so a type string other than the three listed still parses.
         */
        private String type;
        private String content;
        private String poster;

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getPoster() {
            return poster;
        }
    }
}
