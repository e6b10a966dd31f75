/*
 * Shows one news article, or a horoscope page when the launching bundle carries no article, inside
 * a WebView with ad banners, a locked side drawer and toolbar actions. onCreate binds the views,
 * then initViews reads the bundle and preferences and configures the WebView, and then setupDetail
 * loads ads and picks the content path. loadArticle hands an article to a parser chosen by its
 * brand. The parsed HTML comes back through onSuccess, and onError falls back to loading the
 * article URL directly. The articleMissing flag gates the article-only actions, and the shared
 * preferences hold zoom, font size and night mode between visits.
 */
package vn.valrevel.baotoday.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import app.news.database.NewsDatabaseHelper;
import app.news.parser.ArticleParser;
import app.news.parser.ArticleRepository;
import app.news.parser.B24hParser;
import app.news.parser.BaoTinTucParser;
import app.news.parser.BaomoiParser;
import app.news.parser.CandParser;
import app.news.parser.DantriParser;
import app.news.parser.HaiSaoParser;
import app.news.parser.Kenh14Parser;
import app.news.parser.PhuNuTodayParser;
import app.news.parser.SohaParser;
import app.news.parser.ThanhNienParser;
import app.news.parser.TuoiTreParser;

import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.Utils.BaomoiConfig;
import vn.valrevel.baotoday.Utils.ForceUpdateChecker;
import vn.valrevel.baotoday.Utils.ResultCallback;
import vn.valrevel.baotoday.Utils.AppState;
import vn.valrevel.baotoday.Utils.base.MenuState;
import vn.valrevel.baotoday.Utils.base.SlideActivity;
import vn.valrevel.baotoday.model.AdBlockWebViewClient;
import vn.valrevel.baotoday.model.AdMob;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.SavedNews;

/**
 * This screen shows one article, parsed by a site parser or loaded as a raw page. When no article
 * is passed, it shows a horoscope page built from the bundle. Parsed HTML arrives through
 * onSuccess, and parser failures through onError.
 */
public class DetailOfNewActivity extends SlideActivity implements View.OnClickListener, ResultCallback {
    /**
     * Passed to cancelAll on the Volley queue in onStop, so only requests carrying this tag are
     * cancelled there.
     */
    public static final String TAG = DetailOfNewActivity.class.getSimpleName();
    /**
     * Holds the ButterKnife binding made in onCreate; onDestroy releases it.
     */
    private Unbinder unbinder;

