/*
 * Shared string and number constants: web addresses, bundle keys, preference keys, font and zoom
 * limits, icon names, parameter names and table names. All are static, so any class reads them
 * without an instance.
 */
package vn.valrevel.baotoday.Utils;

public class AppConstants {
    public static final String TOKEN_KEY = "token";
    public static final String APP_NAME = "Baotoday";

    /**
     * Absolute web addresses. Several point to a specific page rather than a site root, and
     * VIETCOMBANK_URL already carries a query string.
     */
    public static final String HDONLINE_URL = "http://hdonline.vn/";
    public static final String BONGDA24H_URL = "https://bongda24h.vn/bong-da-chau-au/ket-qua-7.html";
    public static final String TINHTE_URL = "https://tinhte.vn/";
    public static final String GENK_URL = "https://genk.vn/";
    public static final String NHACXUA_URL = "https://nhacxua.vn/";
    public static final String COINMILL_URL = "https://vi.coinmill.com/";
    public static final String PORTFOLIO_URL = "https://portfolio.example/";
    public static final String VINALO_URL = "https://vinalo.com/";
    public static final String OHAYTV_URL = "https://www.ohay.tv/";
    public static final String VIETCOMBANK_URL = "https://portal.vietcombank.com.vn/Personal/TG/Pages/ty-gia.aspx?devicechannel=default";
    public static final String TUVI_BAOTODAY_URL = "https://horoscope.example/";
    /**
     * The id query value matches this app's package name, vn.valrevel.baotoday.
     */
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=vn.valrevel.baotoday";


    public static final String XSKT_URL = "https://pages.example/xskt/";
    public static final String PLAY_BUTTON_IMAGE_URL = "https://www.slatecube.com/images/play-btn.png";

    /**
     * The trailing space is part of the value, so appending "13" yields "ANDROID 13".
     */
    public static final String ANDROID_PREFIX = "ANDROID ";

    /**
     * Keys for Intent extras or Bundle entries. A reader must use the same constant as the writer,
     * since lookups match the exact string.
     */
    public static final String KEY_BUNDLE = "key_bundle";
    public static final String BUNDLE_IS_SPLASH_ACTIVITY = "BUNDLE_IS_SPLASH_ACTIVITY";
    public static final String BUNDLE_URL = "BUNDLE_URL";
    public static final String BUNDLE_IS_HD_ONLINE = "BUNDLE_IS_HD_ONLINE";
    public static final String BUNDLE_HTML_TU_VI= "BUNDLE_HTML_TU_VI";
    public static final String BUNDLE_IS_TU_VI_TRON_DOI= "BUNDLE_IS_TU_VI_TRON_DOI";

    /**
     * Holds the same string as PARAM_DEVICE_NAME, "device_name", so the two match wherever their
     * values are compared.
     */
    public static final String KEY_DEVICE_NAME = "device_name";
    public static final String KEY_TITLE_CATEGORY = "title_category";
    /**
     * Same value as FONT_SIZE_14.
     */
    public static final int DEFAULT_FONT_SIZE_TITLE = 14;
    /**
     * Not final, so any class can change it at runtime, and every later reader sees the new value.
     */
    public static int DELAY_MS = 1000;




    /**
     * A result can be told apart by this request code only if no other request also uses 10000.
     */
    public static final int ACTIVITY_REQUEST_CODE = 10000;


    /**
     * Key strings. Data stored under one of these values is found again only while the value stays
     * exactly the same, so changing a value orphans anything saved under the old one.
     */
    public static final String UNIQUE_NAME_KEY = "unique_name";
    public static final String PREF_FONT_SIZE_CATEGORY_KEY = "PREFERENCE_FONT_SIZE_CATEGORY";
    public static final String PREF_FONT_SIZE_TITLE_KEY = "PREFERENCE_FONT_SIZE_TITLE_NEW";
    public static final String PREF_FONT_SIZE_KEY = "PREFERENCE_FONT_SIZE";
    public static final String PREF_ZOOM_KEY = "PREFERENCE_ZOOM";
    public static final String PREF_VERSION_KEY = "PREFERENCE_VERSION";
    public static final String PREF_SHOW_NEW_YEAR_DIALOG_KEY = "PREFERENCE_IS_SHOW_DIALOG_NEW_YEAR";
    public static final String PREF_NIGHT_MODE_KEY = "PREFERENCE_NIGHT_MODE";
    public static final String PREF_IS_DB_KEY = "PREFERENCE_IS_DB";
    public static final String PREF_RATE_COUNT_KEY = "PREFERENCE_RATE_COUNT";
    public static final String PREF_ID_ADMOB_KEY = "PREFERENCE_ID_ADMOB";
    public static final String PREF_SIZE_ADMOB_KEY = "PREFERENCE_SIZE_ABMOB";
    public static final String PREF_UPDATE_ADMOB_KEY = "PREFERENCE_IS_UPDATE_ADMOB";


