/*
 * Main news screen: a sliding side menu built as an expandable list of catalogs, next to a content
 * container whose fragment is swapped when a menu child is clicked. The menu mixes fixed catalogs
 * with one news catalog per row of the local tbCatalog table, and it is rebuilt in onResume when
 * MenuState.menuChanged is set. A banner and an interstitial are loaded from the ad config kept in
 * shared preferences. Update-checker callbacks drive a periodic rate prompt. onCreate must run
 * initData before setupListeners and loadInterstitialAd, because those read the preferences, menu
 * lists and layout params that initData sets up.
 */
package vn.valrevel.baotoday.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.appbar.AppBarLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.fragment.AboutFragment;
import app.fragment.ArticleWebFragment;
import app.fragment.SavedNewsFragment;
import app.fragment.SettingFragment;
import app.news.database.NewsDatabaseHelper;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppState;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.Utils.ForceUpdateChecker;
import vn.valrevel.baotoday.Utils.SlidingLayout;
import vn.valrevel.baotoday.Utils.base.MenuState;
import vn.valrevel.baotoday.adapter.MenuExpandableAdapter;
import vn.valrevel.baotoday.model.AdMob;
import vn.valrevel.baotoday.model.ItemMenu;
import vn.valrevel.baotoday.model.MenuCatalog;
import vn.valrevel.baotoday.model.PinnedHeaderExpListView;
import vn.valrevel.baotoday.model.ViewFragment;
import vn.valrevel.tuvi.fragment.HoroscopeFragment;

