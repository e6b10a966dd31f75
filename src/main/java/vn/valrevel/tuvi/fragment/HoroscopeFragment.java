/*
 * Fortune-reading screen where the user picks a birth year from a bottom sheet and a gender, then
 * opens one of two pages. createContentView binds views, attaches listeners and loads a year list
 * from a JSON asset, sorted with Movie's own ordering. The selected item, gender and list position
 * are shared state. Picking a year or gender rewrites the question and answer texts through
 * updateText. The two page buttons check the range, build a page address from the configured host,
 * year and selection, and start DetailOfNewActivity with it.
 */
package vn.valrevel.tuvi.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import app.fragment.BaseFragment;
import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.Utils.ForceUpdateChecker;
import vn.valrevel.baotoday.Utils.base.ScreenshotCache;
import vn.valrevel.baotoday.activity.DetailOfNewActivity;
import vn.valrevel.tuvi.adapter.DateAdapter;
import vn.valrevel.tuvi.model.Movie;

public class HoroscopeFragment extends BaseFragment implements View.OnClickListener, DateAdapter.OnDateSelectedListener {
    ImageView imgZodiac, imgBg;
    BottomSheetDialog dateDialog;
    private InterstitialAd interstitialAd;
    private SharedPreferences prefs;
    /**
     * Remembered from the last pick so the next bottom sheet scrolls to it. It starts at 0, the
     * top.
     */
    private int selectedPosition;

    /**
     * Configured reading year as text. Empty means no range check in onYearSelected and a fixed
     * year segment in openDetail.
     */
    String year;

    private boolean isMale;
    private Movie selectedItem;
    private CardView cardDate;
    DateAdapter dateAdapter;
    RecyclerView rvDate;
    ArrayList<Movie> dateList;
    RadioButton rdMan, rdWoman;
    LinearLayout lnMan, lnWoman, lnTuvi2020, lnTuviTronDoi;
    TextView tvQuestion, tvAnswer, tvAdmob, tvTuViYear;

    private void bindViews(View view) {
        cardDate = view.findViewById(R.id.v_date);
        rdMan = view.findViewById(R.id.rd_man);
        rdWoman = view.findViewById(R.id.rd_woman);

        lnMan = view.findViewById(R.id.img_man);
        lnWoman = view.findViewById(R.id.img_woman);

        imgZodiac = view.findViewById(R.id.imgConGiap);
        tvQuestion = view.findViewById(R.id.tvQuestion);
        tvAnswer = view.findViewById(R.id.tvAnswer);

        tvAdmob = view.findViewById(R.id.tvAdmob);
        tvTuViYear = view.findViewById(R.id.tvTuViNam);

        lnTuvi2020 = view.findViewById(R.id.ln_Tuvi2020);
        lnTuviTronDoi = view.findViewById(R.id.ln_TuviTronDoi);
        imgBg = view.findViewById(R.id.imgBgTuvi);
        // Male is the default gender. It must be set before updateText, which calls setGender with
        // it.
        isMale = true;
        prefs = AppUtils.getAppPreferences(getContext());

        // All views updateText touches are bound above this call, so it can safely fill the
        // placeholder texts now.
        updateText();
        // Height is the stored ad size plus 28 dp, both converted to pixels. For example, a stored
        // 50 gives the pixel size of 78 dp. With no stored value, only the 28 dp remains.
        int size = AppUtils.dpToPx(getContext(), prefs.getInt("PREFERENCE_SIZE_ABMOB", 0))
                + AppUtils.dpToPx(getContext(), 28);
        tvAdmob.getLayoutParams().height = size;

        int resourceId = getContext().getResources().getIdentifier("bg_tuvi", "drawable", getContext().getPackageName());
        if (resourceId > 0) {
            Glide.with(getContext())
                    .load(resourceId)
                    .error(resourceId)
                    .into(imgBg);
        }
        year = ForceUpdateChecker.builder(getContext()).build().getWebYearTuVi();
        if (!TextUtils.isEmpty(year)) {
            // The gap inside the label text is kept exactly as written for display.
            tvTuViYear.setText("TỬ VI        NĂM " + year);
        }

    }

    private void setListeners() {
        cardDate.setOnClickListener(this);
        lnMan.setOnClickListener(this);
        lnWoman.setOnClickListener(this);
        lnTuviTronDoi.setOnClickListener(this);
        lnTuvi2020.setOnClickListener(this);
    }