    /**
     * Fixed font sizes in descending order, 24 down to 14. MIN_FONT_SIZE, at 12, sits below all of
     * them.
     */
    public static final int FONT_SIZE_24 = 24;
    public static final int FONT_SIZE_20 = 20;
    public static final int FONT_SIZE_19 = 19;
    public static final int FONT_SIZE_16 = 16;
    public static final int FONT_SIZE_14 = 14;

    public static final int MIN_FONT_SIZE = 12;

    public static final int MIN_ZOOM = 1;
    public static final int MAX_ARTICLE_COUNT = 100;



    /**
     * Icon name strings, each "ic_" followed by a lowercase identifier.
     */
    public static final String ICON_WEATHER = "ic_weather";
    public static final String ICON_LOTTERY = "ic_lottery";
    public static final String ICON_GENK = "ic_genk";
    public static final String ICON_TINHTE = "ic_tinhte";
    public static final String ICON_VINALO = "ic_vinalo";
    public static final String ICON_GUILD = "ic_guild";
    public static final String ICON_BOIBAITAY = "ic_boibaitay";
    public static final String ICON_TUVI = "ic_tuvi";
    public static final String ICON_HDONLINE = "ic_hdonline";
    public static final String ICON_CURRENCY_EXCHANGE = "ic_currency_exchange";
    public static final String ICON_GOLD_EXCHANGE_RATE = "ic_gold_exchange_rate";
    public static final String ICON_FOOTBALL_SCORE = "ic_football_score";
    public static final String ICON_SETTING = "ic_setting";
    public static final String ICON_ABOUT = "ic_about";
    public static final String ICON_SAVED_NEWS = "ic_saved_news";
    public static final String ICON_OHAYTV = "ic_ohaytv";
    public static final String ICON_UTILITIES = "ic_utilities";

    /**
     * Written in #RRGGBB form, the layout that Color.parseColor accepts.
     */
    public static final String COLOR_DARK_HEX = "#202828";

    /**
     * Parameter names, all lowercase with underscores.
     */
    public static final String PARAM_PHONE_ID = "phone_id";
    public static final String PARAM_TIMEZONE = "timezone";
    public static final String PARAM_DATE = "date";
    public static final String PARAM_TIME = "time";
    public static final String PARAM_APP_ID = "app_id";
    public static final String PARAM_APP_VERSION = "app_version";
    public static final String PARAM_DEVICE_ID = "device_id";
    public static final String PARAM_DEVICE_NAME = "device_name";
    public static final String PARAM_DEVICE_VERSION = "device_version";
    public static final String PARAM_VERSION_FIREBASE = "version_firebase";

    public static final String KEY_LINK = "link";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_BRANK = "brank";
    public static final String FIRST_LAUNCH_KEY = "open_the_app_for_the_first_time";
    /**
     * Unlike its neighbours, this one is not final, so its value can be replaced at runtime.
     */
    public static String PUSH_NOTIFICATION_KEY = "IS_PUSH_NOTIFICATION";

    /**
     * Table name strings kept verbatim. They mix casing and prefixes, for example "Menu",
     * "tbCatalog" and "BUG".
     */
    public static final String MENU_TABLE = "Menu";
    public static final String AD_TABLE = "Ad";
    public static final String CATALOG_TABLE = "tbCatalog";
    public static final String USER_STATISTICS_TABLE = "UserStatistics";
    public static final String BUG_TABLE = "BUG";
    public static final String CATEGORIES_TABLE = "tbCategories";
    public static final String BAO_JSON_TABLE = "BaoJson";

    public static final String VERSION_DB_NAME = "VersionDB";
    public static final String FILE_TYPE = "FILE";
}
