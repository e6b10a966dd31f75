/*
 * Builds the About screen. It inflates its layout through the base class hook, shows the version
 * name, and routes taps on six controls through one click handler. That handler opens the store
 * page, a feedback mail, or the guide or design screens, or shares the store listing on Facebook
 * or Google+. The two factory arguments are stored in the bundle by newInstance and read back in
 * onCreate. The Facebook SDK is initialized while the view is built, before any share dialog can
 * be opened.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;

import app.config.AppConfig;
import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.activity.GuideActivity;
import vn.valrevel.baotoday.activity.ProfileDesignActivity;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Button btnRating;
    Button btnContact;
    Button btnGuide;
    ImageView btnFacebook;
    ImageView btnGoogle;
    TextView tvVersion;
    Button btnDesign;
    private String mParam1;
    private String mParam2;
    private AboutUriListener listener;

    /**
     * Looks up each control in the inflated layout. Every id must exist in fragment_about or the
     * later setter calls throw. The version label reads, for example, "Version 1.3.7" from the
     * build constants.
     */
    private void bindViews(View rootView) {

        btnRating = rootView.findViewById(R.id.btnRating);
        btnContact = rootView.findViewById(R.id.btnContact);
        btnGuide = rootView.findViewById(R.id.btnGuide);
        btnFacebook = rootView.findViewById(R.id.btnFb);
        btnGoogle = rootView.findViewById(R.id.btnGg);
        btnDesign = rootView.findViewById(R.id.btnDesign);
        tvVersion = rootView.findViewById(R.id.tvVersion);
        tvVersion.setText("Version " + AppConfig.VERSION_NAME);
    }

    /**
     * Every control shares this fragment as its listener, so onClick tells them apart by view id.
     */
    private void setListeners() {
        btnRating.setOnClickListener(this);
        btnContact.setOnClickListener(this);
        btnGuide.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnGoogle.setOnClickListener(this);
        btnDesign.setOnClickListener(this);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AboutFragment.
     */
    public static AboutFragment newInstance(String param1, String param2) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments kept in the bundle survive the fragment being re-created, which is why
        // onCreate reads them back from it.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        // Called from BaseFragment.onCreateView. The SDK is initialized before inflation so the
        // Facebook share case in onClick finds it ready.
        FacebookSdk.sdkInitialize(getContext());
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        bindViews(rootView);
        setListeners();
        return rootView;
    }

    /**
     * Does nothing while no listener is set, and onDetach clears it, so calls after detaching are
     * ignored.
     */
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
        // Each case handles one control bound in bindViews; any other id falls to default and is
        // ignored.
        switch (v.getId()) {
            case R.id.btnRating:
                AppUtils.openAppInStore(getActivity());
                break;
            case R.id.btnContact:
                AppUtils.sendFeedbackMail(getActivity());
                break;
            case R.id.btnGuide:
                // The guide screen gets its options inside a nested bundle under "key_bundle",
                // with the splash flag set to false.
                Intent intent = new Intent(getActivity(), GuideActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("BUNDLE_IS_SPLASH_ACTIVITY", false);
                intent.putExtra("key_bundle", bundle);
                startActivity(intent);
                break;
            case R.id.btnFb:
                ShareDialog shareDialog = new ShareDialog(this);
                // The shared link is the store listing for this app's own package name, taken at
                // click time from the host activity.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())).build();
                ShareDialog.show(getActivity(), content);
                break;
            case R.id.btnGg:
                // Builds a Google+ share intent carrying the same store link as plain text
                // content; it is started with request code 0.
                Intent shareIntent = new PlusShare.Builder(getActivity())
                        .setType("text/plain")
                        .setContentUrl(Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName()))
                        .getIntent();

                startActivityForResult(shareIntent, 0);
                break;
            case R.id.btnDesign:
                startActivity(new Intent(getActivity(), ProfileDesignActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made without newInstance, and the two fields
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface AboutUriListener {
        void onUriSelected(Uri uri);
    }


}
