/*
 * Saves each child of the Menu node as an ItemMenu in the local database. When the count of
 * non-null items reaches the menu total held by SyncListener, it sets menuLoaded and hands control
 * to SplashActivity.onSyncFinished. The counter array is private to this listener, while the total
 * comes from SyncListener.
 */
package vn.valrevel.baotoday.activity;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.model.ItemMenu;

class MenuListener implements ChildEventListener {
    final SyncListener syncListener;
    final int[] counter;

    MenuListener(SyncListener syncListener, int[] counter) {
        this.syncListener = syncListener;
        this.counter = counter;
    }


    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        ItemMenu item = dataSnapshot.getValue(ItemMenu.class);
        if (item != null) {
            // The counter is raised before the save, so the completion check below counts this
            // item. For example, with menuCount 4, the fourth non-null item triggers
            // onSyncFinished.
            counter[0]++;
            syncListener.activity.db.saveMenu(item, false);
            // Đã nhận đủ menu
            if (counter[0] == syncListener.menuCount[0]) {
                syncListener.activity.menuLoaded = true;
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
