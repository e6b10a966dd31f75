/*
 * Builds background tasks that download a news source page or feed with Jsoup and turn it into
 * Article lists for one category row. newCategoryTask fetches in doInBackground, then on the main
 * thread picks a parser by Brand: parseFeedItems for RSS items with per-brand rules,
 * parseLinkedItems for items whose text holds a link and thumbnail, parseZing for article blocks,
 * and parseDantri followed by parseLinkedItems for Dantri. Each publishing parser stores a
 * non-empty list into the category at pos, notifies the adapter for that position, and calls the
 * listener's updateImageRefresh, so setListener must be called before a task finishes. Image URLs
 * are carried in the Article description field, often with a size segment removed.
 */
package app.news.parser;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.adapter.Adapter_Categories;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;
import vn.valrevel.baotoday.model.ListenerUpdateLayout;

public class ArticleLoader implements TaskFactory {
    private Context context;
    private ListenerUpdateLayout listener;

    public ArticleLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns the data of the first child only when that child is a text or CDATA node; e.g.
     * <title>Hi<b>x</b></title> gives "Hi", while <title><b>x</b>Hi</title> gives "".
     */
    public static String firstText(Element element) {
        Node first = element.getFirstChild();
        if (first instanceof CharacterData) {
            return ((CharacterData) first).getData();
        }
        return "";
    }

