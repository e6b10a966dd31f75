/*
 * Decides at startup whether local news data can be used or must first be downloaded from Firebase
 * Realtime Database, then opens the guide or main screen. checkVersion compares the server's
 * VersionDB value with the version row in SQLite, and a missing or different version starts
 * fetchData. fetchData hands off to SyncListener and its three table listeners. Those listeners
 * set menuLoaded, catalogLoaded and categoriesLoaded and call onSyncFinished. Once all three flags
 * are set, onSyncFinished may record a usage entry, opens the next screen and sets the
 * PREFERENCE_IS_DB flag. Without internet, the app continues only if a local version row exists.
 */
package vn.valrevel.baotoday.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.WeakHashMap;

import org.json.JSONException;

import app.news.database.NewsDatabaseHelper;
import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppState;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.model.AdMob;

public class SplashActivity extends AppCompatActivity {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    DatabaseReference dbRef;
    NewsDatabaseHelper db;

    /**
     * These flags are package-private so the table listeners in this package can set them. Each
     * starts false and is only ever set to true.
     */
    boolean menuLoaded;
    boolean categoriesLoaded;
    boolean catalogLoaded;

    /**
     * Stays empty until a VersionDB child arrives. It is then sent with the usage statistics as
     * version_firebase.
     */
    private String version = "";

    private void initServices(){
        prefs = getSharedPreferences("BAOMOI_PREFERENCE_NAME", MODE_PRIVATE);
        editor = prefs.edit();

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        dbRef = firebaseDatabase.getReference();

        db = new NewsDatabaseHelper(getApplicationContext());
        db.openWritable();
    }

    // flag for caching data
    private boolean isDbReady() {
        if (prefs == null) return false;
        // The default of false means a missing preference is treated as an unfinished local cache.
        return prefs.getBoolean("PREFERENCE_IS_DB", false);
    }

