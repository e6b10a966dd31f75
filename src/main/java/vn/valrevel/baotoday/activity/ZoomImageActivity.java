/*
 * Shows one image, passed as the "URL" intent extra, full-screen in a zoomable PhotoView, and lets
 * the user save it to a "Baotoday" folder in external storage. A save tap checks connectivity and
 * the write-storage permission and then starts ImageDownloadTask. That task's onPreExecute shows
 * the progress dialog built by onCreateDialog, its doInBackground streams the bytes while
 * publishing percentages, and its onPostExecute removes the dialog and reports the result. After a
 * success, imageSaved blocks a second download. onCreate also sets up Firebase Remote Config and
 * starts a fetch.
 */
package vn.valrevel.baotoday.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.ads.InterstitialAd;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.model.AdMob;

public class ZoomImageActivity extends AppCompatActivity implements View.OnClickListener {
    private String tag = ZoomImageActivity.class.getSimpleName();
    ImageView saveButton,closeButton;
    String imageUrl;
    private ProgressDialog progressDialog;
    /**
     * This dialog id is shared by showDialog, onCreateDialog and removeDialog. It is a final int
     * set from a literal, so it is a compile-time constant and can serve as the switch case label
     * in onCreateDialog.
     */
    public final int downloadDialogId = 0;
    /*Admob*/
    private InterstitialAd interstitialAd;
    AdMob adMob;
    /*Mange remote Config*/
    FirebaseRemoteConfig remoteConfig;
    /**
     * Only a successful download sets this to true; after that, a save tap shows the success toast
     * instead of downloading again. The flag is not stored, so a new activity instance starts with
     * it false.
     */
    boolean imageSaved= false;
    SharedPreferences preferences;

    private void fetchRemoteConfig() {
        // Fetched values are cached for an hour. If the active settings report a minimum fetch
        // interval of 0, the cache is turned off and every call fetches anew.
        long cacheExpiration = 3600; // 1 hour in seconds.
        if (remoteConfig.getInfo().getConfigSettings().getMinimumFetchIntervalInSeconds() == 0) {
            cacheExpiration = 0;
        }
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Fetched values take effect only after activate; a failed fetch
                            // leaves the values that were already active, or the defaults, in
                            // place.
                            remoteConfig.activate();
                        }
                    }
                });
    }

    private boolean hasStoragePermission() {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        // Only reports whether the permission is held. No runtime request is made here, so a
        // missing grant makes onClick send the user to the settings screen.
        int res = getApplicationContext().checkCallingOrSelfPermission(permission);
        return ((res == PackageManager.PERMISSION_GRANTED));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK starts the download directly, without the connectivity and
        // permission checks that onClick performs.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                new ImageDownloadTask().execute(new String[]{imageUrl});
            }
        }
    }


    @Override
    public void onClick(View view) {
        int id=view.getId();
        switch (id){
            case R.id.tvClose:
                finish();
                return;
            case R.id.tvSave:
                // The checks run in order: internet first, then storage permission, then whether
                // the image was already saved.
                if (!AppUtils.hasInternet(getApplicationContext())) {
                    Toast.makeText(this, getString(R.string.mes_not_internet), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!hasStoragePermission()) {
                    String title = "CHÚNG TÔI CẦN QUYỀN";
                    String message = "Đi tới cài đặt -> Vào permissions (Quyền) -> Bật dấu check Storage(bộ nhớ) ";

                    AppUtils.showConfirmDialog(this, title, message, getString(R.string.title_later), getString(R.string.title_go_to_setting), new AppUtils.BrowseCallback() {
                        @Override
                        public void onCancel() {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                            startActivity(intent);
                            return;
                        }

                        @Override
                        public void onConfirm() {
                        }
                    });

                } else
                if(!imageSaved) new ImageDownloadTask().execute(new String[]{imageUrl});
                else Toast.makeText(this, getString(R.string.save_image_successful), Toast.LENGTH_SHORT).show();
                return;
            default:
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        preferences = getSharedPreferences("BAOMOI_PREFERENCE_NAME", MODE_PRIVATE);
        imageUrl = getIntent().getStringExtra("URL");
        PhotoView mPhotoView = findViewById(R.id.imageView);
        saveButton = findViewById(R.id.tvSave);
        closeButton=findViewById(R.id.tvClose);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // An empty or missing URL leaves the view without an image.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(getApplicationContext())
                    .load(imageUrl)
                    .into(mPhotoView);
        }
        remoteConfig =FirebaseRemoteConfig.getInstance();
        // A builder with nothing set yields default Remote Config settings, and the
        // remote_config_defaults XML supplies values until a fetch has been activated.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        fetchRemoteConfig();
    }

    /**
     * Id downloadDialogId (0) builds a horizontal progress bar from 0 to 100 that onProgressUpdate
     * fills; any other id yields no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case downloadDialogId:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Downloading file. Please wait...");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(true);
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }
    @Override
    protected void onDestroy() {
        // The ad is released and the field cleared before super.onDestroy runs.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        super.onDestroy();
    }

    /**
     * As an inner class, the task calls the activity's dialog methods and writes imageSaved.
     * onPreExecute, onProgressUpdate and onPostExecute run on the main thread, while
     * doInBackground runs on a worker thread.
     */
    class ImageDownloadTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... f_url) {
            try {
                int count;
                boolean success = false;
                // The result is the saved file name on success, an empty string when the folder
                // could not be created, or null after any exception; onPostExecute treats both
                // empty and null as failure.
                URL url = new URL(f_url[0]);
                // The file name is the text after the last slash, so a URL ending in
                // /img/photo.jpg is saved as Baotoday/photo.jpg, and an existing file with the
                // same name is overwritten.
                String nameImage = f_url[0].substring(f_url[0].lastIndexOf('/') + 1);
                File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Baotoday");
                // success starts as true and becomes false only when the folder is missing and
                // mkdirs fails.
                success = true;
                if (!folder.exists()) {
                    success = folder.mkdirs();
                }
                if (success) {

                    // The content length comes from this connection, while the bytes are read from
                    // a second stream that url.openStream opens.
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // getting file length
                    int lenghtOfFile = conection.getContentLength();

                    // input stream to read file - with 8k buffer
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    // Output stream to write file
                    OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().toString()
                            +File.separator + "Baotoday"
                            +File.separator + nameImage);

                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                } else {
                    nameImage = "";
                }
                return nameImage;
            } catch (Exception e) {
                // Any failure, such as a malformed URL or an I/O error, is logged and ends the
                // task with null.
                Log.e("Error: ", "" + e.getMessage());
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String nameImage) {
            // The dialog is dismissed before the result toast on both outcomes. removeDialog,
            // unlike dismissDialog, does not throw once a rotation has destroyed this activity.
            removeDialog(downloadDialogId);
            // Only a non-empty name counts as success and marks the image as saved.
            if (!TextUtils.isEmpty(nameImage)) {
                imageSaved = true;
                Toast.makeText(ZoomImageActivity.this, getString(R.string.download_image_successful), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(ZoomImageActivity.this, getString(R.string.download_image_faild), Toast.LENGTH_SHORT).show();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // showDialog goes through onCreateDialog, so progressDialog is assigned before any
            // onProgressUpdate sets its progress.
            showDialog(downloadDialogId);

        }
    }
}