    @Override
    public AsyncTask newCategoryTask(final String url, final int pos, final ArrayList<Categories> arrayList,
                                     final Adapter_Categories adapter_categories, final Brand brand) {
        // The task is started with execute() before it is returned, so the caller receives a
        // running task and must not execute it again; AsyncTask throws IllegalStateException on a
        // second execute.
        return new AsyncTask<String, Integer, Document>() {
            @Override
            protected Document doInBackground(String... params) {
                AppUtils.logDebug("Load ", url);
                try {
                    // Only HAISAO gets a 60000 ms timeout; the other brands use Jsoup's default.
                    // Any IOException ends in a null result.
                    Document document = brand.equals(Brand.HAISAO) ? Jsoup.connect(url)
                            .method(Connection.Method.GET).timeout(60000).get() :
                            Jsoup.connect(url).method(Connection.Method.GET).get()
                            ;
                    return document;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Document document) {
                super.onPostExecute(document);
                ArrayList<Article> articleAL = new ArrayList<>();
                articleAL.clear();
                // With a null document no parser runs, so the row keeps its old articles and
                // updateImageRefresh is not called.
                if (document != null) {
                    switch (brand) {
                        case DANTRI:
                            // Dantri items are collected first, then the RSS items are appended and published
                            parseDantri(articleAL, document, brand,
                                    arrayList, pos, adapter_categories);
                            parseLinkedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case VIETNAMNET:
                            parseFeedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case GIAODUC:
                            parseFeedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case THANHNIEN:
                            parseLinkedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case TIENPHONG:
                            parseLinkedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case THETHAO247:
                            parseFeedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case HAISAO:
                            parseFeedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case BAOPHAPLUAT:
                            parseLinkedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case GIAODUCTHOIDAI:
                            parseLinkedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case AFAMILY:
                            parseLinkedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case AUTOPRO:
                            parseLinkedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case KENH14:
                            parseLinkedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case PHUNUTODAY:
                            parseFeedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case ZING:
                            parseZing(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case VNPLUS:
                            parseFeedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case VOV:
                            parseFeedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case GDXH:
                            parseLinkedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case CAFEF:
                            parseLinkedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case PLHCM:
                            parseFeedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        case NGUOIDUATIN:
                            parseFeedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                        // Brands without their own case are parsed as linked items.
                        default:
                            parseLinkedItems(articleAL, document, brand, arrayList,
                                    pos, adapter_categories);
                            break;
                    }
                }
            }

        }.execute();
    }

    /**
     * Returns no task, so a caller must not call execute on the result.
     */
    @Override
    public AsyncTask newWebTask(WebView mWebView, Article article) {
        return null;
    }

    private String extractLink(org.jsoup.nodes.Element element) {
        int start = element.html().lastIndexOf("<link>") + 6;
        int end = element.html().lastIndexOf(".html") + 5;
        String result = "";
        if (start > 0 && end > 0 && start < end)
            result = element.html().substring(start, end);
        return result;
    }

    private void parseDantri(ArrayList<Article> articleAL, Document document, Brand mBrand,
                             ArrayList<Categories> arrayList,
                             int pos,
                             Adapter_Categories adapter_categories) {
        // Selecting "a" over the whole set joins the text of every matching anchor, while
        // attr("href") takes the first anchor that has one.
        Elements elements = document.select("div[data-boxtype=zonenewsposition]");
        Article article = new Article();
        if (document.select("div[data-boxtype=zonenewsposition]").size() > 0) {
            if (elements.select("a").size() > 0)
                article.setTitle(elements.select("a").text());
            if (elements.select("a").size() > 0)
                article.setUrl("https://dantri.com.vn/" + elements.select("a").attr("href"));
            // When the image src contains "/zoom", the result keeps the part before it and joins it
            // to everything from the last "//"; any other src is kept as it is.
            if (elements.select("img").size() > 0) {
                String urlImg = elements.select("img").attr("src");
                article.setDescription(!urlImg.contains("/zoom") ? urlImg : urlImg.substring(0, urlImg.indexOf("/zoom")) +
                        urlImg.substring(urlImg.lastIndexOf("//")));
            }
        }
        // Each timeline box becomes one article that is appended to articleAL. This method
        // publishes nothing, because the DANTRI case calls parseLinkedItems next, which stores and
        // publishes the shared list.
        ArrayList<org.jsoup.nodes.Element> items = document.select("div[data-boxtype=timelineposition]");
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Article article1 = new Article();
            org.jsoup.nodes.Element element = items.get(i);
            if (element.select("a").size() > 0)
                article1.setTitle(element.select("a").text());
            if (element.select("a").size() > 0)
                article1.setUrl("https://dantri.com.vn/" + element.select("a").attr("href"));
            // Same rule as above for the image src.
            if (element.select("img").size() > 0) {
                String urlImg = element.select("img").attr("src");
                article1.setDescription(!urlImg.contains("/zoom") ? urlImg : urlImg.substring(0, urlImg.indexOf("/zoom")) +
                        urlImg.substring(urlImg.lastIndexOf("//")));
            }
            article1.setBrand(mBrand);
            articleAL.add(article1);
        }


    }

    /**
     * Every branch walks all <item> elements and strips the CDATA markers from the title text.
     * Brands with no branch add nothing, but still reach the publish step and the listener call.
     */
    private void parseFeedItems(ArrayList<Article> articleAL, Document document, Brand mBrand,
                                ArrayList<Categories> arrayList,
                                int pos,
                                Adapter_Categories adapter_categories) {
        // Jsoup's Elements extends ArrayList<Element>, so the selection can be held and indexed as
        // a list.
        ArrayList<org.jsoup.nodes.Element> items = document.select("item");
        int size = items.size();
        if (mBrand.equals(Brand.GDXH)) {
            for (int i = 0; i < size; i++) {
                Article article = new Article();
                org.jsoup.nodes.Element element = items.get(i);
                article.setTitle(element.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                // select("item") on an item also matches the item itself, so des is the whole
                // item's text. Escaped markup inside the feed decodes into literal tags in that
                // text, and Jsoup.parse turns those back into elements so the first img can be
                // found.
                String des = element.select("item").text();
                if (element.select("guid").size() > 0)
                    article.setUrl(element.select("guid").text());
                org.jsoup.nodes.Element descriptionDoc = Jsoup.parse(des);
                if (descriptionDoc != null) {
                    if (descriptionDoc.select("img").size() > 0)
                        article.setDescription(descriptionDoc.select("img").attr("src"));
                }
                article.setBrand(mBrand);
                articleAL.add(article);
            }
        } else if (mBrand.equals(Brand.VNPLUS)) {
            for (int i = 0; i < size; i++) {
                Article article = new Article();
                org.jsoup.nodes.Element element = items.get(i);
                article.setTitle(element.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                if (element.select("guid").size() > 0)
                    article.setUrl(element.select("guid").text());
                // The image is the url attribute of the first media:content element.
                if (element.getElementsByTag("media:content").size() > 0)
                    article.setDescription(element.getElementsByTag("media:content").get(0).attr("url"));
                article.setBrand(mBrand);
                articleAL.add(article);
            }
        } else if (mBrand.equals(Brand.PLHCM)) {
            for (int i = 0; i < size; i++) {
                Article article = new Article();
                org.jsoup.nodes.Element element = items.get(i);
                article.setTitle(element.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                String des = element.select("item").text();
                if (element.select("guid").size() > 0)
                    article.setUrl(element.select("guid").text());
                org.jsoup.nodes.Element descriptionDoc = Jsoup.parse(des);
                if (descriptionDoc != null) {
                    if (descriptionDoc.select("img").size() > 0)
                        article.setDescription(descriptionDoc.select("img").attr("src"));
                }
                article.setBrand(mBrand);
                articleAL.add(article);
            }
        } else if (mBrand.equals(Brand.VOV)) {
            for (int i = 0; i < size; i++) {
                Article article = new Article();
                org.jsoup.nodes.Element element = items.get(i);
                article.setTitle(element.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                String des = element.select("item").text();
                if (element.select("guid").size() > 0)
                    article.setUrl(element.select("guid").text());
                org.jsoup.nodes.Element descriptionDoc = Jsoup.parse(des);
                if (descriptionDoc != null) {
                    if (descriptionDoc.select("img").size() > 0)
                        article.setDescription(descriptionDoc.select("img").attr("src").replace("/80x80", ""));
                }
                article.setBrand(mBrand);
                articleAL.add(article);
            }
        } else if (mBrand.equals(Brand.GIAODUC)) {
            for (int i = 0; i < size; i++) {
                Article article = new Article();
                org.jsoup.nodes.Element element = items.get(i);
                article.setTitle(element.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                org.jsoup.nodes.Element descriptionDoc = Jsoup.parse(element.select("item").text());
                // The URL comes from the item's markup through extractLink, and the image from the
                // first img in the decoded item text.
                article.setUrl(extractLink(element));
                if (descriptionDoc.select("img").size() > 0)
                    article.setDescription(descriptionDoc.select("img").get(0).attr("src"));
                article.setBrand(mBrand);
                articleAL.add(article);
            }
        } else if (mBrand.equals(Brand.VIETNAMNET)) {
            for (int i = 0; i < size; i++) {
                Article article = new Article();
                org.jsoup.nodes.Element element = items.get(i);
                article.setTitle(element.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                article.setUrl(extractLink(element));
                org.jsoup.nodes.Element descriptionDoc = Jsoup.parse(element.select("item").text());
                if (descriptionDoc.select("img").size() > 0)
                    article.setDescription(descriptionDoc.select("img").attr("src").replace("?w=220", ""));
                article.setBrand(mBrand);
                articleAL.add(article);
            }
        } else if (mBrand.equals(Brand.THETHAO247)) {
            for (int i = 0; i < size; i++) {
                Article article = new Article();
                org.jsoup.nodes.Element element = items.get(i);
                article.setTitle(element.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                if (element.select("guid").size() > 0)
                    article.setUrl(element.select("guid").text());
                org.jsoup.nodes.Element descriptionDoc = Jsoup.parse(element.select("item").text());
                if (descriptionDoc.select("img").size() > 0)
                    article.setDescription(descriptionDoc.select("img").attr("src").replace("/resize_100x64", ""));

                article.setBrand(mBrand);
                articleAL.add(article);
            }
        } else if (mBrand.equals(Brand.NGUOIDUATIN)) {
            for (int i = 0; i < size; i++) {
                Article article = new Article();
                org.jsoup.nodes.Element element = items.get(i);
                article.setTitle(element.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                if (element.select("guid").size() > 0)
                    article.setUrl(element.select("guid").text());
                org.jsoup.nodes.Element descriptionDoc = Jsoup.parse(element.select("item").text());
                if (descriptionDoc.select("img").size() > 0)
                    article.setDescription(descriptionDoc.select("img").attr("src").replace("/resize_100x64", ""));

                article.setBrand(mBrand);
                articleAL.add(article);
            }
        } else if (mBrand.equals(Brand.PHUNUTODAY)) {
            for (int i = 0; i < size; i++) {
                Article article = new Article();
                org.jsoup.nodes.Element element = items.get(i);
                article.setTitle(element.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
                article.setUrl(extractLink(element));
                // The image URL is the text of an <image> child; when it is blank, the description
                // is left unset.
                String urlImage = element.select("image").text();
                if (!TextUtils.isEmpty(urlImage))
                    article.setDescription(urlImage);
                article.setBrand(mBrand);
                articleAL.add(article);
            }
        } else if (mBrand.equals(Brand.HAISAO)) {
            for (int i = 0; i < size; i++) {
                Article article = new Article();
                org.jsoup.nodes.Element element = items.get(i);
                // Title and link are taken as inner HTML rather than text.
                article.setTitle(element.select("title").html());
                article.setUrl(element.select("link").html());
                if (element.select("enclosure") != null) {
                    // An item without an enclosure yields an empty url, which leaves the
                    // description unset.
                    String url = element.select("enclosure").attr("url");
                    if (!TextUtils.isEmpty(url))
                        article.setDescription(url);
                }
                article.setBrand(mBrand);
                articleAL.add(article);
            }
        }
        // Only a non-empty list replaces the category's articles, so a feed that yields nothing
        // keeps the row's previous content. The refresh listener is called either way and must
        // already be set.
        if (articleAL.size() > 0) {
            arrayList.get(pos).setArticles(articleAL);
            adapter_categories.notifyItemChanged(pos);
        }
        listener.updateImageRefresh();
    }

    private void parseLinkedItems(ArrayList<Article> articleAL, Document document, Brand mBrand,
                                  ArrayList<Categories> arrayList,
                                  int pos,
                                  Adapter_Categories adapter_categories) {
        // Each item's text is decoded as HTML. The first anchor in it gives the article URL, and
        // that anchor's img gives the thumbnail.
        ArrayList<org.jsoup.nodes.Element> items = document.select("item");
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Article article = new Article();
            org.jsoup.nodes.Element element = items.get(i);
            article.setTitle(element.select("title").text().replace("<![CDATA[", "").replace("]]>", ""));
            org.jsoup.nodes.Element descriptionDoc = Jsoup.parse(element.select("item").text());
            if (descriptionDoc.select("a").size() > 0) {
                article.setUrl(descriptionDoc.select("a").get(0).attr("href"));
                // A first anchor without an <img> gives an empty desc.
                String desc = descriptionDoc.select("a").get(0).select("img").attr("src");
                article.setDescription(
                        mBrand.equals(Brand.AUTOPRO) ? desc.replace("thumb_w/100/", "") :
                                mBrand.equals(Brand.GIAODUCTHOIDAI) ? desc.replace("?width=80", "") :
                                        mBrand.equals(Brand.AFAMILY) || mBrand.equals(Brand.CAFEF) ? desc.replace("zoom/100_62/", "") :
                                                mBrand.equals(Brand.TIENPHONG) ? desc.replace("/80x80", "") :
                                                        mBrand.equals(Brand.BAOPHAPLUAT) ? desc.replace("/w80", "")
                                                                : mBrand.equals(Brand.KENH14) ? desc.replace("/zoom/110_69", "") :
                                                                desc.replace("zoom/80_50/", ""));
            } else if (mBrand.equals(Brand.THANHNIEN)) {
                if (document.select("item").get(i).select("guid").size() > 0)
                    article.setUrl(document.select("item").get(i).select("guid").get(0).text());
            }

            article.setBrand(mBrand);
            // Items that end up without a URL are dropped, so the list can be shorter than the
            // number of items.
            if (!TextUtils.isEmpty(article.getUrl()))
                articleAL.add(article);
        }
        if (articleAL.size() > 0) {
            arrayList.get(pos).setArticles(articleAL);
            adapter_categories.notifyItemChanged(pos);
        }
        listener.updateImageRefresh();
    }

    private void parseZing(ArrayList<Article> articleAL, Document document, Brand mBrand,
                           ArrayList<Categories> arrayList,
                           int pos,
                           Adapter_Categories adapter_categories) {
        // Reads <article> blocks from an HTML page rather than feed items, capped at the first 30.
        ArrayList<org.jsoup.nodes.Element> items = document.select("article");
        int size = items != null ? items.size() : 0;
        if (size > 30) size = 30;
        if (items != null) {
            for (int i = 0; i < size; i++) {
                Article article = new Article();
                org.jsoup.nodes.Element element = items.get(i);
                String title = element.select("p[class=title]").text();
                // When the title paragraph is empty, the article summary paragraph is used as the
                // title.
                article.setTitle(title.isEmpty() ? element.select("p[class=article-summary]").text() : title);
                if (element.select("a").size() > 0) {
                    String url = element.select("a").attr("href");
                    if (!url.startsWith("https://") && !url.startsWith("http://")) {
                        url = (url.startsWith("//") ? "https:" : "https://news.zing.vn/") + url;
                    }
                    article.setUrl(url);
                }
                if (element.select("img").size() > 0)
                    article.setDescription(element.select("img").get(0).attr("data-src"));

                article.setBrand(mBrand);
                articleAL.add(article);
            }
            if (articleAL.size() > 0) {
                arrayList.get(pos).setArticles(articleAL);
                adapter_categories.notifyItemChanged(pos);
            }
            listener.updateImageRefresh();
        }
    }

    /**
     * Must be called before any task finishes, since every publishing parser calls
     * updateImageRefresh without a null check.
     */
    public void setListener(ListenerUpdateLayout listener) {
        this.listener = listener;
    }
}
