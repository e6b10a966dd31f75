/*
 * Static settings. ARTICLE_TYPE, DATABASE_NAME and BASE_URL are not final, so any class may
 * reassign them at runtime.
 */
package vn.valrevel.baotoday.Utils;

public class BaomoiConfig {
    public static String ARTICLE_TYPE = "ARICLE";
    public static String DATABASE_NAME = "dbBaoMoi.sqlite";

    public static String BASE_URL = "https://m.baomoi.com";


    public static final String PREFERENCE_NAME_KEY = "BAOMOI_PREFERENCE_NAME";
    public static final String FRAGMENT_SETTING_TAG = "TAG_FRAGMENT_SETTING";
}
