/*
 * Declares how a parser turns a category and its brand into an Observable Categories.
 */
package app.news.parser;

import io.reactivex.Observable;

import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;

public interface CategoryParser {
    Observable<Categories> parseCategories(final Categories source, final Brand brand);
}
