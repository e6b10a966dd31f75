/*
 * Full-screen activity that shows a drawable found by name, with two image buttons. The close
 * button just finishes. The other button writes a boolean flag to private shared preferences, sets
 * RESULT_OK and finishes. onCreate must inflate the layout before initViews looks up views, and
 * listeners are attached only after the views exist.
 */
package vn.valrevel.tuvi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppUtils;

public class HappyNewYearActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView closeButton, watchButton, bgImage;
    private SharedPreferences prefs;

    private void initViews() {
        AppUtils.setFullscreen(this);
        closeButton = findViewById(R.id.imgClose);
        watchButton = findViewById(R.id.imgXemtuvi);
        bgImage = findViewById(R.id.imgBg);
        // The flag written in onClick lands in this named file.
        prefs = getSharedPreferences("BAOMOI_PREFERENCE_NAME", MODE_PRIVATE);
        // getIdentifier returns 0 when no drawable has this name, so the guard below skips loading
        // rather than passing an invalid id to Glide.
        int resourceId = getApplicationContext().getResources().getIdentifier("ic_dialog_newyear",
                "drawable", getApplicationContext().getPackageName());
        if (resourceId > 0) {
            Glide.with(getApplicationContext())
                    .load(resourceId)
                    .error(resourceId)
                    .into(bgImage);
        }
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
        watchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                // Finishing without setResult leaves the caller with the default canceled result,
                // which tells it apart from the other button.
                finish();
                break;
            case R.id.imgXemtuvi:
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("PREFERENCE_IS_SHOW_DIALOG_NEW_YEAR",
                        true);
                // apply writes asynchronously, so the activity can finish at once without waiting
                // for the disk.
                editor.apply();
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * When the activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_happy_new_year);
        initViews();
        setListeners();
    }
}
