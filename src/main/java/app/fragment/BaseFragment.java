/*
 * Base for screens that supply their own layout through createContentView. onCreateView inflates
 * that layout, wires its view with id text as a swipe-sensitive label shared with MainActivity,
 * and warns when there is no network. App preferences are loaded in onCreate, before any view is
 * built.
 */
package app.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.Utils.SwipeTouchListener;
import vn.valrevel.baotoday.activity.MainActivity;

public abstract class BaseFragment extends Fragment {
    TextView textView;
    SharedPreferences preferences;

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container,
                                           Bundle savedInstanceState);

    /**
     * The layout returned by createContentView must contain a TextView with id text. Each touch
     * goes to MainActivity.dispatchSlidingTouch first and then to SwipeTouchListener, so the host
     * activity must be a MainActivity.
     */
    private void setupTextView(View rootView) {

        textView = rootView.findViewById(R.id.text);
        textView.setOnTouchListener(new SwipeTouchListener(getActivity()) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((MainActivity) getActivity()).dispatchSlidingTouch(v, event, textView);
                return super.onTouch(v, event);
            }

        });

        // getActivity can be null when the fragment is not attached, and registration is skipped
        // then.
        MainActivity activity = ((MainActivity) getActivity());
        if (activity != null)

            activity.setSlidingTextView(textView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = AppUtils.getAppPreferences(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = createContentView(inflater, container, savedInstanceState);
        setupTextView(rootView);

        // The dialog is shown each time a view is created while offline, and the view is still
        // returned either way.
        if (!AppUtils.hasInternet(getContext())) {
            AppUtils.showNoInternetDialog(getActivity(), false);
        }

        return rootView;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