    @BindView(R.id.btnCommentFacebook)
    ImageView btnCommentFacebook;
    @BindView(R.id.progressLoading)
    AVLoadingIndicatorView progressLoading;
    @BindView(R.id.imgNightMode)
    ImageView imgNightMode;
    @BindView(R.id.imgMenuDetail)
    ImageView imgMenuDetail;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.tvSizeAd)
    TextView tvSizeAd;
    @BindView(R.id.layoutNews)
    RelativeLayout layoutNews;
    @BindView(R.id.webViewDetail)
    WebView webView;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.imgBrowse)
    ImageView imgBrowse;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.lo_banner_bottom)
    RelativeLayout lo_banner_bottom;
    @BindView(R.id.layout_banner)
    @Nullable
    LinearLayout layout_banner;

    /**
     * Kept so onDestroy can destroy them; each stays null when its banner is switched off or
     * loadAds returns early.
     */
    private AdView topAdView, bottomAdView;

    @BindView(R.id.tvTaiTro)
    TextView tvTaiTro;
    @BindView(R.id.btn_Back)
    ImageView btn_Back;
    @BindView(R.id.navigation)
    NavigationView navigationMenu;

    /**
     * Read from the bundle in initViews; null selects the horoscope path in setupDetail.
     */
    private Article article;
    private boolean nightMode;
    private SharedPreferences preferences;
    private GoogleApiClient googleApiClient;
    private NewsDatabaseHelper dbHelper;
    private ArticleParser contentParser;
    /**
     * WebView text zoom in percent. It starts at 100, configureWebView replaces it with
     * PREFERENCE_ZOOM, and the drawer's zoom items change it in steps of 20.
     */
    private int textZoom = 100;
    /**
     * Set to true only on the horoscope path. It blocks browse, night mode, report, refresh, save
     * and share, and it turns off tap handling in the WebView.
     */
    boolean articleMissing = false;
    RequestQueue requestQueue;
    /**
     * Created empty in initViews and handed to every parser. The touch handler looks tapped URLs
     * up here when contentParser is null.
     */
    HashMap<String, String> mediaUrls;
    /**
     * The background fetch started by loadHtmlFromBundle; onDestroy disposes it if it is still
     * running.
     */
    Disposable disposable;
    /**
     * SystemClock.elapsedRealtime of the last click that onClick accepted.
     */
    private long lastClickTime = 0;

    /**
     * Returns without any ad in debug mode, when no ad config is stored, or when offline.
     * Otherwise each banner is built only when its id is non-empty and its open flag is on. The
     * top banner is 90 high on tablets and 50 high otherwise.
     */
    private void loadAds() {
        if (AppState.debugMode) return;
        AdMob adMob = AppUtils.getAdMobConfig(preferences);
        if (adMob == null) return;
        boolean isTablet = AppUtils.isTabletScreen(getApplicationContext());
        if (!AppUtils.hasInternet(getApplicationContext())) {
            return;
        }
        //Top Banner
        if (!TextUtils.isEmpty(adMob.getId_detail_top()) && adMob.isOpenDetailTop()) {
            topAdView = new AdView(this, adMob.getId_detail_top(), isTablet ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };
            topAdView.loadAd(topAdView.buildLoadAdConfig().withAdListener(adListener).build());
            layout_banner.addView(topAdView);
        }
        //Bottom Banner

        if (!TextUtils.isEmpty(adMob.getId_detail_bottom()) && adMob.isOpenDetailBottom()) {
            // The bottom banner is a 250-high rectangle. Its listener shows the tvTaiTro label and
            // the container once an ad loads, and hides both on an error.
            bottomAdView = new AdView(this, adMob.getId_detail_bottom(), AdSize.RECTANGLE_HEIGHT_250);
            lo_banner_bottom.addView(bottomAdView);
            bottomAdView.loadAd();
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    tvTaiTro.setVisibility(View.GONE);
                    lo_banner_bottom.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    tvTaiTro.setVisibility(View.VISIBLE);
                    lo_banner_bottom.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };
            bottomAdView.loadAd(bottomAdView.buildLoadAdConfig().withAdListener(adListener).build());
        }

        // PREFERENCE_SIZE_ABMOB (default 0) goes through AppUtils.dpToPx, and 100 is added before
        // it is written as the height of tvSizeAd's layout params.
        int sizeAdGap = AppUtils.dpToPx(this, preferences.getInt("PREFERENCE_SIZE_ABMOB", 0));
        ViewGroup.LayoutParams params = tvSizeAd.getLayoutParams();
        params.height = sizeAdGap + 100;
    }


    @Override
    @OnClick({R.id.imgBrowse, R.id.imgNightMode, R.id.imgMenuDetail, R.id.btnCommentFacebook, R.id.btn_Back})
    public void onClick(View v) {
        // Drops any click that comes within 1000 ms of the last accepted one. With an accepted
        // click at 5000 ms, a click at 5600 is ignored, and one at 6000 is accepted because 6000 -
        // 5000 is not below 1000.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.imgMenuDetail:
                drawerLayout.openDrawer(navigationMenu);
                break;
            case R.id.imgBrowse:
                // On the horoscope path there is no article to open, so a
                // message_error_function_tuvi toast is shown instead.
                if (!articleMissing) {
                    AppUtils.showOpenArticleDialog(DetailOfNewActivity.this, article);
                } else {
                    showToast(getString(R.string.message_error_function_tuvi));
                }
                break;
            case R.id.imgNightMode:
                if (!articleMissing) {
                    toggleNightMode();
                } else {
                    showToast(getString(R.string.message_error_function_tuvi));
                }
                break;
            case R.id.btnCommentFacebook:
                // Articles of the BAOMOI and TUOITRE brands get a fixed toast and no comment
                // screen. Any other article opens FBCommentsActivity with its URL under the "url"
                // extra.
                if (article.getBrand().equals(Brand.BAOMOI) || article.getBrand().equals(Brand.TUOITRE)) {
                    Toast.makeText(getApplicationContext(), "Trang báo này đã khóa chức năng comment", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intentComment = new Intent(DetailOfNewActivity.this, FBCommentsActivity.class);
                intentComment.putExtra("url", article.getUrl());
                startActivity(intentComment);
                break;
            case R.id.btn_Back:
                finish();
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setupDetail() {
        // Ads are requested before the content so both load in parallel. The content path then
        // depends on connectivity and on whether initViews found an article.
        loadAds();
        AppUtils.setFullscreen(this);
        if (AppUtils.hasInternet(getApplicationContext())) {
            if (article != null) {
                loadArticle(article);
            } else {
                btnCommentFacebook.setVisibility(View.INVISIBLE);
                articleMissing = true;
                loadHtmlFromBundle();
            }
        } else {
            // Offline, a horoscope screen blocks the article actions just the same.
            if (article == null) {
                btnCommentFacebook.setVisibility(View.INVISIBLE);
                articleMissing = true;
            }
            AppUtils.showNoInternetDialog(this, false);
            hideLoading();
        }
        // Each drawer item closes the drawer first. The article-only items show the
        // message_error_function_tuvi toast on the horoscope path.
        if (navigationMenu != null) {
            navigationMenu.setNavigationItemSelectedListener(
                    new NavigationView.OnNavigationItemSelectedListener() {

                        @Override
                        public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                            int id = menuItem.getItemId();
                            drawerLayout.closeDrawers();
                            switch (id) {
                                case R.id.acReportFailLoading:
                                    if (!articleMissing) {
                                        showReportDialog();
                                    } else {
                                        showToast(getString(R.string.message_error_function_tuvi));
                                    }
                                    break;
                                case R.id.acRefresh:
                                    if (!articleMissing) {
                                        // Refresh runs the same brand-based load again, so a new
                                        // parser instance is made for the same article.
                                        loadArticle(article);
                                    } else {
                                        showToast(getString(R.string.message_error_function_tuvi));
                                    }
                                    break;
                                case R.id.acZoomOut:
                                    // Each zoom step moves textZoom by 20 points. For example, 100
                                    // becomes 80 and then 60 on zoom out, or 120 on zoom in. The
                                    // value lasts only for this screen unless acSaveDefaultSetting
                                    // stores it.
                                    textZoom -= 20;
                                    webView.getSettings().setTextZoom(textZoom);
                                    break;
                                case R.id.acZoomIn:
                                    textZoom += 20;
                                    webView.getSettings().setTextZoom(textZoom);
                                    break;
                                case R.id.acSaveDefaultSetting:
                                    SharedPreferences.Editor editor = preferences.edit();
                                    // Stores the current textZoom under PREFERENCE_ZOOM, which
                                    // configureWebView reads as the starting zoom next time.
                                    editor.putInt("PREFERENCE_ZOOM", textZoom);
                                    editor.apply();
                                    Toast.makeText(getApplicationContext(), R.string.message_saved_font_size, Toast.LENGTH_SHORT).show();
                                    break;
                                case R.id.acSaveNew:
                                    if (!articleMissing) {
                                        saveArticle(true, "");
                                    } else {
                                        showToast(getString(R.string.message_error_function_tuvi));
                                    }
                                    break;
                                case R.id.acSharedFacebook:
                                    if (!articleMissing) {
                                        shareArticle();
                                    } else {
                                        showToast(getString(R.string.message_error_function_tuvi));
                                    }
                                    break;
                            }

                            // Returning false leaves the tapped item unmarked in the
                            // NavigationView.
                            return false;
                        }
                    });
        }
    }

    /**
     * Articles without a URL are not loaded. An article marked isLoadLink skips parsing and goes
     * straight into the WebView. Every other article is routed by brand to a parser.
     */
    private void loadArticle(Article article) {
        if (TextUtils.isEmpty(article.getUrl())) return;
        if (!article.isLoadLink()) {
            // Every branch gives its parser mediaUrls and preferences before the fetch call. Each
            // parser gets this activity, which is both the Context and the ResultCallback, so its
            // HTML reaches onSuccess and its failure reaches onError.
            switch (article.getBrand()) {
                case DANTRI:
                    DantriParser dantriParser = new DantriParser(this, this);
                    dantriParser.setMediaMap(mediaUrls);
                    dantriParser.setPreferences(preferences);
                    dantriParser.fetchDetail(article);
                    break;
                case TUOITRE:
                    TuoiTreParser tuoiTreParser = new TuoiTreParser(this, this);
                    tuoiTreParser.setPreferences(preferences);
                    tuoiTreParser.setMediaMap(mediaUrls);
                    tuoiTreParser.openArticle(article);
                    break;
                case CAND:
                    CandParser candParser = new CandParser(this, this);
                    candParser.setMediaMap(mediaUrls);
                    candParser.setPreferences(preferences);
                    candParser.openArticle(article);
                    break;
                case VNEXPRESS:
                    // VNEXPRESS articles go to BaomoiParser, which takes the application context
                    // and receives the callback in loadArticleDetail rather than in its
                    // constructor.
                    BaomoiParser baomoiParser = new BaomoiParser(getApplicationContext());
                    baomoiParser.setPreferences(preferences);
                    baomoiParser.setVideoSources(mediaUrls);
                    baomoiParser.loadArticleDetail(article, this);
                    break;
                case SOHANEW:
                    SohaParser soHaParser = new SohaParser(this, this);
                    soHaParser.setVideoSources(mediaUrls);
                    soHaParser.setPreferences(preferences);
                    soHaParser.loadArticleDetail(article);
                    break;
                case BAOMOI:
                    // The queue is kept in a field so that onStop can cancel and stop it; a reload
                    // stops the previous one first.
                    if (requestQueue != null) {
                        requestQueue.stop();
                    }
                    requestQueue = Volley.newRequestQueue(getApplicationContext());
                    ArticleRepository repo = new ArticleRepository(requestQueue);
                    repo.setVideoUrls(mediaUrls);
                    repo.setPreferences(preferences);
                    repo.loadArticleDetail(article, this);
                    break;
                case BAOTINTUC:
                    BaoTinTucParser baoTinTucParser = new BaoTinTucParser(this, this);
                    baoTinTucParser.setMediaMap(mediaUrls);
                    baoTinTucParser.setPreferences(preferences);
                    baoTinTucParser.openArticle(article);
                    break;
                case THANHNIEN:
                    ThanhNienParser thanhNienParser = new ThanhNienParser(this, this);
                    thanhNienParser.setVideoSources(mediaUrls);
                    thanhNienParser.setPreferences(preferences);
                    thanhNienParser.openArticle(article);
                    break;
                case B24H:
                    B24hParser b24hParser = new B24hParser(this, this);
                    b24hParser.setVideoSources(mediaUrls);
                    b24hParser.setPreferences(preferences);
                    b24hParser.openArticle(article);
                    break;
                case KENH14:
                    Kenh14Parser kenh14Parser = new Kenh14Parser(this, this);
                    kenh14Parser.setMediaMap(mediaUrls);
                    kenh14Parser.setPreferences(preferences);
                    kenh14Parser.loadArticle(article);
                    break;
                case HAISAO:
                    HaiSaoParser haiSaoParser = new HaiSaoParser(this, this);
                    haiSaoParser.setMediaMap(mediaUrls);
                    haiSaoParser.setPreferences(preferences);
                    haiSaoParser.loadArticle(article);
                    break;
                case PHUNUTODAY:
                    PhuNuTodayParser phuNuTodayParser = new PhuNuTodayParser(this, this);
                    phuNuTodayParser.setMediaMap(mediaUrls);
                    phuNuTodayParser.setPreferences(preferences);
                    phuNuTodayParser.loadArticle(article);
                    break;
                default:
                    // Only this branch stores its parser in contentParser; the touch handler then
                    // reads the media map from it instead of from mediaUrls.
                    contentParser = new ArticleParser(article, this, this);
                    contentParser.setPreferences(preferences);
                    contentParser.setMediaMap(mediaUrls);
                    contentParser.load();
                    break;
            }
        } else {
            webView.loadUrl(article.getUrl());
        }
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        mediaUrls = new HashMap<>();
        // The launching intent must carry a bundle under key_bundle. A missing article inside it
        // is allowed and means a horoscope page.
        Bundle bundle = getIntent().getBundleExtra("key_bundle");
        article = (Article) bundle.getSerializable(BaomoiConfig.ARTICLE_TYPE);
        String title_category = bundle.getString("title_category", "");
        if (!TextUtils.isEmpty(title_category)) {
            tvTitle.setText(title_category);
        }
        // Locked closed so swipes don't open the drawer; onClick opens it through imgMenuDetail.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        preferences = getSharedPreferences("BAOMOI_PREFERENCE_NAME", Context.MODE_PRIVATE);
        // Before API 21 the menu icon is switched to wrap-content in both dimensions.
        if (Build.VERSION.SDK_INT < 21) {
            imgMenuDetail.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgMenuDetail.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        configureWebView(webView);
        // Each finished page clears the WebView history and hides the loading indicator. Earlier
        // loads, such as a refresh or the night-mode reload, therefore never stay in the back
        // stack that onBackPressed walks.
        webView.setWebViewClient(new AdBlockWebViewClient(true) {
            public void onPageFinished(WebView view, String url) {
                view.clearHistory();
                hideLoading();
            }
        });
        imgBrowse = findViewById(R.id.imgBrowse);
        setupToolbar();
        dbHelper = new NewsDatabaseHelper(getApplicationContext());
        applyTheme();
        // The indicator stays up until a page finishes loading or setupDetail finds the device
        // offline.
        showLoading();
    }

    private void applyTheme() {
        // The night-mode flag defaults to false. The night background goes with the sun icon, and
        // the day background with the moon icon, the same pairs that toggleNightMode uses.
        nightMode = preferences.getBoolean("PREFERENCE_NIGHT_MODE", false);
        if (nightMode) {
            layoutNews.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_bg_app_night));
            if (imgNightMode != null) {
                imgNightMode.setImageResource(R.drawable.ic_sun);
            }
        } else {
            layoutNews.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_bg_app_daytime));
            if (imgNightMode != null) {
                imgNightMode.setImageResource(R.drawable.ic_moon);
            }
        }
    }

    private void showLoading() {
        // While loading, the menu and night-mode buttons are made invisible; hideLoading restores
        // them.
        if (progressLoading != null) {
            progressLoading.show();
            progressLoading.setVisibility(View.VISIBLE);
        }
        if (imgMenuDetail != null) {
            imgMenuDetail.setVisibility(View.INVISIBLE);
        }
        if (imgNightMode != null) {
            imgNightMode.setVisibility(View.INVISIBLE);
        }
    }

    private void loadHtmlFromBundle() {
        // Builds the horoscope page. The page address comes from BUNDLE_HTML_TU_VI, and background
        // images come from a root that ForceUpdateChecker's getWebTuVi can replace when it is
        // non-empty.
        Bundle bundle = getIntent().getBundleExtra("key_bundle");
        if (bundle != null && webView != null) {
            webView.clearCache(true);
            String html_tu_vi = bundle.getString("BUNDLE_HTML_TU_VI");
            String link_image_root = "https://images.example/";
            if (!TextUtils.isEmpty(ForceUpdateChecker.builder(this).build().getWebTuVi())) {
                link_image_root = ForceUpdateChecker.builder(this).build().getWebTuVi();
            }
            // With no page address there is nothing to fetch, and the WebView stays empty.
            if (TextUtils.isEmpty(html_tu_vi)) return;
            // Copied into a local that is never reassigned, so the subscriber lambda can capture
            // it.
            String updateRoot = link_image_root;
            // The page is fetched with Jsoup on the io scheduler, and the result is handled on the
            // main thread. All img elements in the body are removed, and the first body's HTML is
            // returned. A page without a body, or any exception, yields the empty string.
            disposable = Observable.fromCallable((Callable<String>) () -> {
                String htmlText = "";
                try {
                    Element html = Jsoup.connect(html_tu_vi).get();
                    if (html != null) {
                        if (html.select("body").size() < 1) return htmlText;
                        if (html.select("body").select("img").size() > 0) {
                            html.select("body").select("img").remove();
                        }
                        return html.select("body").get(0).toString();
                    }
                } catch (Exception e) {
                    // an unreachable page leaves the content empty
                }
                return htmlText;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(htmlText -> {
                        // An empty result loads nothing. Otherwise a fixed centred verse block is
                        // appended before the page is wrapped.
                        if (!TextUtils.isEmpty(htmlText)) {
                            htmlText += " <p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><em><span style=\"font-size:14px;\"> Tử vi là để xem chơi.</span></em></p> \n" +
                                    " <p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><em><span style=\"font-size:14px;\"> Đừng tin vào nó chơi vơi giữa đời.</span></em></p> \n" +
                                    " <p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><em><span style=\"font-size:14px;\"> Sống sao nên kiếp làm người.</span></em></p> \n" +
                                    " <p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><em><span style=\"font-size:14px;\"> Dù bao nhiêu rủi vì người sẽ qua.</span></em></p> \n" +
                                    " <p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><em><span style=\"font-size:14px;\"> hqd </span></em></p> ";


                            // The page is assembled as top + Body_css + bot, so the chosen CSS
                            // ends up inside the style element and the fetched body inside the new
                            // body.
                            String top = "<html>\n" +
                                    "<head>\n" +
                                    "<style>\n";
                            String bot = "</style>\n" +
                                    "</head>\n" +
                                    "<body>" +
                                    htmlText +
                                    "</body>\n" +
                                    "</html>";
                            String Body_css = "body {\n" +
                                    "  background: #edeee6 url(\"" + updateRoot + "/boitoan-tuvi-baotoday.png" + "\");\n" +
                                    "  background-repeat:  no-repeat;\n" +
                                    "background-size: 100%;" +
                                    "}";

                            // nextInt(10) gives 0 to 9. Rolls 4, 5 and 6 pick
                            // baotoday_boitoan.png, and rolls 7, 8 and 9 pick baotoday_tuvi.png.
                            // Rolls 0 to 3 keep boitoan-tuvi-baotoday.png, so the default has a 4
                            // in 10 chance and the others 3 in 10 each.
                            Random rand = new Random();
                            int roll = rand.nextInt(10);
                            if (roll > 3 && roll < 7) {
                                Body_css = "body {\n" +
                                        "  background: #ededed url(\"" + updateRoot + "/baotoday_boitoan.png" + "\");\n" +
                                        "  background-repeat:  no-repeat;\n" +
                                        "background-size: 100%;" +
                                        "}";
                            } else if (roll > 6) {
                                Body_css = "body {\n" +
                                        "  background: #ededed url(\"" + updateRoot + "/baotoday_tuvi.png" + "\");\n" +
                                        "  background-repeat:  no-repeat;\n" +
                                        "background-size: 100%;" +
                                        "}";
                            }
                            htmlText = top + Body_css + bot;
                            // A null base URL means the background image addresses must be
                            // absolute, which they are because updateRoot is prepended.
                            webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
                        }
                    });
        }
    }

    private void openImage(String imgLink) {
        // Only links that AppUtils.isImageUrl accepts open ZoomImageActivity; other taps are
        // ignored.
        if (AppUtils.isImageUrl(imgLink)) {
            Intent intent = new Intent(this, ZoomImageActivity.class);
            intent.putExtra("URL", imgLink);
            startActivity(intent);
        }
    }

    /**
     * saved is true for a plain save from the drawer and false for a bug report carrying message.
     * Nothing happens when dbHelper is null or the article or its URL is missing. openWritable
     * runs on each call because onStop closes the helper.
     */
    private void saveArticle(boolean saved, String message) {
        if (dbHelper != null) {
            dbHelper.openWritable();
            SavedNews savedNews = new SavedNews();
            if (article != null && !TextUtils.isEmpty(article.getUrl())) {
                savedNews.setLink("" + article.getUrl());
                savedNews.setBrand("" + article.getBrand().name());
                savedNews.setImageLink("" + article.getDescription());
                savedNews.setTitle(article.getTitle());
                // single quotes are doubled so the url stays inside the SQL literal
                String escapedUrl = article.getUrl().replace("'", "''");
                String sql = "select * from tbSavedNews where link like '" + escapedUrl + "' ;";
                Date time = Calendar.getInstance().getTime();
                // The stored time uses dd-MM-yyyy HH:mm:ss, the device's current time at the call.
                savedNews.setTime(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(time));
                // A URL with no stored row is inserted with isbug set to the opposite of saved. If
                // a row exists, a plain save only shows "already saved". A report first checks for
                // a row already flagged as a bug: if one exists, nothing is sent; otherwise the
                // row is flagged, given the report's time, and the report is sent.
                if (!dbHelper.loadSavedNewsId(sql, savedNews)) {
                    savedNews.setBug(!saved);
                    dbHelper.insertSavedNews(savedNews);
                    if (saved) {
                        Toast.makeText(getApplicationContext(), R.string.toast_save_link_success, Toast.LENGTH_SHORT).show();
                    } else {
                        sendBugReport(time, message);
                    }
                } else {
                    if (saved) {
                        Toast.makeText(getApplicationContext(), R.string.toast_saved_link, Toast.LENGTH_SHORT).show();
                    } else {
                        String sqlBug = "select * from tbSavedNews where link like '" + escapedUrl + "'" + " and isbug like '1' ;";
                        if (dbHelper.loadSavedNewsId(sqlBug, savedNews)) {
                            Toast.makeText(getApplicationContext(), R.string.message_sendrequested_bug, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        savedNews.setBug(true);
                        dbHelper.updateSavedNews(savedNews);
                        sendBugReport(time, message);
                    }
                }
            }
        }
    }

    private void sendBugReport(Date time, String message) {
        // The report is written under BUG, then the year, then T plus the month, then the day as
        // dd-MM-yyyy, then a key generated by push(). Each report therefore becomes a new child
        // rather than overwriting an earlier one.
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        WeakHashMap<String, String> objectUpdate = new WeakHashMap<>();
        try {
            // Device details are added first. A JSONException from AppUtils.addDeviceInfo is only
            // logged, and the report is still sent without them.
            AppUtils.addDeviceInfo(getApplicationContext(), objectUpdate);
        } catch (JSONException e) {
            AppUtils.logThrowable(e);
        }
        //tháng hiện tại
        Calendar calendar1 = Calendar.getInstance();
        // The day key comes from the time passed in, while the year and month come from a new
        // Calendar read at this moment.
        String ngay = new SimpleDateFormat("dd-MM-yyyy").format(time);
        String nam = calendar1.get(Calendar.YEAR) + "";
        // Calendar.MONTH runs from 0 to 11, so the label is the month number plus one. March (2)
        // gives T3, and December (11) gives T12.
        String thang = "T" + (calendar1.get(Calendar.MONTH) != 12 ? calendar1.get(Calendar.MONTH) + 1 : 1);
        objectUpdate.put("time", ngay);
        objectUpdate.put("link", article.getUrl());
        objectUpdate.put("brank", article.getBrand().name());
        objectUpdate.put("message", message);
        if (rootRef != null) {
            // đẩy dữ liệu lên
            rootRef.child("BUG").child(nam).child(thang).child(ngay).push().setValue(objectUpdate);
            // The success toast follows the setValue call at once; it does not wait for the write
            // to complete.
            Toast.makeText(getApplicationContext(), R.string.message_send_request_bug_success, Toast.LENGTH_SHORT).show();
        }
    }

    private void applyFontSize(final WebSettings webSettings) {
        if (preferences != null) {
            // The default size is 16. The value is also kept in MenuState.fontSize.
            MenuState.fontSize = preferences.getInt("PREFERENCE_FONT_SIZE", 16);
            webSettings.setDefaultFontSize(MenuState.fontSize);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //Text zoom temp for article
        textZoom = preferences.getInt("PREFERENCE_ZOOM", 100);
        settings.setTextZoom(textZoom);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(false);
        settings.setSaveFormData(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setEnableSmoothTransition(true);
        settings.setBuiltInZoomControls(false);
        applyFontSize(settings);
        // Records where a touch goes down and, on a short tap, routes the tapped URL to the video
        // player or the image viewer. It does nothing on the horoscope page.
        webView.setOnTouchListener(new View.OnTouchListener() {

            float downX, downY;

            // A short tap opens the tapped video in the player or the tapped image in the zoom view
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!articleMissing) {
                    final float density = getApplicationContext().getResources().getDisplayMetrics().density;
                    // Coordinates are converted to dp. With density 2, a move of 30 px becomes 15
                    // dp.
                    float x = event.getX() / density;
                    float y = event.getY() / density;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = x;
                        downY = y;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        float dx = Math.abs(x - downX);
                        float dy = Math.abs(y - downY);
                        // Comparing a dp distance with 10 / density makes the limit 10 physical
                        // pixels on any screen. At density 3, a 9 px move is 3 dp, which is under
                        // 3.33, so it counts as a tap; a 12 px move does not.
                        if (dx < (10d / density) && dy < (10d / density)) {
                            WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
                            if (hitTestResult != null &&
                                    !TextUtils.isEmpty(hitTestResult.getExtra())) {
                                String target = hitTestResult.getExtra();
                                try {
                                    // With a parser kept in contentParser and a non-empty media
                                    // map, the tapped URL is looked up there. A hit starts
                                    // ExoplayerActivity, and a miss falls back to openImage.
                                    if (contentParser != null) {
                                        if (contentParser.getMediaMap().size() > 0) {
                                            String videoUrl = "";
                                            if (hitTestResult.getExtra().contains("file://")) {
                                                int limit = hitTestResult.getExtra().length();
                                                if (hitTestResult.getExtra().split(".png", limit).length > 1) {
                                                    String[] arrayOfString = hitTestResult.getExtra().split(".png", limit);
                                                    videoUrl = contentParser.getMediaMap().get(arrayOfString[1]);
                                                }
                                            } else {
                                                videoUrl = contentParser.getMediaMap().get(hitTestResult.getExtra());
                                            }
                                            if (!TextUtils.isEmpty(videoUrl)) {
                                                Intent intent = ExoplayerActivity.createIntent(getApplicationContext(), videoUrl);
                                                startActivity(intent);
                                            } else {
                                                openImage(target);
                                            }
                                        } else {
                                            openImage(target);
                                        }
                                    } else {
                                        // Without contentParser, the tapped URL is looked up
                                        // directly in mediaUrls, the map handed to the brand
                                        // parser in loadArticle.
                                        String videosUrl = mediaUrls.get(hitTestResult.getExtra());
                                        if (!TextUtils.isEmpty(videosUrl)) {
                                            Intent intent = ExoplayerActivity.createIntent(getApplicationContext(), videosUrl);
                                            startActivity(intent);
                                        } else {
                                            openImage(target);
                                        }
                                    }
                                } catch (Exception e) {
                                    AppUtils.logThrowable(e);
                                }
                            }
                        }
                    }
                }
                // Returning false lets the WebView still handle the touch, so scrolling and link
                // handling carry on.
                return false;
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the WebView's own long-press handling in place.
                return false;
            }
        });
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    private void shareArticle() {
        // Shares the article URL as plain text with its title as subject, through the system
        // chooser.
        if (article != null) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, article.getUrl());
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
            startActivity(Intent.createChooser(sendIntent, "Share"));
        }
    }

    private void showReportDialog() {
        // Single-element arrays let the lambda and the anonymous listener below update values
        // declared in this method. The message starts as the web-load failure text, so confirming
        // without choosing a reason sends that text.
        final String[] message = {getString(R.string.message_web_load_faild)};
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_comfirmbug, null);
        Button btnOk = dialogView.findViewById(R.id.btnOk);
        EditText edtMessageDialog = dialogView.findViewById(R.id.edtMessageDialog);
        RadioGroup rdGoupDialog = dialogView.findViewById(R.id.rdGoupDialog);
        final boolean[] rdOther = {false};

        // The rdOther option reveals the free-text field, and the text is read only when OK is
        // pressed. The other options hide the field and set one of the fixed failure messages.
        rdGoupDialog.setOnCheckedChangeListener((radioGroup, checkId) -> {
            if (checkId == R.id.rdOther) {
                edtMessageDialog.setVisibility(View.VISIBLE);
                edtMessageDialog.requestFocus();
                rdOther[0] = true;
            } else {
                edtMessageDialog.setVisibility(View.GONE);
                rdOther[0] = false;
                if (checkId == R.id.rdErrorImage) {
                    message[0] = getString(R.string.message_image_load_faild);
                } else if (checkId == R.id.rdErrorWeb) {
                    message[0] = getString(R.string.message_web_load_faild);
                } else if (checkId == R.id.rdErrorVideo) {
                    message[0] = getString(R.string.message_video_load_faild);
                }
            }
        });

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog takes 80 percent of the screen width; a 1080 px wide screen gives 864 px.
        int width = (int) (dm.widthPixels * 0.8f);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rdOther[0]) {
                    message[0] = edtMessageDialog.getText() + "";
                    // Free text must be longer than 10 characters after trimming. "  bad image "
                    // trims to 9 characters and is refused with a toast, leaving the dialog open.
                    if (!TextUtils.isEmpty(message[0]) && message[0].trim().length() > 10) {
                        saveArticle(false, message[0]);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(DetailOfNewActivity.this, "Chuổi thông tin phải lớn hơn 10 ký tự", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A predefined reason is sent as is, and the dialog closes.
                    saveArticle(false, message[0]);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void hideLoading() {
        // Reverses showLoading: the indicator is hidden and the menu and night-mode buttons become
        // visible again.
        if (progressLoading != null) {
            progressLoading.hide();
            progressLoading.setVisibility(View.GONE);
        }
        if (imgMenuDetail != null) {
            imgMenuDetail.setVisibility(View.VISIBLE);
        }
        if (imgNightMode != null) {
            imgNightMode.setVisibility(View.VISIBLE);
        }
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before setupDetail, because setupDetail relies on preferences, the
        // article and the configured WebView that initViews prepares.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_of_new);
        unbinder = ButterKnife.bind(this);
        initViews();
        setupDetail();
        // Built after the content starts loading; onStart connects it and onStop disconnects it.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Builds an equivalent completed view action on each call, so the start and end calls in
     * onStart and onStop describe the same page.
     */
    public Action getAppIndexAction() {
        Thing object = new Thing.Builder()
                .setName("DetailOfNew Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * Flips the night-mode flag, updates the background and icon, and saves the flag under
     * PREFERENCE_NIGHT_MODE. It then loads the article again with preferences already holding the
     * new value.
     */
    public void toggleNightMode() {
        if (layoutNews != null) {
            if (nightMode) {
                nightMode = false;
                layoutNews.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_bg_app_daytime));
                if (imgNightMode != null) {
                    imgNightMode.setImageResource(R.drawable.ic_moon);
                }
            } else {
                nightMode = true;
                layoutNews.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_bg_app_night));
                if (imgNightMode != null) {
                    imgNightMode.setImageResource(R.drawable.ic_sun);
                }
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("PREFERENCE_NIGHT_MODE", nightMode);
            editor.apply();
        }
        loadArticle(article);
    }

    @Override
    public void onError() {
        // A parser failure falls back to opening the article's own page, unless the article or its
        // URL is missing or the WebView is already gone.
        if (article != null && !TextUtils.isEmpty(article.getUrl())) {
            if (webView != null) {
                webView.loadUrl(article.getUrl());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first. Because history is cleared on each
        // finished page, this only applies to navigation within the current load.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Asks the runtime for a garbage collection before the ad views, the horoscope fetch and
        // the view binding are released.
        Runtime.getRuntime().gc();
        if (topAdView != null) {
            topAdView.destroy();
        }
        if (bottomAdView != null) {
            bottomAdView.destroy();
        }
        // Disposing the fetch stops its subscriber from writing into a WebView that
        // onDetachedFromWindow may already have destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The WebView is destroyed and nulled here. This is why onSuccess and onError check
        // webView for null before using it.
        if (webView != null) {
            // Child views and history are cleared before destroy, since the WebView can't be used
            // afterwards.
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MenuState.screenInFront is true while this screen is in front and reset in onStop.
        MenuState.screenInFront = true;
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onStart() {
        super.onStart();
        // Connects the index client before the view action is started; onStop ends the action
        // before disconnecting.
        googleApiClient.connect();
        AppIndex.AppIndexApi.start(googleApiClient, getAppIndexAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(googleApiClient, getAppIndexAction());
        googleApiClient.disconnect();
        // Clears the flag that onResume set.
        MenuState.screenInFront = false;
        if (dbHelper != null) {
            // Closing here is why saveArticle reopens the database with openWritable on every
            // call.
            dbHelper.close();
        }
        if (requestQueue != null) {
            // Cancels requests tagged with TAG and stops the queue made for BAOMOI articles. A
            // later refresh builds a new queue in loadArticle.
            requestQueue.cancelAll(TAG);
            requestQueue.stop();
        }
    }

    @Override
    public void onSuccess(String result) {
        // Parsed HTML is loaded as UTF-8 text with a null base URL. The call is skipped once
        // onDetachedFromWindow has nulled the WebView.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
        }
    }
}