    // Kiểm tra 3 bảng đã tải xong chưa
    final void onSyncFinished(boolean isUpdate) {
        // This runs once for each finished table. Only the call that finds all three flags set
        // goes further, so the first two completions do nothing.
        if (menuLoaded && catalogLoaded && categoriesLoaded) {
            if (!AppState.debugMode) {
                WeakHashMap<String, String> dataMap = new WeakHashMap<>();

                try {
                    AppUtils.addDeviceInfo(this, dataMap);

                    // All three date parts come from the same instant and become the path
                    // UserStatistics/<year>/<month>/<day>/<push id>, grouping entries by day.
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
                    SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
                    SimpleDateFormat sdfDay = new SimpleDateFormat("dd");

                    String year = sdfYear.format(cal.getTime());
                    String month = sdfMonth.format(cal.getTime());
                    String day = sdfDay.format(cal.getTime());

                    // Thông tin thống kê
                    dataMap.put("time", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(cal.getTime()));
                    dataMap.put("version_firebase", version); // version trên firebase

                    // Thống kê
                    if (dbRef != null && !isUpdate) {
                        // Statistics are written only when isUpdate is false, which covers first
                        // installs and same-version resyncs, not syncs after a version change.
                        dbRef.child("UserStatistics")
                                .child(year)
                                .child(month)
                                .child(day)
                                .push().setValue(dataMap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Start activity
            openNextScreen(prefs.getBoolean("open_the_app_for_the_first_time", false));

            // finish inside openNextScreen does not stop this method, so the flag is still
            // written. It tells the next launch that the local tables are complete.
            setDbFlag(true);
        }
    }


    private void fetchData(final String newVersion, final boolean isUpdate) {
        // With an empty version nothing is fetched. The result of hasInternet is not used.
        if (!TextUtils.isEmpty(newVersion)) {
            // Lưu version vào SQLite DB
            db.saveVersion(newVersion.trim());
            // The totals are single-element arrays so SyncListener can fill them in later, after
            // it sees each node. Every fetch gets fresh arrays starting at 0.
            final int[] menuCount = new int[]{0};
            final int[] catalogCount = new int[]{0};
            final int[] categoriesCount = new int[]{0};
            // The listener goes on the database root; SyncListener picks out the three table nodes
            // among the root's children.
            dbRef.addChildEventListener(new SyncListener(this, menuCount, isUpdate, catalogCount, categoriesCount));
        } else {
            AppUtils.hasInternet(getApplicationContext());
        }

    }

    private void fetchAds() {
        if (dbRef != null) {
            dbRef.child("Ad")
                    .addChildEventListener(new ChildEventListener() {
                        @Override
                        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                            AdMob item = dataSnapshot.getValue(AdMob.class);
                            if (item != null && editor != null) {
                                // Every Ad child is written to the same key, so the last one
                                // delivered is what stays stored.
                                editor.putString("PREFERENCE_ID_ADMOB", new Gson().toJson(item));
                                editor.apply();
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

                        }
                    });
        }

    }

    private void checkVersion() {
        if (AppUtils.hasInternet(getApplicationContext())) {
            // Cập nhật thông tin quảng cáo mới nhất (nếu có)
            fetchAds();

            ChildEventListener versionListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    version = dataSnapshot.getValue().toString();  // "VersionDB" -> Version mới

                    String dbVersion = null;    // Version của tin tức đang được lưu trên SQLite DB
                    try {
                        // Column 1 holds the version text. The loop keeps the last row read, and a
                        // failed query counts as no version.
                        Cursor versionCursor = db.rawQuery("Select * from Version where _id =\'1\'");
                        while (versionCursor.moveToNext()) {
                            dbVersion = versionCursor.getString(1); // lấy version hiện tại trên SQLite
                        }
                        versionCursor.close();
                    } catch (Exception ex) {
                        dbVersion = null;
                    }

                    // Nếu version = null -> Lần đầu tiên cài app
                    if (dbVersion == null) {
                        // No local version means a first install, so everything is downloaded and
                        // the guide will be shown.
                        fetchData(version, false);

                        // Lần đầu tiên cài đặt
                        editor.putBoolean("open_the_app_for_the_first_time", true);
                        editor.apply();
                    } else {
                        // Nếu version trên server giống với local
                        if (version.equals(dbVersion)) {
                            // Matching versions with the flag unset mean an earlier sync never
                            // reached onSyncFinished, so the data is fetched again.
                            if (isDbReady()) {
                                openNextScreen(false);
                            } else {
                                // Nếu chưa có cờ (quá trình lưu menu xuống SQLite đang diễn ra)
                                fetchData(dbVersion, false);
                            }
                            // Nếu version trên server khác với local -> Lưu lại danh sách menu mới
                        } else {
                            // The flag is reset before the refetch. If this sync is interrupted,
                            // the next launch finds equal versions with the flag off and fetches
                            // again.
                            db.clearCache();
                            setDbFlag(false);
                            fetchData(version, true);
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
                    AppUtils.logDebug("CHECK VERSION", databaseError.getMessage());
                    // Nếu xảy ra lỗi khi đọc dữ liệu từ Firebase
                    AppUtils.showNoInternetDialog(SplashActivity.this, true);
                }
            };
            // The callback above runs once for each child of VersionDB, each time running the full
            // version check.
            dbRef.child("VersionDB").addChildEventListener(versionListener);
        } else {
            // Trường hợp cài lần đầu tiên không có mạng -> không thể vào apps
            if (db != null) {
                // Kiểm tra xem có oflline data hay không
                String dbVersion = null;    // Version của tin tức đang được lưu trên SQLite DB
                try {
                    Cursor versionCursor = db.rawQuery("Select * from Version where _id =\'1\'");
                    while (versionCursor.moveToNext()) {
                        dbVersion = versionCursor.getString(1); // lấy version hiện tại trên SQLite
                    }
                    versionCursor.close();
                } catch (Exception ex) {
                    dbVersion = null;
                }

                // Offline, any stored version row is enough to continue; PREFERENCE_IS_DB is not
                // checked here.
                if (dbVersion != null) {
                    // Có offline data
                    openNextScreen(false);
                } else {
                    AppUtils.showNoInternetDialog(SplashActivity.this, true);
                }
            }
        }
    }

    private void openNextScreen(boolean isFirstTimeOpenApp) {
        Intent intent;
        if (isFirstTimeOpenApp) {
            intent = new Intent(SplashActivity.this, GuideActivity.class);

            // Đánh dấu là bắt đầu từ Splash
            Bundle bundle = new Bundle();
            // GuideActivity receives this flag inside a bundle stored under key_bundle.
            bundle.putBoolean("BUNDLE_IS_SPLASH_ACTIVITY", true);

            intent.putExtra("key_bundle", bundle);
        } else {
            intent = new Intent(SplashActivity.this, MainActivity.class);
        }
        startActivity(intent);
        // Finishing removes the splash screen from the back stack, so back from the next screen
        // does not return here.
        finish();
    }

    private void setDbFlag(boolean set) {
        if (prefs != null) {
            // A fresh editor is used here, separate from the editor field, and only this key is
            // written.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("PREFERENCE_IS_DB", set);
            editor.apply();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initServices();
        checkVersion();
    }

    /**
     * Computes a SHA digest of each signing certificate of the package and logs it as Base64. It
     * runs after initializing the Facebook SDK, and lookup failures are ignored.
     */
    void printKeyHash() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        try {

            PackageInfo info = getPackageManager().getPackageInfo(
                    "vn.valrevel.baotoday",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));

            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }
}
