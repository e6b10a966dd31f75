/*
 * Lists news items saved in the local database. onCreateView reads every row of tbSavedNews into
 * savedNews and, when there is at least one row, attaches an adapter, a swipe helper and a
 * decoration that paints the delete button. Swiping a row open and tapping its button asks for
 * confirmation, and confirming deletes the row from both the database and the adapter. Tapping a
 * row rebuilds an Article from the saved fields and opens the detail screen. The database helper,
 * the list and the adapter are created in onCreateView and shared by the callbacks that follow.
 */
package app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.news.database.NewsDatabaseHelper;
import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.Utils.BaomoiConfig;
import vn.valrevel.baotoday.Utils.SwipeTouchListener;
import vn.valrevel.baotoday.Utils.base.ScreenshotCache;
import vn.valrevel.baotoday.activity.DetailOfNewActivity;
import vn.valrevel.baotoday.activity.MainActivity;
import vn.valrevel.baotoday.adapter.SavedNewsAdapter;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.SavedNews;

public class SavedNewsFragment extends Fragment implements SavedNewsAdapter.SavedNewsClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView recyclerView;
    TextView textView;
    private NewsDatabaseHelper database;
    SavedNewsAdapter adapter;
    ArrayList<SavedNews> savedNews;
    SwipeToDeleteCallback swipeCallback = null;
    private String mParam1;
    private String mParam2;
    private SavedNewsUriListener listener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SavedNewsFragment.
     */
    public static SavedNewsFragment newInstance(String param1, String param2) {
        SavedNewsFragment fragment = new SavedNewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * database is only set in onCreateView, so a call before that is ignored. The numeric id is
     * turned into a String by concatenation, so 7 becomes "7".
     */
    private void deleteSavedNews(SavedNews item) {
        if (database != null) {
            database.deleteSavedNews("" + item.getId());
        }
    }

    /**
     * Same wiring as BaseFragment, which this class does not extend. Touches go to MainActivity
     * first, so the host activity must be a MainActivity.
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

        MainActivity activity = ((MainActivity) getActivity());
        if (activity != null)
            activity.setSlidingTextView(textView);
    }

    /**
     * Asks the user to confirm deleting the saved news at the given position.
     */
    private void showDeleteDialog(final Activity activity, final int position) {
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_browse, null);
            TextView tvTitle, tvMessage;
            Button btnOk, btnCancel;
            btnOk = dialogView.findViewById(R.id.btnYes);
            btnCancel = dialogView.findViewById(R.id.btnNo);
            tvTitle = dialogView.findViewById(R.id.tvTitleDialog);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(activity.getString(R.string.title_delete_saved_news));
            tvMessage = dialogView.findViewById(R.id.tvMessageDiaglog);
            btnCancel.setText(activity.getString(R.string.title_cancel));
            btnOk.setText(activity.getString(R.string.title_ok));
            tvMessage.setText(activity.getString(R.string.mes_delete_saved_new));
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(dialogView);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // adjust width of dialog
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The dialog takes 70% of the screen width, so a screen 1080 pixels wide gives 756.
            // The height wraps the content.
            int width = (int) (metrics.widthPixels * 0.70f);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            // Not cancelable, so back or an outside tap does not close it; only the two buttons
            // do.
            dialog.setCancelable(false);
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position comes from the swipe callback when the delete button was tapped.
                    // The row is deleted from the database first and then removed from the
                    // adapter's items. The adapter is then told the slot was removed and the rows
                    // after it shifted, so later rows rebind with their new positions.
                    deleteSavedNews(savedNews.get(position));
                    adapter.items.remove(position);
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    @Override
    public void onItemClick(int position) {
        Article item = new Article();
        // position is the adapter position of the tapped row and indexes savedNews directly.
        SavedNews savedNewsItem = savedNews.get(position);
        if (savedNewsItem != null) {
            // The brand string stored in the row is parsed back into the form Article expects.
            item.setBrand(AppUtils.parseBrand(savedNewsItem.getBrand()));
            item.setUrl(savedNewsItem.getLink());
            // Concatenating with an empty string makes a String of the field, so a null title
            // becomes the text "null". The image link is carried in the description field.
            item.setTitle("" + savedNewsItem.getTitle());
            item.setDescription("" + savedNewsItem.getImageLink());

            Intent intent = new Intent(getActivity(), DetailOfNewActivity.class);
            Bundle bundle = new Bundle();
            // The detail screen receives its data inside the nested "key_bundle" bundle, the same
            // extras key AboutFragment uses for the guide screen.
            bundle.putString("title_category", "");
            bundle.putSerializable(BaomoiConfig.ARTICLE_TYPE, item);
            intent.putExtra("key_bundle", bundle);
            // Launch failures are logged and swallowed, so a tap can do nothing visible.
            try {
                ScreenshotCache.getInstance().startActivityWithSnapshot(getActivity(), intent);
            } catch (Exception e) {
                AppUtils.logDebug("ADD SLIDING", e.toString());
            }

        }
    }

    /**
     * Ignored while no listener is set, and onDetach clears it.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_saved_news, container, false);
        setupTextView(rootView);
        // The helper is created each time the view is built and is used later by the delete path.
        database = new NewsDatabaseHelper(getActivity());

        savedNews = new ArrayList<>();

        // Columns are read by index: 0 id, 1 title, 2 link, 3 image link, 4 brand, 5 time. The
        // SavedNews constructor takes them in a different order (id, title, image link, brand,
        // link, time), so a change on either side must keep this mapping.
        Cursor cur = database.rawQuery("Select * from tbSavedNews");
        SavedNews savedNewsItem = null;
        int count = cur.getCount();
        for (int i = 0; i < count; i++) {
            cur.moveToPosition(i);
            int id = cur.getInt(0);
            String title = cur.getString(1);
            String link = cur.getString(2);
            String imageLink = cur.getString(3);
            String brand = cur.getString(4);
            String time = cur.getString(5);
            savedNewsItem = new SavedNews(id, title, imageLink, brand, link, time);
            savedNews.add(savedNewsItem);
        }
        cur.close();

        recyclerView = rootView.findViewById(R.id.rvSavedNews);
        // savedNewsItem stays null only when the table is empty. In that case no adapter, swipe
        // helper or decoration is set and the list stays blank.
        if (savedNewsItem != null) {
            adapter = new SavedNewsAdapter(getActivity(), savedNews, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            // Tapping the revealed delete button reports the row's adapter position here, which
            // opens the confirmation dialog.
            swipeCallback = new SwipeToDeleteCallback(new SwipeActionListener() {

                @Override
                public void onDeleteClicked(int position) {

                    showDeleteDialog(getActivity(), position);
                }
            });
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
            // ItemDecoration.onDraw runs before the rows are drawn, so the button is painted
            // beneath the swiped row and shows where the row has slid away.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    swipeCallback.drawSwipeButton(c);
                }
            });
        }

        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //call the garbage collector
        Runtime.getRuntime().gc();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface SavedNewsUriListener {
        void onUriSelected(Uri uri);
    }


}
