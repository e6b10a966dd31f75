/*
 * Holds table and column names for the menu and categories tables as static strings, plus
 * package-private instance fields that repeat the column names used by NewsDatabaseHelper. The two
 * table names are not final, so any code can reassign them.
 */
package app.news.database;

public class DatabaseSchema {
    public static String menuTable = "tbMenu";
    public static final String idColumn = "_id";
    public static final String nameColumn = "name";
    public static final String iconColumn = "icon";
    public static final String catalogIdColumn = "_idCatalog";
    public static final String typeBrandColumn = "type_brand";

    public static String categoriesTable = "tbCategories";
    public static final String linkColumn = "link";
    public static final String menuIdColumn = "_idMenu";
    String menuIdField = "_id";
    String menuNameField = "name";
    String menuIconField = "icon";
    String menuCatalogField = "_idCatalog";
    /**
     * The menu brand column is named Brand here and in NewsDatabaseHelper, while typeBrandColumn
     * above holds type_brand.
     */
    String brandField = "Brand";
    String showField = "isShow";
    String categoryIdField = "_id";
    String categoryLinkField = "link";
    String categoryMenuField = "_idMenu";
    String categoryNameField = "name";
    String categorySttField = "stt";
}
