/*
 * Static helpers for an Android news reader, with no instances and one piece of shared state: the
 * static dialog reused by showNoInternetDialog. Most methods are one-step wrappers around platform
 * calls, such as reading an asset, launching a mail, browser or store intent, setting window
 * flags, converting dp to pixels, or adding device fields to a request map. The dialog helpers
 * inflate a layout, fill its texts, size the window to half the screen width on large screens and
 * 70% elsewhere, wire the buttons and show it, so they must run on the UI thread. Brand lookups
 * turn a constant name into a Brand value or a base URL, and the extract helpers take media or
 * link URLs out of HTML text by plain substring search.
 */
package vn.valrevel.baotoday.Utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONException;
import org.jsoup.nodes.Element;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.model.AdMob;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.ItemMenu;

public class AppUtils {

    /**
     * Shared by the calls to showNoInternetDialog. It is built with the activity passed in, and
     * reused while that activity calls again. Each later call replaces its content view and its OK
     * listener.
     */
    private static Dialog dialog;

    /**
     * Opens the asset, sizes one buffer from available(), fills it with a single read and decodes
     * it with the platform default charset. An IOException from opening or reading is printed and
     * turned into an empty string, so callers cannot tell a missing asset from an empty one.
     */
    public static String readAssetFile(Context context, String filename) {
        try {
            InputStream is = context.getAssets().open(filename);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();
            return new String(buffer);


        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Builds a plain-text ACTION_SEND with one fixed recipient, the device accounts from
     * AccountManager as the CC extra, a subject from resources and an empty body, then shows the
     * system chooser.
     */
    public static void sendFeedbackMail(Activity activity) {
        String to = "feedback@app.example";
        AccountManager accountManager = AccountManager.get(activity);
        Account account[] = accountManager.getAccounts();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        emailIntent.putExtra(Intent.EXTRA_CC, account);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.title_mail));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        // With no activity able to take the chooser intent, the ActivityNotFoundException is
        // swallowed and the call does nothing visible.
        try {
            activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Adds request fields to the map passed in and returns that same map, not a copy. If no
     * TelephonyManager exists, only the token is added. The device_name value is "ANDROID "
     * followed by getDeviceName(), and app_version is always the string "47".
     */
    public static Map<String, String> addDeviceInfo(Context context, Map<String, String> params) throws JSONException {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            // From API 23 on, READ_PHONE_STATE is a runtime permission, so device_id is added only
            // once it is granted. Below 23, the manifest grant is enough and the id is read
            // directly.
            if (Build.VERSION.SDK_INT >= 23) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    params.put("device_id", telephonyManager.getDeviceId());
                }
            } else {
                params.put("device_id", telephonyManager.getDeviceId());
            }
            params.put("device_name", "ANDROID " + getDeviceName());
            params.put("device_version", AppUtils.getDeviceVersion());
            params.put("app_id", "vn.valrevel.baotoday");
            params.put("app_version", String.valueOf(47));
        }
        // The token is read and put into the map on every path, even when the telephony block was
        // skipped. It may be missing if Firebase has not yet produced one.
        String token = FirebaseInstanceId.getInstance().getToken();
        params.put("token", token);
        return params;
    }

    /**
     * Applies a fixed set of WebSettings to the given view. JavaScript and DOM storage are on,
     * pop-up windows are off, zoom controls are hidden and form data is kept.
     */
    public static void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
        // network only when nothing is cached. Pages can therefore show stale content until the
        // cache is cleared.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSaveFormData(true);
        settings.setEnableSmoothTransition(true);
        settings.setBuiltInZoomControls(false);
        // Returning true for ACTION_MOVE consumes drag events before the WebView handles them, so
        // the page does not scroll by dragging. Down, up and other actions return false and still
        // reach the view, so taps on links keep working.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    public static SharedPreferences getAppPreferences(Context context) {
        // Stored settings depend on this file name, so renaming it drops values saved earlier.
        return context.getSharedPreferences("BAOMOI_PREFERENCE_NAME", Context.MODE_PRIVATE);
    }

    /**
     * Sorts the list in place in ascending order of getStt() and returns the same list object. For
     * example, items with values 3, 1, 2 end up in the order 1, 2, 3.
     */
    public static ArrayList<ItemMenu> sortMenuItems(ArrayList<ItemMenu> menuItems) {
        Collections.sort(menuItems, new Comparator<ItemMenu>() {
            @Override
            public int compare(ItemMenu menu1, ItemMenu menu2) {
                return menu1.getStt() < menu2.getStt() ? -1 : menu1.getStt() == menu2.getStt() ? 0 : 1;
            }
        });
        return menuItems;
    }

    /**
     * Shows a fixed no-internet message whose only way out is the OK button, because the dialog is
     * not cancelable. When isFinish is true, pressing OK also finishes the activity that was
     * passed in. A null activity makes the call do nothing.
     */
    public static void showNoInternetDialog(final Activity activity, final boolean isFinish) {
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layoutView = inflater.inflate(R.layout.dialog_internet, null);
            Button btnOk = layoutView.findViewById(R.id.btnOk);
            TextView tvTitle = layoutView.findViewById(R.id.tvtitle);
            TextView message = layoutView.findViewById(R.id.tvMessageDialog);
            tvTitle.setText(activity.getString(R.string.title_notinternet));
            btnOk.setText(activity.getString(R.string.title_ok));
            message.setText(activity.getString(R.string.mes_not_internet));
            // A Dialog is created for each activity passed in, and reused while that activity
            // calls again.
            if (dialog == null || dialog.getOwnerActivity() != activity) {
                dialog = new Dialog(activity);
                dialog.setOwnerActivity(activity);
            }
            dialog.setContentView(layoutView);
            // A transparent window background lets the inflated layout draw its own shape without
            // the default dialog frame behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screenWidth = displaymetrics.widthPixels;
            int width;
            // The width is truncated to an int. For example, a 1000-pixel-wide screen gives 500 on
            // a large or xlarge layout and 700 otherwise. The height wraps the content.
            if (AppUtils.isTabletScreen(activity)) {
                width = (int) (screenWidth * 0.5f);
            } else {
                width = (int) (screenWidth * 0.7f);
            }

            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the static field when the button is clicked, not when the
                    // listener was created. It therefore dismisses whatever dialog the field holds
                    // at that moment.
                    dialog.dismiss();
                    if (isFinish) {
                        activity.finish();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Reuses the no-internet layout as a two-button rating prompt, with a new Dialog on each call.
     * The dialog stays cancelable, so back or an outside touch closes it without finishing the
     * activity; only the later button honours isFinish.
     */
    public static void showRateDialog(final Activity activity, final boolean isFinish) {
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layoutView = inflater.inflate(R.layout.dialog_internet, null);
            Button btnOk = layoutView.findViewById(R.id.btnOk);
            Button btnCancel = layoutView.findViewById(R.id.btnCancel);
            // The second button is made visible here explicitly, and only this method among the
            // dialog_internet users does so.
            btnCancel.setVisibility(View.VISIBLE);
            TextView tvTitle = layoutView.findViewById(R.id.tvtitle);
            ImageView imgIcons = layoutView.findViewById(R.id.imgIcon);
            imgIcons.setImageResource(R.drawable.ic_dialog_rate);
            TextView message = layoutView.findViewById(R.id.tvMessageDialog);
            btnOk.setBackgroundColor(ContextCompat.getColor(activity, R.color.cl_btn_dialog_rating));
            btnCancel.setBackgroundColor(ContextCompat.getColor(activity, R.color.cl_btn_dialog_rating));
            message.setText(activity.getString(R.string.mes_rate));
            tvTitle.setText(activity.getString(R.string.title_rate_app));
            btnOk.setText(activity.getString(R.string.title_review));
            btnCancel.setText(activity.getString(R.string.title_later));
            final Dialog rateDialog = new Dialog(activity);
            rateDialog.setContentView(layoutView);
            rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width;
            int screenWidth = displaymetrics.widthPixels;
            if (AppUtils.isTabletScreen(activity)) {
                width = (int) (screenWidth * 0.5f);
            } else {
                width = (int) (screenWidth * 0.7f);
            }
            rateDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            // Opens the store through a market URI built from the running package name. With no
            // handler, the exception is ignored and the dialog is still dismissed, so the tap
            // simply closes the prompt.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.startActivity(myAppLinkToMarket);
                    } catch (ActivityNotFoundException ex) {
                    }
                    rateDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rateDialog.dismiss();
                    if (isFinish) {
                        activity.finish();
                    }
                }
            });
            rateDialog.show();
        }
    }

    /**
     * Offers three font sizes and stores the chosen one as an int under PREFERENCE_FONT_SIZE in
     * the preferences passed in. The dialog is not cancelable, so the user must pick one of the
     * three options to close it.
     */
    public static void showFontSizeDialog(final Activity activity, SharedPreferences settings) {
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layoutView = inflater.inflate(R.layout.dialog_fontsize, null);
            TextView tvsmall = layoutView.findViewById(R.id.tvSizeSmall);
            TextView tvdefault = layoutView.findViewById(R.id.tvSizeDefault);
            TextView tvbig = layoutView.findViewById(R.id.tvSizeLarge);


            final Dialog fontDialog = new Dialog(activity);
            fontDialog.setContentView(layoutView);
            fontDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width;
            int screenWidth = displaymetrics.widthPixels;
            if (AppUtils.isTabletScreen(activity)) {
                width = (int) (screenWidth * 0.5f);
            } else {
                width = (int) (screenWidth * 0.7f);
            }
            // One editor is shared by all three listeners. Each tap puts its value and calls
            // apply, which updates the in-memory preferences at once and writes to disk in the
            // background.
            final SharedPreferences.Editor editor = settings.edit();
            tvsmall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(activity, activity.getString(R.string.message_change_font_size_success), Toast.LENGTH_SHORT).show();
                    // The options map to 14, 16 and 24, and whichever was tapped last overwrites
                    // the earlier value. The success toast is shown before the write, whatever its
                    // outcome.
                    editor.putInt("PREFERENCE_FONT_SIZE", 14);
                    editor.apply();
                    fontDialog.dismiss();
                }
            });
            tvdefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(activity, activity.getString(R.string.message_change_font_size_success), Toast.LENGTH_SHORT).show();
                    editor.putInt("PREFERENCE_FONT_SIZE", 16);
                    editor.apply();
                    fontDialog.dismiss();
                }
            });
            tvbig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(activity, activity.getString(R.string.message_change_font_size_success), Toast.LENGTH_SHORT).show();
                    editor.putInt("PREFERENCE_FONT_SIZE", 24);
                    editor.apply();
                    fontDialog.dismiss();
                }
            });
            fontDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            fontDialog.setCancelable(false);
            fontDialog.show();
        }

    }

    /**
     * Shows an update notice with a single OK button that opens the store page in a new task and
     * then dismisses the dialog. The dialog is left cancelable, so back closes it without opening
     * anything.
     */
    public static void showUpdateDialog(final Activity activity, boolean isNewVersion) {
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layoutView = inflater.inflate(R.layout.dialog_internet, null);
            Button btnOk = layoutView.findViewById(R.id.btnOk);
            TextView tvTitle = layoutView.findViewById(R.id.tvtitle);
            ((ImageView) layoutView.findViewById(R.id.imgIcon)).setImageResource(R.drawable.ic_dialog_update_version);
            TextView message = layoutView.findViewById(R.id.tvMessageDialog);
            tvTitle.setText(activity.getString(R.string.title_update_version));
            btnOk.setText(activity.getString(R.string.title_ok));
            btnOk.setBackgroundColor(ContextCompat.getColor(activity, R.color.cl_btn_dialog_update_version));
            // isNewVersion only chooses the message text. The button action is the same in both
            // cases.
            if (isNewVersion) {
                message.setText(activity.getString(R.string.mes_update_version));
            } else {
                message.setText(activity.getString(R.string.mes_update_page));
            }
            final Dialog updateDialog = new Dialog(activity);
            updateDialog.setContentView(layoutView);
            updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width;
            int screenWidth = displaymetrics.widthPixels;
            if (AppUtils.isTabletScreen(activity)) {
                width = (int) (screenWidth * 0.5f);
            } else {
                width = (int) (screenWidth * 0.7f);
            }
            updateDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=vn.valrevel.baotoday"));
                    myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(myAppLinkToMarket);
                    updateDialog.dismiss();
                }
            });

            updateDialog.show();

        }
    }

    /**
     * Receives the outcome of showConfirmDialog: onConfirm for the positive button and onCancel
     * for the negative one.
     */
    public interface BrowseCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Shows the caller's title, message and button labels in the browse layout. The dialog is not
     * cancelable, so exactly one callback method runs per showing. The callback is called without
     * a null check, so it must not be null.
     */
    public static void showConfirmDialog(final Activity activity, String title, String message, String positive,
                                         String negative, final BrowseCallback callback) {
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layoutView = inflater.inflate(R.layout.dialog_browse, null);
            Button btnOk = layoutView.findViewById(R.id.btnYes);
            Button btnCancel = layoutView.findViewById(R.id.btnNo);
            TextView tvTitle = layoutView.findViewById(R.id.tvTitleDialog);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            TextView message1 = layoutView.findViewById(R.id.tvMessageDiaglog);
            btnCancel.setText(negative);
            btnOk.setText(positive);
            message1.setText(message);
            final Dialog browseDialog = new Dialog(activity);
            browseDialog.setContentView(layoutView);
            browseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width;
            int screenWidth = displaymetrics.widthPixels;
            if (AppUtils.isTabletScreen(activity)) {
                width = (int) (screenWidth * 0.5f);
            } else {
                width = (int) (screenWidth * 0.7f);
            }
            browseDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            browseDialog.setCancelable(false);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs, so the callback can open
                    // another dialog on the same activity without stacking it over this one.
                    browseDialog.dismiss();
                    callback.onCancel();
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    browseDialog.dismiss();
                    callback.onConfirm();
                }
            });
            browseDialog.show();
        }
    }

    /**
     * Receives the outcome of showAlertDialog: onPositive for the ok button and onNegative for the
     * cancel button.
     */
    public interface DialogCallback {
        void onPositive();

        void onNegative();
    }


    /**
     * Uses the platform AlertDialog instead of a custom layout. The buttons dismiss the dialog
     * themselves before their listeners call back. The dialog stays cancelable, and closing it
     * with back calls neither callback method. Unlike the other dialog helpers, activity is not
     * checked for null.
     */
    public static void showAlertDialog(Activity activity, final DialogCallback callback, String title, String message, String ok, String cancel) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onPositive();
            }
        });

        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onNegative();
            }
        });
        builder.show();
    }

    /**
     * Asks whether to open the article in an external browser. Cancel and OK both close the
     * dialog, and OK only launches something when the article and its URL are present.
     */
    public static void showOpenArticleDialog(Activity activity, Article article) {
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layoutView = inflater.inflate(R.layout.dialog_browse, null);
            Button btnOk = layoutView.findViewById(R.id.btnYes);
            Button btnCancel = layoutView.findViewById(R.id.btnNo);
            TextView tvTitle = layoutView.findViewById(R.id.tvTitleDialog);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(activity.getString(R.string.title_open_browse));
            TextView message = layoutView.findViewById(R.id.tvMessageDiaglog);
            btnCancel.setText(activity.getString(R.string.title_cancel));
            btnOk.setText(activity.getString(R.string.title_ok));
            message.setText(activity.getString(R.string.mes_open_browse));
            final Dialog browseDialog = new Dialog(activity);
            browseDialog.setContentView(layoutView);
            browseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width;
            int screenWidth = displaymetrics.widthPixels;
            // The width here is always 70% of the screen, with no large-screen check, unlike the
            // helpers above.
            width = (int) (screenWidth * 0.7f);
            browseDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            browseDialog.setCancelable(false);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    browseDialog.dismiss();
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Surrounding whitespace is trimmed before parsing. A null article or an
                        // empty URL skips the launch silently, and the dialog still closes.
                        if (article != null && !TextUtils.isEmpty(article.getUrl())) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(article.getUrl().trim()));
                            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(browserIntent);
                        }
                    } catch (Exception e) {
                        // Any failure to parse or start the browser intent is logged through
                        // logDebug and reported with a fixed toast, and the dialog is still
                        // dismissed.
                        AppUtils.logDebug("LOAD BROWSER", e.toString());
                        Toast.makeText(activity, "Chức năng này có vấn đề.Xin vui thông báo cho tôi ở mục báo bug, Xin lỗi vì sự bất tiện này.", Toast.LENGTH_SHORT).show();
                    }
                    browseDialog.dismiss();
                }
            });
            browseDialog.show();
        }
    }

    /**
     * Same flow as showOpenArticleDialog, but the URL is passed in directly as a string instead of
     * being read from an article.
     */
    public static void showOpenLinkDialog(Activity activity, String link) {
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layoutView = inflater.inflate(R.layout.dialog_browse, null);
            Button btnOk = layoutView.findViewById(R.id.btnYes);
            Button btnCancel = layoutView.findViewById(R.id.btnNo);
            TextView tvTitle = layoutView.findViewById(R.id.tvTitleDialog);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(activity.getString(R.string.title_open_browse));
            TextView message = layoutView.findViewById(R.id.tvMessageDiaglog);
            btnCancel.setText(activity.getString(R.string.title_cancel));
            btnOk.setText(activity.getString(R.string.title_ok));
            message.setText(activity.getString(R.string.mes_open_browse));
            final Dialog browseDialog = new Dialog(activity);
            browseDialog.setContentView(layoutView);
            browseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width;
            int screenWidth = displaymetrics.widthPixels;
            width = (int) (screenWidth * 0.7f);
            browseDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            browseDialog.setCancelable(false);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    browseDialog.dismiss();
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // TextUtils.isEmpty treats null and "" alike, so either one skips the
                        // launch without reaching the catch block.
                        if (!TextUtils.isEmpty(link)) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.trim()));
                            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(browserIntent);
                        }
                    } catch (Exception e) {
                        AppUtils.logDebug("LOAD BROWSER", e.toString());
                        Toast.makeText(activity, "Chức năng này có vấn đề.Xin vui thông báo cho tôi ở mục báo bug, Xin lỗi vì sự bất tiện này.", Toast.LENGTH_SHORT).show();
                    }
                    browseDialog.dismiss();
                }
            });
            browseDialog.show();
        }
    }

    /**
     * Removes FLAG_FULLSCREEN from the activity window, undoing setFullscreen so the status bar
     * shows again.
     */
    public static void clearFullscreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Plain concatenation of source, the fixed label and link, so a null argument appears as the
     * text "null".
     */
    public static String formatSourceLink(String source, String link) {
        return source + " Link Gốc " + link;
    }

    /**
     * Upper-cases the first letter after the start of the string or after any whitespace, and
     * leaves every other character as it was. For example, "4g phone" becomes "4G Phone": the
     * digit is neither a letter nor whitespace, so the flag stays set until the g. Null or empty
     * input is returned unchanged.
     */
    private static String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str))
            return str;

        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder strBuilder = new StringBuilder();

        for (char c : arr) {
            // The flag is cleared only once a letter has been upper-cased, so punctuation or
            // digits between a space and the word do not use it up.
            if (capitalizeNext && Character.isLetter(c)) {
                strBuilder.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                strBuilder.append(c);
            }
        }

        return strBuilder.toString();
    }

    /**
     * A null context returns false without calling NetworkUtils.
     */
    public static boolean hasInternet(Context context) {
        return context != null && NetworkUtils.isConnected(context);
    }

    /**
     * Performs a blocking read of the whole response. Called on the main thread, Android throws
     * NetworkOnMainThreadException, which the catch block turns into an empty result.
     */
    public static String downloadText(String url) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            URLConnection connection = new URL(url).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                stringBuilder.append(line);
                // Lines are rebuilt with "\n" after each, so the result always ends with a newline
                // when anything was read, and "\r\n" endings become "\n".
                stringBuilder.append("\n");
            }
            reader.close();
        } catch (Exception e) {
            // Any failure is only printed. Whatever text was read before it is returned, so the
            // result may be partial or empty.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Multiplies by the display density and rounds to the nearest pixel. For example, 8 dp at
     * density 2.0 gives 16, and 3 dp at density 1.5 gives 4.5, which rounds to 5.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.density));
    }

    public static void logDebug(String tag, String message) {
        // Output goes to the error level, and only while AppState.debugMode is true.
        if (AppState.debugMode) {
            Log.e(tag, message);
        }
    }

    public static void logThrowable(Throwable th) {
        if (AppState.debugMode) {
            th.toString();
        }
    }

    /**
     * Reads the JSON stored under PREFERENCE_ID_ADMOB and maps it with Gson. A missing or empty
     * value returns null, so callers must check for null. Malformed JSON makes Gson throw instead
     * of returning null.
     */
    public static AdMob getAdMobConfig(SharedPreferences settings) {
        String _admob = settings.getString("PREFERENCE_ID_ADMOB", "");
        if (!TextUtils.isEmpty(_admob)) {
            return new Gson().fromJson(_admob, AdMob.class);
        }
        return null;
    }

    /**
     * Builds "ANDROID", then the SDK level, then the release string in parentheses, all separated
     * by spaces.
     */
    public static String getDeviceVersion() {
        return "ANDROID" + " " + Build.VERSION.SDK_INT + " " + "(" + Build.VERSION.RELEASE + ")";
    }

    /**
     * Turns a Brand constant name into its value. A null or empty param returns null, and a name
     * that matches no constant returns DEFAULT.
     */
    public static Brand parseBrand(String param) {
        Brand brand = null;
        if (!TextUtils.isEmpty(param)) {
            brand = Brand.DEFAULT;
            // Matching uses equals on name(), so it is exact and case-sensitive: a lower-case
            // spelling of a constant falls back to DEFAULT.
            for (Brand b : Brand.values()) {
                if (b.name().equals(param)) {
                    brand = b;
                    break;
                }
            }
            // Every case returns the constant it matches, so the switch result is always the value
            // found by the loop above.
            switch (brand) {
                case BAOMOI:
                    return Brand.BAOMOI;
                case VNEXPRESS:
                    return Brand.VNEXPRESS;
                case TUOITRE:
                    return Brand.TUOITRE;
                case DANTRI:
                    return Brand.DANTRI;
                case CAND:
                    return Brand.CAND;
                case SOHANEW:
                    return Brand.SOHANEW;
                case BAOTINTUC:
                    return Brand.BAOTINTUC;
                case THANHNIEN:
                    return Brand.THANHNIEN;
                case B24H:
                    return Brand.B24H;
                case AFAMILY:
                    return Brand.AFAMILY;
                case GDXH:
                    return Brand.GDXH;
                case NGOISAO:
                    return Brand.NGOISAO;
                case CAFEF:
                    return Brand.CAFEF;
                case VNPLUS:
                    return Brand.VNPLUS;
                case PLHCM:
                    return Brand.PLHCM;
                case VOV:
                    return Brand.VOV;
                case AUTOPRO:
                    return Brand.AUTOPRO;
                case GIAODUCTHOIDAI:
                    return Brand.GIAODUCTHOIDAI;
                case BAOPHAPLUAT:
                    return Brand.BAOPHAPLUAT;
                case NGUOIDUATIN:
                    return Brand.NGUOIDUATIN;
                case CONGLY:
                    return Brand.CONGLY;
                case TIENPHONG:
                    return Brand.TIENPHONG;
                case IONE:
                    return Brand.IONE;
                case VIETNAMNET:
                    return Brand.VIETNAMNET;
                case THETHAO247:
                    return Brand.THETHAO247;
                case GIAODUC:
                    return Brand.GIAODUC;
                case ZING:
                    return Brand.ZING;
                case KHOAHOCPHOTHONG:
                    return Brand.KHOAHOCPHOTHONG;
                case KENH14:
                    return Brand.KENH14;
                case HAISAO:
                    return Brand.HAISAO;
                case PHUNUTODAY:
                    return Brand.PHUNUTODAY;
                case DEFAULT:
                default:
                    return Brand.DEFAULT;
            }
        }
        // Reached only when param is null or empty, because the non-empty branch always returns
        // from the switch; brand is still null here.
        return brand;
    }

    /**
     * If the model already starts with the manufacturer, only the model is used, to avoid
     * repeating the name. For example, manufacturer "abc" and model "abc x1" give "Abc X1", while
     * model "Z2" gives "Abc Z2". The prefix test is case-sensitive, and in the second form only
     * the manufacturer part is capitalized.
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Takes the text from just after the last "<img>" to the end of the last ".jpg". For example,
     * "<img>a.jpg" gives start 5 and end 10, and so "a.jpg". With no ".jpg" present, end is 3
     * while start is at least 4, so the result is empty.
     */
    public static String extractJpgFromImgTag(String content) {
        int start = content.lastIndexOf("<img>") + 5;
        int end = content.lastIndexOf(".jpg") + 4;
        return (start > 0) && (end > 0) && (start < end) ? content.substring(start, end) : "";
    }

    /**
     * Same search as extractJpgFromImgTag, applied to the element's inner HTML. That HTML is
     * produced again by each of the three calls.
     */
    public static String extractJpgFromElement(Element item) {
        int start = item.html().lastIndexOf("<img>") + 5;
        int end = item.html().lastIndexOf(".jpg") + 4;
        return (start > 0) && (end > 0) && (start < end) ? item.html().substring(start, end) : "";
    }

    public static String extractImageUrl(Element item) {
        int start = item.html().lastIndexOf("https://image");
        int end = item.html().lastIndexOf(".jpg") + 4;
        return (start > 0) && (end > 0) && (start < end) ? item.html().substring(start, end) : "";
    }

    /**
     * Takes the start from the last poster=" but the end from the first ".jpg". For example,
     * poster="p.jpg" gives start 8 and end 13, and so p.jpg. If the first ".jpg" comes before the
     * last poster attribute, start is not below end and the result is empty.
     */
    public static String extractPosterUrl(String posterTag) {
        int start = posterTag.lastIndexOf("poster=\"") + 8;
        int end = posterTag.indexOf(".jpg") + 4;
        return (start > 0) && (end > 0) && (start < end) ? posterTag.substring(start, end) : "";
    }

    /**
     * Takes the text from after the last "<link>" to the end of the last ".html". For example,
     * "<link>a.html" gives start 6 and end 12, and so "a.html".
     */
    public static String extractLinkUrl(Element element) {
        int start = element.html().lastIndexOf("<link>") + 6;
        int end = element.html().lastIndexOf(".html") + 5;
        return (start > 0) && (end > 0) && (start < end) ? element.html().substring(start, end) : "";
    }

    /**
     * Takes the text from after the last src=" to the end of the first ".mp4". For example,
     * src="v.mp4" gives start 5 and end 10, and so v.mp4.
     */
    public static String extractVideoSrc(String videoTag) {
        int start = videoTag.lastIndexOf("src=\"") + 5;
        int end = videoTag.indexOf(".mp4") + 4;
        return (start > 0) && (end > 0) && (start < end) ? videoTag.substring(start, end) : "";
    }

    /**
     * The result runs from after the last "vid=" through the first ".mp4", so the extension is
     * kept. For example, "vid=12.mp4" gives start 4 and end 10, and so "12.mp4".
     */
    public static String extractVideoId(String vueVideoTag) {
        int start = vueVideoTag.lastIndexOf("vid=") + 4;
        int end = vueVideoTag.indexOf(".mp4") + 4;
        return (start > 0) && (end > 0) && (start < end) ? vueVideoTag.substring(start, end) : "";
    }

    /**
     * Uses the same name lookup as parseBrand and returns the base URL for the brand found. Null,
     * empty, unknown names and DEFAULT all give an empty string. Each listed URL ends with "/", so
     * a path can be added directly after it.
     */
    public static String getBrandBaseUrl(String param) {
        String url = "";
        if (!TextUtils.isEmpty(param)) {
            Brand brand = Brand.DEFAULT;
            for (Brand b : Brand.values()) {
                if (b.name().equals(param)) {
                    brand = b;
                    break;
                }
            }
            // A Brand constant added without a case here falls to default and gets an empty URL.
            switch (brand) {
                case BAOMOI:
                    return "https://baomoi.com/";
                case VNEXPRESS:
                    return "https://vnexpress.net/";
                case TUOITRE:
                    return "https://tuoitre.vn/";
                case DANTRI:
                    return "https://dantri.com.vn/";
                case CAND:
                    return "http://cand.com.vn/";
                case SOHANEW:
                    return "https://soha.vn/";
                case BAOTINTUC:
                    return "https://baotintuc.vn/";
                case THANHNIEN:
                    return "https://thanhnien.vn/";
                case B24H:
                    return "https://www.24h.com.vn/";
                case AFAMILY:
                    return "https://afamily.vn/";
                case GDXH:
                    return "https://giadinh.net.vn/";
                case NGOISAO:
                    return "https://ngoisao.net/";
                case CAFEF:
                    return "https://cafef.vn/";
                case VNPLUS:
                    return "https://www.vietnamplus.vn/";
                case PLHCM:
                    return "https://plo.vn/";
                case VOV:
                    return "https://vov.vn/";
                case AUTOPRO:
                    return "https://autopro.com.vn/";
                case GIAODUCTHOIDAI:
                    return "https://giaoducthoidai.vn/";
                case BAOPHAPLUAT:
                    return "https://baophapluat.vn/";
                case NGUOIDUATIN:
                    return "https://www.nguoiduatin.vn/";
                case CONGLY:
                    return "https://congly.vn/";
                case TIENPHONG:
                    return "https://www.tienphong.vn/";
                case IONE:
                    return "https://ione.net/";
                case VIETNAMNET:
                    return "https://vietnamnet.vn/";
                case THETHAO247:
                    return "https://thethao247.vn/";
                case GIAODUC:
                    return "https://giaoduc.net.vn/";

                case ZING:
                    return "https://zingnews.vn/";

                case KHOAHOCPHOTHONG:
                    return "http://www.khoahocphothong.com.vn/";
                case KENH14:
                    return "https://kenh14.vn/";
                case HAISAO:
                    return "https://2sao.vn/";
                case PHUNUTODAY:
                    return "https://phunutoday.vn/";
                case DEFAULT:
                default:
                    return "";
            }
        }
        return url;
    }


    /**
     * Returns the shorter screen side divided by factor, using integer division, so the value does
     * not change with orientation. For example, 1080 by 1920 with factor 4 gives 270. A factor of
     * zero throws ArithmeticException.
     */
    public static int getActivityScreenUnit(Activity activity, int factor) {

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        int result;

        // In landscape the height is the shorter side. A square screen takes the else branch and
        // uses the width, which is then the same value.
        if (width > height) {
            result = (height / factor);
        } else {

            result = (width / factor);
        }
        return result;
    }

    /**
     * Same rule as getActivityScreenUnit, but it reads the metrics from the context's resources,
     * so it needs no Activity.
     */
    public static int getScreenUnit(Context context, int factor) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return (width > height) ? (height / factor) : (width / factor);
    }

    /**
     * Adds FLAG_FULLSCREEN only from KitKat on. Below that the call does nothing, and
     * clearFullscreen removes the flag again.
     */
    public static void setFullscreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The suffix test is case-sensitive and looks only at the very end of the string. ".JPG" or a
     * URL with a query string after the extension returns false, and a null url throws.
     */
    public static boolean isImageUrl(String url) {
        return url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png") || url.endsWith(".bmp") || url.endsWith(".gif");
    }

    /**
     * A null context counts as not a tablet, so the dialog helpers fall back to the 70% width.
     */
    public static boolean isTabletScreen(Context context) {
        if (context == null) {
            return false;
        }
        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK isolates the size class from the other
        // bits packed into the field, so only large and xlarge count as tablets.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Opens the store listing for the running package through a market URI. If no app handles it,
     * the exception is swallowed and nothing happens. No NEW_TASK flag is set, since the launch
     * comes from an activity.
     */
    public static void openAppInStore(Activity activity) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
        }
    }

}
