/*
 * Copies the menu tables of a bundled SQLite asset database into Firebase Realtime Database. The
 * constructor opens the asset database. migrateCatalogs then gets the root reference and walks
 * tbCatalog, pushing each shown tbMenu row under "Menu" and each catalog that has at least one
 * shown row under "tbCatalog". At its end it calls migrateCategories, which pushes every
 * tbCategories row under "tbCategories". Each push creates a new child key, so running the
 * migration twice stores every record twice.
 */
package vn.valrevel.baotoday.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import app.news.database.NewsDatabaseHelper;

import vn.valrevel.baotoday.Utils.BaomoiConfig;
import vn.valrevel.baotoday.Utils.base.MenuState;
import vn.valrevel.baotoday.model.Categories;
import vn.valrevel.baotoday.model.ItemMenu;
import vn.valrevel.baotoday.model.MenuCatalog;
import vn.valrevel.baotoday.model.ViewFragment;

public class DataMigrator {
    DatabaseReference databaseReference;
    SQLiteDatabase database;
    Activity activity;
    private ArrayList<MenuCatalog> menuCatalogs;
    public DataMigrator(Activity activity) {
        this.activity = activity;

        // Only a non-null activity opens the database, and both migration methods query that
        // database.
        if (this.activity != null) {
            database = NewsDatabaseHelper.openAssetDatabase(this.activity, BaomoiConfig.DATABASE_NAME);
        }
    }
    /**
     * Assumes this column order: 0 id, 1 link, 2 menu id, 3 title, 4 order. Numeric columns are
     * turned into strings.
     */
    private void migrateCategories() {
        // databaseReference is assigned only in migrateCatalogs, so this method has to run after
        // it, as the call at the end of migrateCatalogs does.
        Cursor cursor = database.rawQuery("Select * from tbCategories",null);
        while (cursor.moveToNext()){
            int id = cursor.getInt(0);
            String title = cursor.getString(3);
            String url = cursor.getString(1);
            int idMenu = cursor.getInt(2);
            int stt = cursor.getInt(4);
            Categories categories = new Categories(id+"",title,url,idMenu+"",stt+"");
            databaseReference.child("tbCategories").push().setValue(categories);
        }
        cursor.close();
    }
    public  void migrateCatalogs() {
        databaseReference = FirebaseDatabase.getInstance().getReference();
        Cursor cursor = database.rawQuery("Select * from tbCatalog",null);
        this. menuCatalogs = new ArrayList<>();
        for (int index=0;index<cursor.getCount();index++){
            cursor.moveToPosition(index);
            cursor.getInt(0);
            String name = cursor.getString(1);
            // The catalog id is the catalog's position, as MainActivity reads it.
            Cursor cursorMenu = database.rawQuery("Select * from tbMenu Where _idCatalog="+index,null);
            ArrayList<ItemMenu> listMenu = new ArrayList<>();
            while (cursorMenu.moveToNext()){
                int id = cursorMenu.getInt(0);
                String title = cursorMenu.getString(1);
                String icon = cursorMenu.getString(2);
                String brand = cursorMenu.getString(4);
                // A value in column 5 greater than zero marks a shown item; hidden items are read
                // but neither pushed nor added to the list, and column 3 is never read.
                boolean isShow = cursorMenu.getInt(5)>0;
                int stt = cursorMenu.getInt(6);
                ItemMenu itemMenu = new ItemMenu(id,title,icon,index,brand,isShow,stt);
                if (isShow){
                    databaseReference.child("Menu").push().setValue(itemMenu);
                    listMenu.add(itemMenu);
                }
            }
            cursorMenu.close();

            if (listMenu.size()>0){
                // This is reassigned for every catalog that has shown items, so after the loop it
                // holds the list of the last such catalog.
                MenuState.menuItems = listMenu;
                MenuCatalog catalog = new MenuCatalog(index, name, listMenu, ViewFragment.NEWS);
                databaseReference.child("tbCatalog").push().setValue(catalog);
                menuCatalogs.add(catalog);
            }

        }
        cursor.close();
        migrateCategories();
    }
}
