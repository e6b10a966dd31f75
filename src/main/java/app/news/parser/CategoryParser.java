package app.news.parser;

import g.a.b0;

import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;

/**
 * Implementations fetch source.getUrl() and fill source with brand-tagged articles.
 */
public interface CategoryParser {
    b0<Categories> parseCategories(final Categories source, final Brand brand);
}
