package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.activity.SelectListNewsActivity;

/**
 * Settings screen for the news list, the font size and night mode. It reads and writes night mode
 * in "BAOMOI_PREFERENCE_NAME".
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TextView tvNewsList;
    TextView tvFontsize;
    TextView tvModeNight;
    TextView tvNotification;
    Switch swModeNight;
    Switch swNotification;
    boolean ignoreSwitchChange;
    SharedPreferences settingsPrefs;
    boolean nightMode;
    private String mParam1;
    private String mParam2;
    private SettingUriListener listener;

    /**
     * When runOnUiThread is called on the UI thread it runs at once, so settingsPrefs is set before
     * setListeners and before any click that saves through it.
     */
    private void bindViews(View rootView) {
        tvNewsList = rootView.findViewById(R.id.tvListNews);
        tvFontsize = rootView.findViewById(R.id.tvFontsize);
        tvModeNight = rootView.findViewById(R.id.tvModeNight);
        tvNotification = rootView.findViewById(R.id.tvNotification);
        swModeNight = rootView.findViewById(R.id.swModeNight);
        swNotification = rootView.findViewById(R.id.swNotification);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This must be the same file and key that saveNightMode writes; otherwise the
                // switch and the stored value diverge.
                settingsPrefs = getActivity().getSharedPreferences("BAOMOI_PREFERENCE_NAME", Context.MODE_PRIVATE);
                nightMode = settingsPrefs.getBoolean("PREFERENCE_NIGHT_MODE", false);

                // The switch is synced to the stored value before the checked-change listener is
                // attached, so this sync is never saved back. The flag is cleared after the sync,
                // so the user's first tap is saved.
                ignoreSwitchChange = true;
                if (swModeNight.isChecked()) {
                    if (!nightMode) {
                        swModeNight.setChecked(false);
                    }
                } else {
                    if (nightMode) {
                        swModeNight.setChecked(true);
                    }
                }
                ignoreSwitchChange = false;
            }
        });
    }

    private void setListeners() {
        tvNewsList.setOnClickListener(this);
        tvFontsize.setOnClickListener(this);

        // Both this click listener and the checked-change listener below call saveNightMode.
        swModeNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swModeNight.isChecked()) {
                    saveNightMode(true);
                } else {
                    saveNightMode(false);
                }
            }
        });

        swModeNight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While ignoreSwitchChange is set, a checked change is undone instead of saved,
                // and the flag is then cleared.
                if (ignoreSwitchChange) {
                    swModeNight.setChecked(!isChecked);
                    ignoreSwitchChange = false;
                } else {
                    saveNightMode(isChecked);
                }
            }
        });
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SettingFragment.
     */
    public static SettingFragment newInstance(String param1, String param2) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saves the night mode setting to the shared preferences.
     *
     * @param isNightMode True if night mode is on and false if otherwise
     */
    private void saveNightMode(boolean isNightMode) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        SharedPreferences.Editor editor = settingsPrefs.edit();
        editor.putBoolean("PREFERENCE_NIGHT_MODE", isNightMode);
        editor.apply();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        // Views must be bound before listeners are attached, because setListeners reads the fields
        // that bindViews assigns.
        bindViews(rootView);
        setListeners();

        return rootView;
    }

    public void notifyListener(Uri uri) {
        if (listener != null) {
            listener.onUriSelected(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // There is no default branch, so clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.tvListNews:
                startActivity(new Intent(getActivity(), SelectListNewsActivity.class));
                break;
            case R.id.tvFontsize:
                // This passes settingsPrefs, which bindViews has already loaded.
                AppUtils.showFontSizeDialog(getActivity(), settingsPrefs);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared here so that notifyListener does nothing once the fragment is
        // detached.
        listener = null;
    }

    public interface SettingUriListener {
        void onUriSelected(Uri uri);
    }
}
