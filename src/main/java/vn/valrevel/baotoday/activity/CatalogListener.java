/*
 * Stores each child of the catalog node in the local database through SplashActivity's
 * NewsDatabaseHelper. Once the number of children seen equals the total that SyncListener
 * recorded, it flags the catalog table as loaded and asks SplashActivity whether all three tables
 * are done. The counter array is created by SyncListener for this listener alone.
 */
package vn.valrevel.baotoday.activity;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.model.MenuCatalog;

class CatalogListener implements ChildEventListener {
    final SyncListener syncListener;
    final int[] counter;

    CatalogListener(SyncListener syncListener, int[] counter) {
        this.syncListener = syncListener;
        this.counter = counter;
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        MenuCatalog item = dataSnapshot.getValue(MenuCatalog.class);
        if (item != null) {
            syncListener.activity.db.insertCatalog(item);
        }
        // The counter moves even when the snapshot maps to null, so every delivered child counts
        // toward the total. For example, with a total of 3, the third callback completes the table
        // whatever its content.
        counter[0]++;
        // Đã nhận đủ catalog
        if (counter[0] == syncListener.catalogCount[0]) {
            syncListener.activity.catalogLoaded = true;
            syncListener.activity.onSyncFinished(syncListener.isUpdate);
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