/**
 * Handles clicks on the refresh and night-mode icons through onClick, and receives update-check
 * results through the ForceUpdateChecker.UpdateListener methods.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, ForceUpdateChecker.UpdateListener {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imgNightMode)
    ImageView imgNightMode;
    @BindView(R.id.imgRefresh)
    ImageView imgRefresh;
    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;
    /**
     * Accessors for views bound by ButterKnife; they hold no view before bind runs in onCreate.
     */
    public ImageView getImgNightMode() {
        return imgNightMode;
    }

    public ImageView getImgRefresh() {
        return imgRefresh;
    }

    public AVLoadingIndicatorView getProgressLoading() {
        return progressLoading;
    }
    @BindView(R.id.progressLoading)
    AVLoadingIndicatorView progressLoading;
    @BindView(R.id.menu_icon)
    ImageView btMenu;
    @BindView(R.id.sliding_layout)
    public SlidingLayout slidingLayout;
    @BindView(R.id.expandListMenu)
    PinnedHeaderExpListView expandListMenu;
    @BindView(R.id.layout_banner)
    LinearLayout layout_banner;

    /**
     * Passes the touch event and detector view to the sliding layout; does nothing while
     * slidingLayout is unbound.
     */
    public void dispatchSlidingTouch(View view, MotionEvent ev, TextView detector) {
        if (slidingLayout != null) {
            slidingLayout.handleSlideTouch(view, ev, detector);
        }
    }

    /**
     * Passed to showInterstitialAd; onAdClosed signals that the caller may continue, whether or
     * not an ad was shown.
     */
    public interface AdClosedCallback {
        void onAdClosed();
    }

    /**
     * Created only by setupBannerAd when news ads are on and an ad id is present, otherwise it
     * stays null, which is why onDestroy checks it.
     */
    private AdView adView;

    /**
     * Must run after initData: the child-click handler reads menuCatalogs, and the toolbar scroll
     * methods write through appBarParams.
     */
    private void setupListeners() {
        imgRefresh.setOnClickListener(this);
        imgNightMode.setOnClickListener(this);
        // Consuming group clicks stops groups from collapsing, so the groups expanded in initData
        // and onResume stay expanded and flat positions stay predictable.
        expandListMenu.setOnGroupClickListener((parent, v, groupPosition, id) -> true);

        // Only onScroll matters: on each scroll step the pinned header is reconfigured for the
        // first visible row, so it shows the group under the top of the list.
        expandListMenu.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view instanceof PinnedHeaderExpListView) {
                    ((PinnedHeaderExpListView) view).configureHeaderView(firstVisibleItem);
                }
            }
        });

        expandListMenu.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // Expands the app bar with animation so the toolbar title is visible for the new
            // content.
            appBarLayout.setExpanded(true, true);
            // groupPosition indexes menuCatalogs directly, which only works because the adapter
            // was built on this same list.
            ItemMenu itemMenu = menuCatalogs.get(groupPosition).getItems().get(childPosition);
            // setItemChecked needs a flat index. Example with all groups expanded and group 0
            // holding one child: group 0 header is 0, its child 1, group 1 header 2, so group 1
            // child 0 maps to 3.
            long packedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
            int flatPosition = parent.getFlatListPosition(packedPosition);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Rows with icon ic_guild or ic_boibaitay leave the checked row and back stack alone.
            // Every other row is checked and the whole back stack is popped, so the new content
            // does not sit above entries pushed by showFragment.
            if (!itemMenu.getIconMenu().equals("ic_guild") && !itemMenu.getIconMenu().equals("ic_boibaitay")) {
                parent.setItemChecked(flatPosition, true);
                fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            MenuCatalog menuCatalog = menuCatalogs.get(groupPosition);
            int _idMenu = itemMenu.get_id();
            // When the tapped news item's _id equals selectedItemId while selectedCatalogIndex is
            // still 0, this toggle and the one after the switch cancel out, leaving the menu open
            // while the content is still replaced.
            if (selectedItemId == _idMenu && selectedCatalogIndex == 0
                    && menuCatalog.getViewFragment().equals(ViewFragment.NEWS)) {
                toggleSlidingMenu();
            }
            // Each branch swaps content by removing the fragment in activity_main_content_fragment
            // and adding a new one in the same transaction. The remove relies on openDefaultNews
            // having placed a fragment there during initData.
            switch (menuCatalog.getViewFragment()) {
                case NEW_FUNCTION:
                    enableToolbarScroll();
                    title.setText(itemMenu.getTitleMenu());
                    toolbar.showOverflowMenu();
                    // Horoscope content hides the night-mode, refresh and loading views, so
                    // onClick is never reached from them for this screen.
                    HoroscopeFragment chartFragment = new HoroscopeFragment();
                    hideToolbarIcons();
                    ft.remove(fm.findFragmentById(R.id.activity_main_content_fragment));
                    ft.add(R.id.activity_main_content_fragment, chartFragment);
                    ft.commit();
                    break;
                case NEWS:
                    title.setText(itemMenu.getTitleMenu());
                    enableToolbarScroll();
                    // Title and toolbar scroll are set here; openNewsItem builds and commits the
                    // fragment and records the selection.
                    openNewsItem(menuCatalog, itemMenu, ft, fm, _idMenu, groupPosition, childPosition);
                    break;
                case TOOL:
                    openToolItem(menuCatalog, itemMenu, ft, fm, groupPosition, childPosition);
                    // Set again after openToolItem, which already stores the same groupPosition.
                    selectedCatalogIndex = groupPosition;
                    break;
                case ABOUT:
                    disableToolbarScroll();
                    title.setText(itemMenu.getTitleMenu());
                    AboutFragment aboutFragment = new AboutFragment();
                    hideToolbarIcons();
                    ft.remove(fm.findFragmentById(R.id.activity_main_content_fragment));
                    ft.add(R.id.activity_main_content_fragment, aboutFragment);
                    ft.commit();
                    selectedCatalogIndex = groupPosition;
                    break;
                case UTILITIES:
                    enableToolbarScroll();
                    title.setText(itemMenu.getTitleMenu());
                    Bundle bundleUtilities = new Bundle();
                    // childPosition must follow the order buildMenu adds the utility items:
                    // lottery, gold exchange rate, currency exchange, football score. Any other
                    // position leaves BUNDLE_URL unset in the bundle.
                    switch (childPosition) {
                        case 0:
                            bundleUtilities.putString("BUNDLE_URL", "https://xskt.example/");
                            break;
                        case 1:
                            bundleUtilities.putString("BUNDLE_URL",
                                    "https://portal.vietcombank.com.vn/Personal/TG/Pages/ty-gia.aspx?devicechannel=default");
                            break;
                        case 2:
                            bundleUtilities.putString("BUNDLE_URL", "https://vi.coinmill.com/");
                            break;
                        case 3:
                            bundleUtilities.putString("BUNDLE_URL",
                                    "https://bongda24h.vn/bong-da-chau-au/ket-qua-7.html");
                            break;
                    }
                    Fragment articleWebUtilities = new ArticleWebFragment();
                    articleWebUtilities.setArguments(bundleUtilities);
                    // showLoading followed by hiding both icons leaves only the progress spinner
                    // visible while the page loads.
                    showLoading();
                    imgNightMode.setVisibility(View.GONE);
                    imgRefresh.setVisibility(View.GONE);
                    ft.remove(fm.findFragmentById(R.id.activity_main_content_fragment));
                    ft.add(R.id.activity_main_content_fragment, articleWebUtilities);
                    ft.commit();
                    selectedCatalogIndex = groupPosition;
                    break;
                case ENTERTAINMENT:
                    enableToolbarScroll();
                    title.setText(itemMenu.getTitleMenu());
                    Bundle bundleEntertainment = new Bundle();
                    // Positions follow the entertainment items' order in buildMenu, from the first
                    // icon ic_ohaytv to the last ic_genk.
                    switch (childPosition) {
                        case 0:
                            bundleEntertainment.putString("BUNDLE_URL", "https://www.ohay.tv/");
                            break;
                        case 1:
                            bundleEntertainment.putString("BUNDLE_URL", "https://vinalo.com/");
                            break;
                        case 2:
                            bundleEntertainment.putString("BUNDLE_URL", "https://tinhte.vn/");
                            break;
                        case 3:
                            bundleEntertainment.putString("BUNDLE_URL", "https://genk.vn/");
                            break;
                    }
                    Fragment articleWebEntertainment = new ArticleWebFragment();
                    articleWebEntertainment.setArguments(bundleEntertainment);
                    showLoading();
                    imgNightMode.setVisibility(View.GONE);
                    imgRefresh.setVisibility(View.GONE);
                    ft.remove(fm.findFragmentById(R.id.activity_main_content_fragment));
                    ft.add(R.id.activity_main_content_fragment, articleWebEntertainment);
                    ft.commit();
                    selectedCatalogIndex = groupPosition;
                    break;
            }
            // toggleSlidingMenu does not check the state, so this relies on the menu being open
            // whenever a child row can be clicked.
            toggleSlidingMenu();
            return true;
        });

        // The menu icon toggles the sliding menu open or closed, whichever state it is in.
        btMenu.setOnClickListener(view -> toggleSlidingMenu());
    }

    /**
     * Group position of the catalog last opened from the menu; it starts at 0 and is read by the
     * re-tap check in the child-click handler.
     */
    private int selectedCatalogIndex;

    /**
     * Child positions follow buildMenu's tool catalog: 0 settings, 1 saved news, 2 guide. Settings
     * and saved news replace the content fragment. The guide starts GuideActivity with
     * BUNDLE_IS_SPLASH_ACTIVITY false inside the key_bundle extra, leaving the current content in
     * place. A position above 2 only updates selectedCatalogIndex.
     */
    private void openToolItem(MenuCatalog menuCatalog, ItemMenu itemMenu, FragmentTransaction ft, FragmentManager fm, int groupPosition, int childPosition)
    {
        if (childPosition == 0) {
            disableToolbarScroll();
            title.setText(itemMenu.getTitleMenu());
            toolbar.showOverflowMenu();
            SettingFragment settingFragment = new SettingFragment();
            hideToolbarIcons();
            ft.remove(fm.findFragmentById(R.id.activity_main_content_fragment));
            ft.add(R.id.activity_main_content_fragment, settingFragment);
            ft.commit();
        }
        else if (childPosition == 1)
        {
            // Saved news keeps whatever toolbar scroll mode is already active, since neither
            // scroll method is called here.
            title.setText(itemMenu.getTitleMenu());
            SavedNewsFragment saveNewFragment = new SavedNewsFragment();
            hideToolbarIcons();
            ft.remove(fm.findFragmentById(R.id.activity_main_content_fragment));
            ft.add(R.id.activity_main_content_fragment, saveNewFragment);
            ft.commit();
        }
        else if (childPosition == 2)
        {
            // Scroll is disabled for the guide even though the current content stays on screen
            // behind the started activity.
            disableToolbarScroll();
            Intent intent = new Intent(this, GuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("BUNDLE_IS_SPLASH_ACTIVITY", false);
            intent.putExtra("key_bundle", bundle);
            startActivity(intent);
        }
        selectedCatalogIndex = groupPosition;
    }

    /**
     * Builds a NewsFragment whose arguments are the menu _id and the child item's brand under
     * type_brand. It then stores that _id as selectedItemId and the group as selectedCatalogIndex.
     * The type check repeats the caller's NEWS case, so nothing happens for any other catalog.
     */
    private void openNewsItem(MenuCatalog menuCatalog, ItemMenu itemMenu, FragmentTransaction ft, FragmentManager fm, int _idMenu, int groupPosition, int childPosition)
    {
        if (menuCatalog.getViewFragment() == ViewFragment.NEWS) {
            showLoading();
            Fragment newsFragment = new NewsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("_id", _idMenu);
            bundle.putString("type_brand", menuCatalog.getItems().get(childPosition).getBrand());
            newsFragment.setArguments(bundle);

            ft.remove(fm.findFragmentById(R.id.activity_main_content_fragment));
            ft.add(R.id.activity_main_content_fragment, newsFragment);
            ft.commit();

            selectedItemId = _idMenu;
            selectedCatalogIndex = groupPosition;
        }
    }

    /**
     * Used by non-news screens so the night-mode and refresh icons, which only act on news or web
     * content, are not offered.
     */
    private void hideToolbarIcons() {
        imgNightMode.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.GONE);
        progressLoading.setVisibility(View.GONE);
    }

    /**
     * Adapter built once in initData over menuCatalogs; onResume calls notifyDataSetChanged after
     * buildMenu refills that list.
     */
    private MenuExpandableAdapter menuAdapter;
    /**
     * Group list of the side menu. buildMenu clears and refills this same instance, so the
     * adapter's reference stays valid.
     */
    private ArrayList<MenuCatalog> menuCatalogs;
    /**
     * Scratch list that buildMenu reassigns before each catalog, so each MenuCatalog keeps its own
     * list.
     */
    private ArrayList<ItemMenu> menuItems;
    private InterstitialAd interstitialAd;
    /**
     * The caller waiting for the interstitial that is shown; the listener that each load carries
     * calls it back once, when that ad is dismissed or fails.
     */
    private AdClosedCallback adClosedCallback;
    private Unbinder unbinder;

    /**
     * One listener instance is attached to every load made by loadInterstitialAd; only onError and
     * onInterstitialDismissed act.
     */
    private final InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // An error ends the wait for the shown ad as its dismissal does.
            onInterstitialDismissed(ad);
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (adClosedCallback != null) {
                adClosedCallback.onAdClosed();
                adClosedCallback = null;
            }
        }
    };

    /**
     * Runs only when the stored ad config enables it. Otherwise interstitialAd stays null and
     * showInterstitialAd skips straight to the callback. An interstitial still loading is
     * destroyed before the new one replaces it.
     */
    private void loadInterstitialAd() {
        AdMob adMobItem = AppUtils.getAdMobConfig(preferences);
        if (adMobItem != null && adMobItem.isOpenSaveImage()) {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            // The interstitial uses the id_save_image placement from the same config that enables
            // it.
            interstitialAd = new InterstitialAd(this, adMobItem.getId_save_image());
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        }
    }

    /**
     * Shows the loading state before the default news fragment is committed.
     */
    private void initContent() {
        showLoading();
        openDefaultNews();
    }

    /**
     * Group order: index 0 is the fixed horoscope catalog, then one NEWS catalog per tbCatalog row
     * with at least one default-flagged item, then tools and about, then optionally utilities and
     * entertainment. Group positions differ from the MenuCatalog ids passed in. Example: with
     * three tbCatalog rows where the second has no flagged items, groups are 0 horoscope, 1 first
     * row, 2 third row, 3 tools, 4 about.
     */
    private void buildMenu() {
        // menuCatalogs is cleared in place rather than replaced because the adapter and the click
        // handlers read this instance.
        menuItems.clear();
        menuCatalogs.clear();
        String sQuery = "Select * from tbCatalog";
        Cursor cursorCatalog = dbHelper.rawQuery(sQuery);
        menuItems = new ArrayList<>();

        ItemMenu menuTuVi = new ItemMenu(getString(R.string.title_tuvi), "ic_tuvi");
        Date today = Calendar.getInstance().getTime();
        // The current four-digit year is appended to the first group's title.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        String year = "";
        if (TextUtils.isEmpty(formatter.format(today)) == false) {
            year = formatter.format(today);
        }
        MenuCatalog newFunMenuCatalog = new MenuCatalog(5, "MỚI " + year, menuItems,
                ViewFragment.NEW_FUNCTION);

        menuItems.add(menuTuVi);
        menuCatalogs.add(newFunMenuCatalog);

        // Menu rows are matched by the catalog cursor's row position i, not by a column of the
        // catalog row. Example: the third catalog row (i = 2) collects menu rows with _idCatalog =
        // 2.
        for (int i = 0; i < cursorCatalog.getCount(); i++) {
            cursorCatalog.moveToPosition(i);
            String catalogName = cursorCatalog.getString(1);
            String query = "Select * from tbMenu Where _idCatalog=" + i;
            Cursor cursorMenu = dbHelper.rawQuery(query);
            menuItems = new ArrayList<>();
            // Columns are read by index: 0 id, 1 title, 2 icon, 4 brand, 5 default flag, 6 order.
            // Only rows whose flag is above 0 join the catalog.
            while (cursorMenu.moveToNext()) {
                int _id = cursorMenu.getInt(0);
                String titleMenu = cursorMenu.getString(1);
                String iconMenu = cursorMenu.getString(2);
                String brand = cursorMenu.getString(4);
                int isDefault = cursorMenu.getInt(5);
                boolean isCheck = isDefault > 0;
                int stt = cursorMenu.getInt(6);
                ItemMenu itemMenu = new ItemMenu(_id, titleMenu, iconMenu, i, brand, isCheck, stt);
                if (isCheck) {
                    menuItems.add(itemMenu);
                }
            }
            cursorMenu.close();
            // A catalog with no flagged items is left out entirely, which shifts the group
            // positions of all later catalogs.
            if (menuItems.size() > 0) {
                AppUtils.sortMenuItems(menuItems);
                MenuCatalog catalog = new MenuCatalog(i, catalogName, menuItems, ViewFragment.NEWS);
                menuCatalogs.add(catalog);
            }
        }
        cursorCatalog.close();

        ItemMenu settingMenu = new ItemMenu(getString(R.string.title_setting), "ic_setting");
        ItemMenu newsSaveMenu = new ItemMenu(getString(R.string.title_saved_news), "ic_saved_news");
        ItemMenu guideMenu = new ItemMenu(getString(R.string.title_guild), "ic_guild");
        menuItems = new ArrayList<>();
        menuItems.add(settingMenu);
        menuItems.add(newsSaveMenu);
        menuItems.add(guideMenu);
        MenuCatalog toolCatalog = new MenuCatalog(1, "CÔNG CỤ", menuItems, ViewFragment.TOOL);
        menuCatalogs.add(toolCatalog);

        ItemMenu aboutMenu = new ItemMenu("Giới thiệu", "ic_about");
        menuItems = new ArrayList<>();
        menuItems.add(aboutMenu);
        MenuCatalog aboutCatalog = new MenuCatalog(2, "THÔNG TIN", menuItems, ViewFragment.ABOUT);
        menuCatalogs.add(aboutCatalog);

        // Utility and entertainment catalogs are only shown when the update checker enables them
        if (ForceUpdateChecker.builder(this).build().isShowTienIch()) {
            ItemMenu lotteryMenu = new ItemMenu(getString(R.string.menu_lottery), "ic_lottery");
            ItemMenu goldExchangeRateMenu = new ItemMenu(getString(R.string.menu_gold_exchange_rate), "ic_gold_exchange_rate");
            ItemMenu currencyExchangeMenu = new ItemMenu(getString(R.string.menu_currency_exchange), "ic_currency_exchange");
            ItemMenu footballScoreMenu = new ItemMenu(getString(R.string.menu_football_score), "ic_football_score");
            menuItems = new ArrayList<>();
            menuItems.add(lotteryMenu);
            menuItems.add(goldExchangeRateMenu);
            menuItems.add(currencyExchangeMenu);
            menuItems.add(footballScoreMenu);
            MenuCatalog catalogUtilities = new MenuCatalog(3, "TIỆN ÍCH", menuItems,
                    ViewFragment.UTILITIES);
            menuCatalogs.add(catalogUtilities);

            ItemMenu movieMenu = new ItemMenu(getString(R.string.menu_o_hay_tv), "ic_ohaytv");
            ItemMenu gamesMenu = new ItemMenu(getString(R.string.menu_vina_lo), "ic_vinalo");
            ItemMenu techMenu = new ItemMenu(getString(R.string.menu_tinhte), "ic_tinhte");
            ItemMenu jokeMenu = new ItemMenu(getString(R.string.menu_genk), "ic_genk");
            menuItems = new ArrayList<>();
            menuItems.add(movieMenu);
            menuItems.add(gamesMenu);
            menuItems.add(techMenu);
            menuItems.add(jokeMenu);
            MenuCatalog catalogEntertainment = new MenuCatalog(4, "GIẢI TRÍ", menuItems, ViewFragment.ENTERTAINMENT);
            menuCatalogs.add(catalogEntertainment);
        }
    }

    /**
     * Order matters: preferences and dbHelper must exist before buildMenu and setupBannerAd. The
     * transaction begun here is committed by openDefaultNews, and appBarParams is captured before
     * any toolbar scroll change.
     */
    private void initData() {
        AppUtils.setFullscreen(this);
        preferences = getSharedPreferences("BAOMOI_PREFERENCE_NAME", MODE_PRIVATE);
        dbHelper = new NewsDatabaseHelper(getApplicationContext());
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            slidingLayout.setOpenApp(true);
        }

        // Kept so the toolbar scroll methods can swap the app bar's coordinator behavior.
        appBarParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();

        menuItems = new ArrayList<>();
        menuCatalogs = new ArrayList<>();
        buildMenu();
        setupToolbar();
        menuAdapter = new MenuExpandableAdapter(this, menuCatalogs);
        menuAdapter.setLinkListener(link -> AppUtils.showOpenLinkDialog(MainActivity.this, link));
        expandListMenu.setAdapter(menuAdapter);
        expandListMenu.setGroupIndicator(null);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header is inflated with the list as parent only for layout params and is not
        // attached, since the list draws it as a pinned header.
        View viewHeader = inflater.inflate(R.layout.header, findViewById(R.id.expandListMenu), false);
        expandListMenu.setPinnedHeaderView(viewHeader);
        expandListMenu.setDividerHeight(0);
        // All groups are expanded so every child has a flat position, which openDefaultNews relies
        // on when it computes one.
        for (int i = 0, count = menuCatalogs.size(); i < count; i++) {
            expandListMenu.expandGroup(i);
        }
        initContent();
        setupBannerAd();
    }

    /**
     * Time of the last accepted icon click, on the elapsedRealtime clock, used for onClick's
     * one-second debounce.
     */
    private long lastClickTime = 0;

    CoordinatorLayout.LayoutParams appBarParams;

    private SharedPreferences preferences;

    /**
     * Group 1 child 0 is the first item of the first news catalog, since group 0 is the fixed
     * horoscope catalog. At least one news catalog with an item must exist. Here selectedItemId
     * receives a flat list position, for example 3 when group 0 holds one child. The transaction
     * used is the one begun in initData.
     */
    private void openDefaultNews() {
        selectedItemId = expandListMenu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        expandListMenu.setItemChecked(selectedItemId, true);
        expandListMenu.expandGroup(1);
        ItemMenu defaultMenuItem = menuCatalogs.get(1).getItems().get(0);
        int _idMenu = defaultMenuItem.get_id();
        Fragment defaultNewsFragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("_id", _idMenu);
        bundle.putString("type_brand", defaultMenuItem.getBrand());
        defaultNewsFragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.activity_main_content_fragment, defaultNewsFragment);
        fragmentTransaction.commit();
        title.setText(defaultMenuItem.getTitleMenu());

        // The update check starts only after the default content is committed; its result arrives
        // in onUpdateNotNeeded or onUpdateRequired.
        ForceUpdateChecker.builder(this).setListener(this).buildAndCheck();
    }

    /**
     * Records the banner height in PREFERENCE_SIZE_ABMOB: 0 when news ads are off, 90 on tablets
     * and 50 otherwise. With no config, or when AppState.debugMode is set, or when the ad id is
     * empty, the stored value is left unchanged.
     */
    private void setupBannerAd() {
        AdMob adMobItem = AppUtils.getAdMobConfig(preferences);
        if (adMobItem != null) {
            if (!adMobItem.isOpenNews()) {
                layout_banner.setVisibility(View.GONE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("PREFERENCE_SIZE_ABMOB", 0);
                editor.apply();
                return;
            }
            if (AppState.debugMode || TextUtils.isEmpty(adMobItem.getId_news())) {
                return;
            }
            boolean isTablet = AppUtils.isTabletScreen(getApplicationContext());
            // Tablets get the 90-pixel-high banner size and other screens the 50-pixel one,
            // matching the value stored just below.
            adView = new AdView(this, adMobItem.getId_news(), isTablet ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
            AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("PREFERENCE_SIZE_ABMOB", isTablet ? 90 : 50);
            editor.apply();
            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            // The banner is added to layout_banner regardless of connectivity; a second load
            // starts only when AppUtils.hasInternet reports a connection.
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
            layout_banner.addView(adView);
            boolean isConnect = AppUtils.hasInternet(getApplicationContext());
            if (isConnect) {
                adView.loadAd();
            }
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    /**
     * Refresh is set INVISIBLE rather than GONE, so it keeps its slot in the toolbar while the
     * spinner shows.
     */
    private void showLoading() {
        imgNightMode.setVisibility(View.VISIBLE);
        imgRefresh.setVisibility(View.INVISIBLE);
        progressLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Holds a menu _id after openNewsItem, but openDefaultNews and showTuViFragment store a flat
     * list position here; the child-click handler compares it with the tapped item's _id.
     */
    private int selectedItemId;

    // Back opens the sliding menu first; when it is already open, asks the user to rate the app
    private void showRateDialog() {
        // With the menu closed, back only opens it. With it open, the rate dialog appears.
        if (!slidingLayout.isMenuShown()) {
            slidingLayout.toggle();
        } else {
            LayoutInflater li = getLayoutInflater();
            final View convertView = li.inflate(R.layout.dialog_internet, null);
            final Button btPositive = convertView.findViewById(R.id.btnOk);
            final Button btnNegative = convertView.findViewById(R.id.btnCancel);
            btnNegative.setVisibility(View.VISIBLE);
            final TextView tvTitle = convertView.findViewById(R.id.tvtitle);
            final ImageView imgIcon = convertView.findViewById(R.id.imgIcon);
            imgIcon.setImageResource(R.drawable.ic_dialog_rate);
            final TextView tvMessageDialog = convertView.findViewById(R.id.tvMessageDialog);
            btPositive.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.cl_btn_dialog_rating));
            btnNegative.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.cl_btn_dialog_rating));
            tvMessageDialog.setText(getString(R.string.mes_rate));
            tvTitle.setText(getString(R.string.title_rate_app));
            btPositive.setText(getString(R.string.title_review));
            btnNegative.setText(getString(R.string.title_later));
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(convertView);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int dialogWidth;
            boolean isTablet = AppUtils.isTabletScreen(this);
            if (isTablet) {
                // Dialog width is a share of the screen width: half on tablets, 70% otherwise. For
                // example, 1080 px on a phone gives 756 px.
                dialogWidth = (int) (width * 0.5f);
            } else {
                dialogWidth = (int) (width * 0.7f);
            }
            dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            btPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the store page for this package through a market: URI; when no
                    // activity handles it, the exception is caught and nothing happens.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            });

            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing later dismisses the dialog and finishes the activity, so this is
                    // the way out of the screen on back.
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private NewsDatabaseHelper dbHelper;

    /**
     * Shows AppUtils' font-size dialog for the given preferences.
     */
    private void applyPreferences(SharedPreferences preferences) {
        AppUtils.showFontSizeDialog(this, preferences);
    }

    /**
     * super is never called, so back does not pop entries that showFragment added; it only opens
     * the menu or shows the rate dialog.
     */
    @Override
    public void onBackPressed() {
        showRateDialog();
    }

    @Override
    public void onClick(View view) {
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the debounce. Example:
        // clicks at 5000 ms and 5600 ms, where the second is dropped and lastClickTime stays 5000,
        // so a click at 6001 ms is accepted.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // fragmentManager is set in initData; until then, icon clicks are ignored.
        if (fragmentManager == null) {
            return;
        }

        Fragment activeFragment = fragmentManager.findFragmentById(R.id.activity_main_content_fragment);
        int id = view.getId();
        if (id == R.id.imgNightMode) {
            // Night mode only applies to news content; on other screens the click is consumed with
            // no effect.
            if (activeFragment instanceof NewsFragment) {
                ((NewsFragment) activeFragment).toggleNightMode();
            }
        } else if (id == R.id.imgRefresh) {
            // News content reloads its categories. Any other content is read as an
            // ArticleWebFragment and reloaded when the container holds one.
            if (activeFragment instanceof NewsFragment) {
                ((NewsFragment) activeFragment).loadCategories();
            } else {
                ArticleWebFragment article = (ArticleWebFragment) fragmentManager.findFragmentById(R.id.activity_main_content_fragment);
                if (article != null) {
                    article.reload();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only reached for configuration changes the activity declares it handles; the sliding
        // layout then lays itself out again for the new size.
        if (slidingLayout != null) {
            slidingLayout.relayout();
        }
    }

    @SuppressLint({"SetTextI18n", "SourceLockedOrientationActivity"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before initData, which reads bound views such as slidingLayout and
        // appBarLayout.
        unbinder = ButterKnife.bind(this);
        initData();
        setupListeners();
        loadInterstitialAd();
        // The New Year screen shows until its "watch" button stores the flag; onActivityResult(12)
        // then opens the horoscope.
        if (!preferences.getBoolean("PREFERENCE_IS_SHOW_DIALOG_NEW_YEAR", false)) {
            // Request code 12 is the one onActivityResult matches to open the horoscope.
            startActivityForResult(new Intent(this, vn.valrevel.tuvi.HappyNewYearActivity.class), 12);
        }
    }

    @Override
    protected void onDestroy() {
        // Ad objects are destroyed before super.onDestroy. interstitialAd is nulled so later calls
        // to showInterstitialAd start a fresh load.
        if (adView != null) {
            adView.destroy();
        }
        if (unbinder != null) {
            // ButterKnife's unbind clears the bound view fields.
            unbinder.unbind();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A pending menu change is applied once, then the flag is reset. MenuState.screenInFront is true
        // between onResume and onStop.
        if (MenuState.menuChanged) {
            // buildMenu refills the list the adapter already holds, so notifying the adapter is
            // enough to redraw the menu.
            buildMenu();
            MenuState.menuChanged = false;
            if (menuAdapter != null) {
                menuAdapter.notifyDataSetChanged();
                // Groups are expanded again because the adapter's groups may change on rebuild,
                // and the menu expects every group open.
                for (int i = 0, count = menuCatalogs.size(); i < count; i++) {
                    expandListMenu.expandGroup(i);
                }
            }
        }
        MenuState.screenInFront = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MenuState.screenInFront = false;
    }

    /**
     * Every path without a loaded, showable ad calls the callback at once, so callers continue
     * without waiting. callback must not be null. When the ad is shown, the listener of its load
     * runs the callback on dismissal or on an error.
     */
    public void showInterstitialAd(AdClosedCallback callback) {
        // Without a config, the callback runs at once.
        AdMob adMobItem = AppUtils.getAdMobConfig(preferences);
        if (adMobItem == null) {
            callback.onAdClosed();
            return;
        }
        if (adMobItem.isOpenSaveImage()) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                // The ad is shown only while the app reports itself in the foreground.
                // App.onEnterBackground is called first, and the callback is stored for the shared
                // listener.
                if (App.getInstance().isInForeground()) {
                    App.getInstance().onEnterBackground();
                    adClosedCallback = callback;
                    interstitialAd.show();
                } else {
                    callback.onAdClosed();
                }
            } else {
                // With nothing loaded, a new load starts for a later call while the current caller
                // continues at once.
                loadInterstitialAd();
                callback.onAdClosed();
            }
        } else {
            callback.onAdClosed();
        }
    }

    /**
     * Unlike toggleSlidingMenu, this checks the state first, so it never opens the menu.
     */
    public void closeSlidingMenuIfOpen() {
        if (slidingLayout.isMenuShown()) {
            slidingLayout.toggle();
        }
    }

    /**
     * Opens the first catalog's only item, the horoscope, as the content. A new transaction is
     * begun because the one from initData was already committed. The flat position of group 0
     * child 0 is 1, since the group header is 0.
     */
    public void showTuViFragment() {
        enableToolbarScroll();
        toolbar.showOverflowMenu();
        hideToolbarIcons();
        selectedItemId = expandListMenu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        expandListMenu.setItemChecked(selectedItemId, true);
        expandListMenu.expandGroup(0);
        ItemMenu itemMenu = menuCatalogs.get(0).getItems().get(0);
        HoroscopeFragment horoscopeFragment = new HoroscopeFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.activity_main_content_fragment, horoscopeFragment);
        fragmentTransaction.commit();
        title.setText(itemMenu.getTitleMenu());
    }

    /**
     * The fragment's class name serves as both back-stack name and tag. An existing back-stack
     * entry of that name is popped back to, so it becomes current. Otherwise, when no fragment has
     * that tag, the target replaces the content with a fade and is pushed onto the back stack.
     */
    protected void showFragment(Fragment targetFragment) {
        String backStateName = targetFragment.getClass().getName();
        FragmentManager fm = getSupportFragmentManager();
        boolean isFragmentPopBackStack = fm.popBackStackImmediate(backStateName, 0);
        if (!isFragmentPopBackStack && fm.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.activity_main_content_fragment, targetFragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(backStateName);
            ft.commit();
        } else {
            // After a pop, or when a fragment with the tag is still present, that tagged fragment
            // is put back into the container without a back-stack entry; it returns quietly when
            // no such fragment exists.
            if (fm.findFragmentByTag(backStateName) == null) {
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_main_content_fragment,
                            fm.findFragmentByTag(backStateName))
                    .commit();
        }
    }

    /**
     * Gives the sliding layout the text view it uses as its slide detector; does nothing while
     * slidingLayout is unbound.
     */
    public void setSlidingTextView(TextView tvSlideDetector) {
        if (slidingLayout != null) {
            slidingLayout.setTvSliding(tvSlideDetector);
        }
    }

    /**
     * Toggles without checking state, so it opens a closed menu and closes an open one.
     */
    public void toggleSlidingMenu() {
        slidingLayout.toggle();
    }

    /**
     * Scroll flags 0 pin the toolbar, and removing the app bar behavior stops it reacting to
     * nested scrolling. The banner is hidden on these screens.
     */
    public void disableToolbarScroll()
    {
        AppBarLayout.LayoutParams param = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        param.setScrollFlags(0);
        toolbar.setLayoutParams(param);
        appBarParams.setBehavior(null);
        appBarLayout.setLayoutParams(appBarParams);
        layout_banner.setVisibility(View.GONE);
    }

    /**
     * SCROLL with ENTER_ALWAYS lets the toolbar leave with the content and return on any upward
     * scroll. A new Behavior is set each time, and the banner layout is made visible.
     */
    public void enableToolbarScroll()
    {
        AppBarLayout.LayoutParams param = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        param.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        toolbar.setLayoutParams(param);
        appBarParams.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.setLayoutParams(appBarParams);
        layout_banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpdateNotNeeded() {
        // Preferences are loaded here when initData has not yet set the field.
        if (preferences == null) {
            preferences = getSharedPreferences("BAOMOI_PREFERENCE_NAME", MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        // The counter starts at 1 and grows on each call until a call reads 20; that call shows
        // the rate dialog and resets it to 1. Example: a fresh install reads 1 and writes 2, and
        // the twentieth call reads 20 and prompts, so the prompt comes every 20th call.
        int counter = preferences.getInt("PREFERENCE_RATE_COUNT", 1);
        if (counter == 20) {
            AppUtils.showRateDialog(MainActivity.this, false);
            editor.putInt("PREFERENCE_RATE_COUNT", 1);
        } else {
            editor.putInt("PREFERENCE_RATE_COUNT", counter + 1);
        }
        editor.apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 12 from onCreate is handled, and only a RESULT_OK result opens the
        // horoscope.
        switch (requestCode) {
            case 12:
                if (resultCode == RESULT_OK) {
                    showTuViFragment();
                }
                break;
        }
    }

    @Override
    public void onUpdateRequired(String url) {
        // Shows AppUtils' update dialog with the flag set to true; the given url is not passed on.
        AppUtils.showUpdateDialog(this, true);
    }
}
