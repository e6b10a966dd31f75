/*
 * Stores each child of the categories node in the local database. When the count of stored items
 * reaches the total that SyncListener recorded, it marks categories as loaded and lets
 * SplashActivity check whether every table has finished. The counter array belongs to this
 * listener; the total is shared through SyncListener.
 */
package vn.valrevel.baotoday.activity;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.model.Categories;

class CategoriesListener implements ChildEventListener {
    final SyncListener syncListener;
    final int[] counter;

    CategoriesListener(SyncListener syncListener, int[] counter) {
        this.syncListener = syncListener;
        this.counter = counter;
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        Categories item = dataSnapshot.getValue(Categories.class);
        if (item != null) {
            syncListener.activity.db.insertCategory(item);
            // Only non-null items are counted. If a child maps to null, the counter stays below
            // categoriesCount and this listener never sets categoriesLoaded.
            counter[0]++;
            // Đã nhận đủ categories
            if (counter[0] == syncListener.categoriesCount[0]) {
                syncListener.activity.categoriesLoaded = true;
                syncListener.activity.onSyncFinished(syncListener.isUpdate);
            }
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
        AppUtils.showNoInternetDialog(syncListener.activity, true);
    }
}
