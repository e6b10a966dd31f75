/*
 * Lists the rows of the local tbMenu table through NewsMenuAdapter and, on confirmation, writes
 * every row back to the database. onCreate binds the views, opens the database helper and the
 * shared preferences, then loads the rows. OK marks the first launch as done and saves; both back
 * paths only mark the first launch as done and close. A saved selection is signalled to other
 * screens through the static MenuState.menuChanged flag.
 */
package vn.valrevel.baotoday.activity;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import app.news.database.NewsDatabaseHelper;
import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.Utils.base.MenuState;
import vn.valrevel.baotoday.adapter.NewsMenuAdapter;
import vn.valrevel.baotoday.model.ItemMenu;

public class SelectListNewsActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.lvSelectListNew)
    ListView lvSelectListNew;

    private Unbinder unbinder;

    NewsDatabaseHelper db;
    NewsMenuAdapter adapter;
    ArrayList<ItemMenu> menus;
    SharedPreferences prefs;

    /**
     * Rebuilds menus from scratch on each call. The adapter is attached only when at least one row
     * exists, so with an empty table the list keeps no adapter and menus stays an empty list.
     */
    private void loadMenus(){
        // Columns are read by position: 0 id, 1 name, 2 icon, 3 catalog, 4 code name, 5 show flag,
        // 6 order.
        Cursor cursor = db.rawQuery("Select * from tbMenu ");
        menus = new ArrayList<>();
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(0);
            String name = cursor.getString(1);
            String icon = cursor.getString(2);
            int idCatalog = cursor.getInt(3);
            String codeName = cursor.getString(4);
            boolean isShow = cursor.getInt(5) > 0;
            int stt = cursor.getInt(6);

            ItemMenu menu = new ItemMenu(_id, name, icon, idCatalog, codeName, isShow, stt);
            menus.add(menu);
        }
        cursor.close();

        if (menus.size() > 0) {
            // The sorted list replaces menus, so the adapter shows the sorted order and
            // saveMenuSelection later writes the rows in that same order.
            menus = AppUtils.sortMenuItems(menus);
            adapter = new NewsMenuAdapter(getApplicationContext(), menus);
            lvSelectListNew.setAdapter(adapter);
            adapter.setLinkListener(new NewsMenuAdapter.NewsLinkListener() {
                @Override
                public void onLinkClick(String link) {
                    // The dialog is opened on this activity rather than on the application context
                    // given to the adapter, because Android dialogs need an activity window.
                    AppUtils.showOpenLinkDialog(SelectListNewsActivity.this, link);
                }
            });
        }
    }


    private void markFirstLaunchDone() {
        SharedPreferences.Editor editor = prefs.edit();
        // SplashActivity reads this key from the same preference file and opens GuideActivity
        // while it is true. Writing false sends later launches to MainActivity.
        editor.putBoolean("open_the_app_for_the_first_time", false);
        editor.apply();
    }


    private void initServices() {
        db = new NewsDatabaseHelper(getApplicationContext());
        prefs = getSharedPreferences("BAOMOI_PREFERENCE_NAME", MODE_PRIVATE);
        AppUtils.setFullscreen(this);
    }

    /**
     * Every menu is written first, and only then is it checked whether any is shown. So an all-off
     * selection is still stored, but the screen stays open with a message instead of setting
     * MenuState.menuChanged.
     */
    private void saveMenuSelection() {
        boolean isAllMenuOff = true;

        // With an empty list the loop does nothing, isAllMenuOff stays true, and the error toast
        // is shown.
        for (int i=0; i<menus.size(); i++) {
            ItemMenu menu = menus.get(i);
            if (menu != null) {
                db.saveMenu(menu, true);
                if (menu.isShow()) {
                    isAllMenuOff = false;
                }
            }
        }

        if (isAllMenuOff) {
            Toast.makeText(SelectListNewsActivity.this, getString(R.string.err_select_list_news_faild), Toast.LENGTH_SHORT).show();
            return;
        }

        MenuState.menuChanged = true;
        finish();
    }

    @Override
    public void onBackPressed() {
        markFirstLaunchDone();
        super.onBackPressed();
    }

    @OnClick({R.id.imgBack, R.id.imgOk})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                // finish only schedules the close, so the preference write on the next line still
                // runs.
                finish();
                markFirstLaunchDone();
                break;
            case R.id.imgOk:
                // The flag is cleared before saving. It is already false even when the all-off
                // check keeps this screen open.
                markFirstLaunchDone();
                saveMenuSelection();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list_news);

        unbinder = ButterKnife.bind(this);
        initServices();

        loadMenus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is null if onCreate did not reach ButterKnife.bind.
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MenuState.screenInFront is true only between onResume and onStop, while this screen is visible.
        MenuState.screenInFront = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        MenuState.screenInFront = false;
    }
}