    /**
     * is2020 chooses the yearly page rather than the lifetime page. Both need a selected year
     * first.
     */
    private void onYearSelected(boolean is2020) {
        if (selectedItem == null) {
            Toast.makeText(getContext(), getString(R.string.message_error_input_date_tuvi), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(year)) {
            int yearFrom;
            // The window is derived from the configured year. For 2020: from 1950 to 2009. For any
            // other year, such as 2021: from 1952 to 2011, which is 69 years back and 10 years
            // back.
            int yearTo = Integer.parseInt(year);
            if (yearTo == 2020) {
                yearFrom = yearTo - 70;
            } else {
                yearFrom = yearTo - 69;
            }
            if (yearTo == 2020) {
                yearTo = yearTo - 11;
            } else {
                yearTo = yearTo - 10;
            }

            // The lower bound applies to both pages, but the upper bound applies only to the
            // yearly page. For example, with year 2021, 2015 is rejected for the yearly page yet
            // allowed for the lifetime page.
            if (selectedItem.getYear() < yearFrom || (selectedItem.getYear() > yearTo && is2020)) {
                Toast.makeText(getContext(), "Tử vi " + year + " chỉ có từ " + yearFrom + " đến " + yearTo, Toast.LENGTH_LONG).show();
                return;
            }
        }

        openDetail(is2020);
    }

    private void openDetail(boolean is2020) {

        // Address shape: host, then a year segment ("/year/", "/2020/" if no year is configured,
        // or "/full/" for the lifetime page), then birth year, m or f, and .html. For example,
        // year 2021, birth 1990, female gives host/2021/1990f.html.
        StringBuilder link = new StringBuilder();
        String webTuVi = ForceUpdateChecker.builder(getContext()).build().getWebTuVi();
        // Falls back to a fixed asset host when no configured host is available.
        link.append(TextUtils.isEmpty(webTuVi) ? "https://content-host.example/asset/" : webTuVi);
        if (is2020) {

            if (!TextUtils.isEmpty(year)) {
                link.append("/").append(year).append("/");
            } else {
                link.append("/2020/");
            }
        } else {
            link.append("/full/");
        }
        link.append(selectedItem.getYear() + "")
                .append(isMale ? "m" : "f")
                .append(".html");
        Intent intent = new Intent(getContext(), DetailOfNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_HTML_TU_VI", link.toString());
        intent.putExtra("key_bundle", bundle);
        // Any failure to start the activity is logged and swallowed, so a tap may simply do
        // nothing.
        try {
            ScreenshotCache.getInstance()
                    .startActivityWithSnapshot(getContext(), intent);
        } catch (Exception e) {
            AppUtils.logThrowable(e);
        }
    }

    private void loadData() {

        String json = AppUtils.readAssetFile(getContext(), "data.txt");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<ArrayList<Movie>>() {
            }.getType();
            Gson gson = new Gson();
            // dateList stays null when the asset is empty, and DateAdapter then shows no rows.
            dateList = gson.fromJson(json, type);
            if (dateList != null && dateList.size() > 0) {
                // Collections.sort relies on Movie's natural ordering, which sets the row order
                // and therefore the meaning of selectedPosition.
                Collections.sort(dateList);
            }

        }
    }

    private void updateText() {
        // Re-applies the stored gender to the radio buttons, so they stay in sync with isMale
        // whatever triggered the refresh.
        setGender(isMale);
        StringBuilder builder = new StringBuilder();
        StringBuilder title = new StringBuilder();
        String genderSuffix;
        if (isMale) {
            builder.append("Nam ");
            genderSuffix = " - Nam Mạng";
        } else {
            builder.append("Nữ ");
            genderSuffix = " - Nữ Mạng";
        }

        builder.append("giới sinh năm ");

        if (selectedItem != null) {

            if (!TextUtils.isEmpty(selectedItem.getType())) {
                int resourceId = getContext().getResources().getIdentifier("ic_" + selectedItem.getType(),
                        "drawable", getContext().getPackageName());
                // The zodiac drawable is looked up by the name ic_ plus the item's type. An
                // unknown type gives 0, and the image is left unchanged.
                if (resourceId > 0) {
                    // On API 21 and up, the drawable is shown through Glide as a placeholder.
                    // Older versions set it directly.
                    if (Build.VERSION.SDK_INT >= 21) {
                        Glide.with(getContext())
                                .load("")
                                .placeholder(resourceId)
                                .into(imgZodiac);
                    } else {
                        imgZodiac.setImageDrawable(ContextCompat.getDrawable(getContext(), resourceId));
                    }
                }
            }

            builder.append(selectedItem.getYear() + " thuộc mệnh gì?");
            title.append(selectedItem.getTitle().toUpperCase()).append(genderSuffix.toUpperCase());
        } else {
            // With nothing selected, both texts show XXXX in place of the year and title.
            builder.append("XXXX thuộc mệnh gì?");
            title.append("XXXX").append(genderSuffix.toUpperCase());
        }

        tvQuestion.setText(builder);
        tvAnswer.setText(title);
    }

    private void setGender(boolean isMale) {
        if (isMale) {
            this.isMale = true;
            rdMan.setChecked(true);
            rdWoman.setChecked(false);
        } else {
            this.isMale = false;
            rdMan.setChecked(false);
            rdWoman.setChecked(true);
        }
    }

    @Override
    public void onDateSelected(Movie item, int position) {
        if (item != null) {
            selectedItem = item;
            updateText();

            // Dismissing here closes the sheet as soon as a year is picked. The position is then
            // kept for the next sheet's scroll.
            if (dateDialog != null) {
                dateDialog.dismiss();
            }
            selectedPosition = position;
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_tu_vi, container, false);
        bindViews(view);
        setListeners();
        loadData();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_date:

                // A new dialog and adapter are built on every tap, each seeded with the current
                // selection. Highlight and scroll therefore always reflect the latest pick.
                dateDialog = new BottomSheetDialog(getContext());

                View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_bottom_sheet_dialog_date, null);

                rvDate = view.findViewById(R.id.rvDate);


                dateAdapter = new DateAdapter(dateList);
                dateAdapter.setSelectedItem(selectedItem);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(
                        getContext());
                rvDate.setLayoutManager(layoutManager);
                dateAdapter.setListener(this);
                rvDate.setAdapter(dateAdapter);

                // Scrolls to the saved position, or to the top when nothing has been picked yet.
                rvDate.getLayoutManager().scrollToPosition(selectedPosition);
                dateDialog.setContentView(view);
                dateDialog.show();


                break;
            case R.id.img_man:

                setGender(true);
                updateText();
                break;
            case R.id.img_woman:

                setGender(false);
                updateText();
                break;
            case R.id.ln_Tuvi2020:
                onYearSelected(true);
                break;
            case R.id.ln_TuviTronDoi:
                onYearSelected(false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the interstitial ad, if one is held, before the fragment is torn down.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy();
    }
}
