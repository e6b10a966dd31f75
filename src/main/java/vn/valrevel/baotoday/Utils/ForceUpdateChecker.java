/*
 * Reads Firebase Remote Config values to decide whether the installed app version differs from a
 * remotely published one, and reports the result through UpdateListener. Other getters expose
 * further remote values. Only the currently active config is read, since nothing here fetches or
 * activates it. A Builder gathers the context and listener, and its buildAndCheck runs the check
 * at once.
 */
package vn.valrevel.baotoday.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ForceUpdateChecker {

    private static final String LOG_TAG = "f";

    public static final String KEY_FORCE_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_FORCE_UPDATE_CURRENT_VERSION = "force_update_current_version";
    public static final String KEY_FORCE_UPDATE_STORE_URL = "force_update_store_url";
    public static final String KEY_WEB_TUVI = "web_tuvi";
    public static final String KEY_WEB_YEAR_TUVI = "web_year_tuvi";
    public static final String KEY_IS_SHOW_TIENICH = "is_show_tienich";

    private UpdateListener listener;
    private Context context;

    /**
     * Returns the package versionName with letters and hyphens removed, so "1.4.2-beta" becomes
     * "1.4.2". If the package lookup fails, it logs the error and returns an empty string.
     */
    private String getAppVersionName(Context context) {
        String result = "";
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, e.getMessage());
        }

        return result;
    }


    public static Builder builder(@NonNull Context context) {
        return new Builder(context);
    }

    public ForceUpdateChecker(@NonNull Context context, UpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Nothing is reported when force_update_required is false. Otherwise the versions are compared
     * as plain strings, so any difference counts: against installed "1.4.2", both remote "1.4.3"
     * and remote "1.4.1" call onUpdateRequired. Equal strings call onUpdateNotNeeded. A null
     * listener silences both outcomes.
     */
    public void checkForceUpdate() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        boolean updateRequired = remoteConfig.getBoolean(KEY_FORCE_UPDATE_REQUIRED);
        if (updateRequired) {
            String currentVersion = remoteConfig.getString(KEY_FORCE_UPDATE_CURRENT_VERSION);
            String appVersion = getAppVersionName(context);
            String updateUrl = remoteConfig.getString(KEY_FORCE_UPDATE_STORE_URL);
            if (!TextUtils.equals(currentVersion, appVersion) && listener != null)
                listener.onUpdateRequired(updateUrl);
            else if (listener != null) listener.onUpdateNotNeeded();
        }
    }

    public boolean isShowTienIch() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        return remoteConfig.getBoolean(KEY_IS_SHOW_TIENICH);
    }

    public String getWebTuVi() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        return remoteConfig.getString(KEY_WEB_TUVI);
    }
    public String getWebYearTuVi() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        return remoteConfig.getString(KEY_WEB_YEAR_TUVI);
    }

    public interface UpdateListener {
        void onUpdateRequired(String updateUrl);

        void onUpdateNotNeeded();
    }

    public static class Builder {
        private Context context;
        private UpdateListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(UpdateListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Only constructs the checker. The listener may still be null here, in which case
         * checkForceUpdate reports nothing.
         */
        public ForceUpdateChecker build() {
            return new ForceUpdateChecker(context, listener);
        }

        /**
         * Constructs the checker and immediately runs checkForceUpdate, so setListener must be
         * called before this.
         */
        public ForceUpdateChecker buildAndCheck() {
            ForceUpdateChecker forceUpdateChecker = build();
            forceUpdateChecker.checkForceUpdate();
            return forceUpdateChecker;
        }
    }
}
