/*
 * Wraps one SQLite file whose name and version are static, so setDatabaseVersion must run before
 * the one-argument constructor for a change to apply. onCreate builds five tables: Version,
 * tbMenu, tbCategories, tbCatalog and tbSavedNews. onUpgrade rebuilds the three content tables.
 * Each insert method gets the writable database into the shared database field, writes one row,
 * then closes the helper; saveMenu and updateSavedNews reach that field through openWritable
 * before updating. The static openAssetDatabase works apart from the helper: it copies an asset
 * file into the app's databases directory if absent and opens it directly.
 */
package app.news.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import vn.valrevel.baotoday.model.Categories;
import vn.valrevel.baotoday.model.ItemMenu;
import vn.valrevel.baotoday.model.MenuCatalog;
import vn.valrevel.baotoday.model.SavedNews;

public class NewsDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Read only when a helper is built with the one-argument constructor; raising it above the
     * on-disk version makes the framework call onUpgrade on the next open.
     */
    private static int databaseVersion = 1;
    private static final String legacyDbName = "schoolManager";
    public static String databaseName = "dbBaotoday";
    /**
     * Shared slot overwritten by every write method; the helper's close() closes the connection it
     * points to, so callers must not keep it across calls.
     */
    SQLiteDatabase database;
    //----------Menu--------------
    String menuTable = "tbMenu";
    String menuIdColumn = "_id";
    String menuNameColumn = "name";
    String menuIconColumn = "icon";
    String menuCatalogIdColumn = "_idCatalog";
    String menuBrandColumn = "Brand";
    String menuShowColumn = "isShow";
    String menuSttColumn = "stt";
    //----------Categories--------------
    String categoryTable = "tbCategories";
    String categoryIdColumn = "_id";
    String categoryLinkColumn = "link";
    String categoryMenuIdColumn = "_idMenu";
    String categoryNameColumn = "name";
    String categorySttColumn = "stt";
    //----------Catalog--------------
    String catalogTable = "tbCatalog";
    String catalogIdColumn = "_id";
    String catalogNameColumn = "name";
    //----------Saved News-------------
    String savedNewsTable = "tbSavedNews";
    String savedIdColumn = "_id";
    String savedLinkColumn = "link";
    String savedImageColumn = "img";
    String savedTitleColumn = "title";
    String savedBrandColumn = "Brand";
    String savedTimeColumn = "time";
    String savedBugColumn = "isbug";
    /**
     * saveVersion writes column "Version" while this declares "version"; SQLite column names are
     * case-insensitive, so both name the same column.
     */
    String createVersionTable = "CREATE TABLE IF NOT EXISTS Version" +
            "(_id INTEGER PRIMARY KEY," +
            "version VARCHAR(45))";

    /**
     * No IF NOT EXISTS here, so this fails if tbMenu already exists; onUpgrade drops it first.
     * isShow becomes 1 when an insert omits it.
     */
    String createMenuTable = "CREATE TABLE \"tbMenu\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL ,\"name\" TEXT NOT NULL ," +
            "\"icon\" TEXT DEFAULT (null) ,\"_idCatalog\" INTEGER NOT NULL" +
            " ,\"Brand\" TEXT DEFAULT (null) ,\"isShow\" INTEGER DEFAULT (1) , \"stt\" INTEGER)";
    /**
     * _idMenu is declared TEXT with no foreign key, so nothing ties a category row to an existing
     * tbMenu row.
     */
    String createCategoriesTable = "CREATE TABLE \"tbCategories\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL ,\"link\" TEXT," +
            "\"_idMenu\" TEXT DEFAULT (null) , \"name\" TEXT" +
            ", \"stt\" INTEGER)";
    /**
     * The CHECK rejects a null name, since typeof(NULL) is 'null', so inserting a catalog without
     * a name fails and insert returns -1.
     */
    String createCatalogTable = "CREATE TABLE \"tbCatalog\" (\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , \"name\"" +
            " TEXT check(typeof(\"name\") = 'text') )";
    /**
     * _id is assigned by SQLite because insertSavedNews never sets it.
     */
    String createSavedNewsTable = "CREATE TABLE IF NOT EXISTS \"tbSavedNews\" (\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , \"link\" VARCHAR" +
            ", \"img\" VARCHAR, \"title\" VARCHAR," +
            " \"Brand\" TEXT," +
            "  \"time\" TEXT ,\"isbug\" BOOL)";

    public NewsDatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    public NewsDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static int getDatabaseVersion() {
        return databaseVersion;
    }

    // Copies the bundled database from assets on first use, then opens it
    public static SQLiteDatabase openAssetDatabase(Activity context, String databaseName) {
        // If copying throws IOException, the stack trace is printed and openOrCreateDatabase still
        // runs, creating an empty database of that name. An existing file is never replaced, even
        // by a newer asset.
        try {
            // This is the directory Context.openOrCreateDatabase resolves a bare name to, so the
            // copied file is the one opened at the end.
            String outputFilePath = context.getApplicationInfo().dataDir
                    + "/databases/" + databaseName;
            File outputFile = new File(outputFilePath);

            if (!outputFile.exists()) {
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = assetManager.open(databaseName);
                File fileDir = new File(context.getApplicationInfo().dataDir
                        + "/databases/");
                if (!fileDir.exists()) {
                    fileDir.mkdir();
                }
                FileOutputStream outputStream = new FileOutputStream(outputFilePath);
                int length;
                byte[] buffer = new byte[1024];
                // Writes only the bytes each read returned, so the last partial 1024-byte chunk is
                // not padded; read returns -1 at end of stream.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE,
                null);
    }

    /**
     * Affects only helpers constructed afterwards; lowering it below the on-disk version makes
     * SQLiteOpenHelper's default onDowngrade throw on open.
     */
    public static void setDatabaseVersion(int databaseVersion) {
        NewsDatabaseHelper.databaseVersion = databaseVersion;
    }

    /**
     * Deletes by _id; an id with no row deletes nothing. Unlike the insert methods, it leaves the
     * helper open.
     */
    public void deleteSavedNews(String id) {
        database = this.getWritableDatabase();
        database.delete(savedNewsTable, savedIdColumn + "=?", new String[]{id});
    }

    /**
     * The caller owns the returned cursor and must close it; no arguments are bound, so the string
     * must be a complete query.
     */
    public Cursor rawQuery(String query)
    {
        return this.getReadableDatabase().rawQuery(query, null);
    }

    public void executeSql(String string)
    {
        this.getWritableDatabase().execSQL(string);
    }

    /**
     * Empties tbCategories and tbCatalog only; tbMenu, saved news and the version row keep their
     * rows.
     */
    public void clearCache() {
        database = this.getWritableDatabase();
        database.execSQL("delete FROM " + categoryTable);
        database.execSQL("delete FROM " + catalogTable);
        close();
    }

    /**
     * The id is appended to "" and stored as text, which the INTEGER PRIMARY KEY turns back into
     * an integer. A duplicate id makes insert fail and leaves the existing row.
     */
    public void insertCatalog(MenuCatalog catalog) {
        database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(catalogIdColumn, catalog.get_id() + "");
        values.put(catalogNameColumn, catalog.getName());
        database.insert(catalogTable, null, values);
        close();
    }

    /**
     * A category whose id already exists is not inserted; insert returns -1 and the old row stays.
     */
    public void insertCategory(Categories categories) {
        database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(categoryIdColumn, categories.getId());
        values.put(categoryLinkColumn, categories.getUrl());
        values.put(categoryNameColumn, categories.getTitle());
        values.put(categoryMenuIdColumn, categories.getIdMenu());
        values.put(categorySttColumn, categories.getStt());
        database.insert(categoryTable, null, values);
        close();
    }

    /**
     * Writes every menu column, including isShow and stt; saveMenu calls this when hasMenu finds
     * no row with the id.
     */
    public void insertMenu(ItemMenu menu) {
        database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(menuIdColumn, menu.get_id());
        values.put(menuNameColumn, menu.getTitleMenu());
        values.put(menuIconColumn, menu.getIconMenu());
        values.put(menuCatalogIdColumn, menu.getIdCatalog());
        values.put(menuBrandColumn, menu.getBrand());
        values.put(menuShowColumn, menu.isShow());
        values.put(menuSttColumn, menu.getStt());
        database.insert(menuTable, null, values);
        close();
    }

    /**
     * Each text field is appended to "", so a null getter stores the four-letter string "null"
     * rather than SQL NULL.
     */
    public void insertSavedNews(SavedNews news) {
        database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(savedLinkColumn, news.getLink() + "");
        values.put(savedTitleColumn, news.getTitle() + "");
        values.put(savedImageColumn, news.getImageLink() + "");
        values.put(savedBrandColumn, news.getBrand() + "");
        values.put(savedTimeColumn, news.getTime() + "");
        values.put(savedBugColumn, news.isBug());
        database.insert(savedNewsTable, null, values);
        close();
    }

    /**
     * The fixed _id 1 with INSERT OR REPLACE keeps at most one version row, replacing the previous
     * value. This leaves the helper open.
     */
    public void saveVersion(String version) {
        database = this.getWritableDatabase();
        database.execSQL("INSERT OR REPLACE INTO Version (_id,Version) VALUES (1,?)", new Object[]{String.valueOf(version)});
    }

    /**
     * Called by the framework only when the file has no schema version yet, and again from
     * onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createVersionTable);
        db.execSQL(createMenuTable);
        db.execSQL(createCategoriesTable);
        db.execSQL(createCatalogTable);
        db.execSQL(createSavedNewsTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping these tables discards their rows. Only onCreate rebuilds them; saved news and
        // the version row are kept, as their tables are created only if missing.
        db.execSQL("DROP TABLE IF EXISTS " + menuTable);
        db.execSQL("DROP TABLE IF EXISTS " + categoryTable);
        db.execSQL("DROP TABLE IF EXISTS " + catalogTable);
        // The non-IF-NOT-EXISTS CREATE statements succeed only because the three tables were just
        // dropped. The two IF NOT EXISTS tables are skipped.
        onCreate(db);
    }

    public boolean hasMenu(String menu_id) {
        // The id is bound as an argument; any row count above zero counts as present.
        Cursor mCursor = this.getReadableDatabase().rawQuery("Select * from " + menuTable + " where " + menuIdColumn + " =?", new String[]{String.valueOf(menu_id)});
        boolean hasMenu = mCursor.getCount() > 0;
        mCursor.close();
        return hasMenu;
    }

    /**
     * Returns the helper itself for chaining; the caller must close it after using database.
     */
    public NewsDatabaseHelper openWritable()
    {
        database = this.getWritableDatabase();
        return NewsDatabaseHelper.this;
    }

    /**
     * The query must put the numeric id in column 0 and a text column in column 1. Only the last
     * row is read, and savedNews gets that id only when column 1 is non-empty. Any exception,
     * including bad SQL, yields false.
     */
    public boolean loadSavedNewsId(String queryString, SavedNews savedNews)
    {
        boolean hasData = false;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(queryString, null);
            // moveToLast is false on an empty result, so no rows means false.
            if (cursor.moveToLast()) {
                if (!TextUtils.isEmpty(cursor.getString(1))) {
                    hasData = true;
                    savedNews.setId(cursor.getInt(0));
                }
            }
            cursor.close();
        } catch (Exception ex) {
            // A failed query counts as no match
        }
        return hasData;
    }
    /**
     * Inserts the menu or updates it by _id. On update, stt is never changed and isShow only when
     * isUpdateVisibility is true: a stored isShow of 0 stays 0 after saveMenu(menu, false). On
     * insert, every column is written regardless of the flag.
     */
    public void saveMenu(ItemMenu menu, boolean isUpdateVisibility) {
        ContentValues values = new ContentValues();
        values.put(menuNameColumn, menu.getTitleMenu());
        values.put(menuIconColumn, menu.getIconMenu());
        values.put(menuCatalogIdColumn, menu.getIdCatalog());
        values.put(menuBrandColumn, menu.getBrand());
        if (isUpdateVisibility) {
            values.put(menuShowColumn, menu.isShow());
        }
        // hasMenu uses the readable database; openWritable then fills the database field for the
        // update.
        if (hasMenu(menu.get_id() + "")) {
            // Update data
            openWritable();
            database.update(menuTable, values, menuIdColumn + " =?", new String[]{menu.get_id() + ""});
            close();
        } else {
            // Add new data
            insertMenu(menu);
        }
    }

    /**
     * Matches rows by news.getId(); when no row has that id nothing is written and no row is
     * added. Null fields become the string "null" as in insertSavedNews.
     */
    public void updateSavedNews(SavedNews news) {
        ContentValues values = new ContentValues();
        values.put(savedLinkColumn, news.getLink() + "");
        values.put(savedTitleColumn, news.getTitle() + "");
        values.put(savedImageColumn, news.getImageLink() + "");
        values.put(savedBrandColumn, news.getBrand() + "");
        values.put(savedTimeColumn, news.getTime() + "");
        values.put(savedBugColumn, news.isBug());
        openWritable();
        database.update(savedNewsTable, values, savedIdColumn + " =?", new String[]{news.getId() + ""});
        close();
    }
}
