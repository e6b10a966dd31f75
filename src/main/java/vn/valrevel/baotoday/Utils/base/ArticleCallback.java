/*
 * One-method hook through which a fetched article page is handed to a parser.
 */
package vn.valrevel.baotoday.Utils.base;

import org.jsoup.nodes.Document;

/**
 * Receives the page that ArticleLoadTask fetched; null when it could not be read.
 */
public interface ArticleCallback {

    void onDocumentLoaded(Document document);
}
