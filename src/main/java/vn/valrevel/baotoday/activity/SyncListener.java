/*
 * Listens on the database root. For each of the table nodes Menu, tbCatalog and tbCategories, it
 * records the node's child count into a shared total array and attaches the matching table
 * listener to that node. The total arrays come from SplashActivity.fetchData. MenuListener,
 * CatalogListener and CategoriesListener read them through this object, which also carries the
 * activity and the isUpdate flag they pass to onSyncFinished.
 */
package vn.valrevel.baotoday.activity;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import vn.valrevel.baotoday.Utils.AppUtils;

class SyncListener implements ChildEventListener {
    final int[] menuCount;
    final boolean isUpdate;
    final int[] catalogCount;
    final int[] categoriesCount;
    final SplashActivity activity;

    SyncListener(SplashActivity activity, final int[] menuCount, final boolean isUpdate,
                 final int[] catalogCount, final int[] categoriesCount) {
        this.activity = activity;
        this.menuCount = menuCount;
        this.isUpdate = isUpdate;
        this.catalogCount = catalogCount;
        this.categoriesCount = categoriesCount;
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        String key = dataSnapshot.getKey();
        switch (key) {
            case "Menu":
                // The total is set before the table listener is attached, so the first item
                // already compares against the real count. For example, Menu with 5 children gives
                // menuCount[0] = 5, and the fifth counted item completes the table. A node with no
                // children gets a total of 0, its listener receives no items, and its loaded flag
                // stays false.
                menuCount[0] = (int) dataSnapshot.getChildrenCount();
                final int[] menuCounter = new int[]{0};
                activity.dbRef.child("Menu").addChildEventListener(new MenuListener(this, menuCounter));
                break;

            case "tbCatalog":
                catalogCount[0] = (int) dataSnapshot.getChildrenCount();
                final int[] catalogCounter = new int[]{0};
                activity.dbRef.child("tbCatalog").addChildEventListener(new CatalogListener(this, catalogCounter));
                break;

            case "tbCategories":
                categoriesCount[0] = (int) dataSnapshot.getChildrenCount();
                final int[] categoryCounter = new int[]{0};
                activity.dbRef.child("tbCategories")
                        .addChildEventListener(new CategoriesListener(this, categoryCounter));
                break;
            // Other root children, such as VersionDB, Ad and UserStatistics, are ignored here.
            default:
                break;
        }
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {

    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        AppUtils.showNoInternetDialog(activity, true);
    }
}
