/*
 * Shows the categories of one news brand, each with its articles, in a vertical list fed from a
 * local category table, a cached JSON copy in Firebase and per-brand parsers. onCreate reads the
 * menu id and brand from the arguments, and onCreateView binds the views, builds the adapter and
 * calls checkUpdate. checkUpdate listens on BaoJson/isUpdate and either shows the brand's cached
 * categories or falls through to loadCategories. loadCategories rebuilds the shared categories
 * list from the table, then sends each entry through an Rx parser chain or an AsyncTask, and
 * results replace list entries on the main thread. The loading flag set by showLoading and cleared
 * by hideLoading blocks a second load while one runs, and onDestroyView detaches both Firebase
 * listeners.
 */
package vn.valrevel.baotoday.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.news.database.NewsDatabaseHelper;
import app.news.parser.AFamilyParser;
import app.news.parser.ArticleLoader;
import app.news.parser.ArticleRepository;
import app.news.parser.AutoproParser;
import app.news.parser.B24hParser;
import app.news.parser.BaoPhapLuatParser;
import app.news.parser.BaoTinTucParser;
import app.news.parser.BaomoiParser;
import app.news.parser.CafeFParser;
import app.news.parser.CandParser;
import app.news.parser.CongLyParser;
import app.news.parser.DantriParser;
import app.news.parser.GdxhParser;
import app.news.parser.GiaoducThoidaiParser;
import app.news.parser.HaiSaoParser;
import app.news.parser.Kenh14Parser;
import app.news.parser.KhoahocPhoThongParser;
import app.news.parser.NgoisaoParser;
import app.news.parser.NguoiDuaTinParser;
import app.news.parser.PhuNuTodayParser;
import app.news.parser.RssFeedLoader;
import app.news.parser.SohaParser;
import app.news.parser.Thethao247Parser;
import app.news.parser.ThanhNienParser;
import app.news.parser.TienPhongParser;
import app.news.parser.TuoiTreParser;
import app.news.parser.VietnamNetParser;
import app.news.parser.VnplusParser;
import app.news.parser.VovParser;
import app.news.parser.ZingParser;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.Utils.SwipeTouchListener;
import vn.valrevel.baotoday.adapter.Adapter_Categories;
import vn.valrevel.baotoday.model.BaoJson;
import vn.valrevel.baotoday.model.Brand;
import vn.valrevel.baotoday.model.Categories;
import vn.valrevel.baotoday.model.ListenerUpdateLayout;

/**
 * Implements ListenerUpdateLayout so the fragment itself can be handed to ArticleLoader as its
 * listener in onCreate. Implements OnRefreshListener so the pull-to-refresh gesture reaches
 * onRefresh.
 */
public class NewsFragment extends Fragment implements ListenerUpdateLayout, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private Unbinder unbinder;
    @BindView(R.id.layoutNews)
    FrameLayout layoutNews;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.rcl_Catelogies)
    RecyclerView rcl_Categories;
    @BindView(R.id.tvMessageError)
    TextView tvMessageError;
    /**
     * The sliding text view. setupViews hands it to MainActivity, and initSlidingText forwards its
     * touch events there.
     */
    @BindView(R.id.text)
    TextView tvSliding;
    LinearLayoutManager layoutManager;

    /**
     * Shared list behind the adapter. loadCategories refills it from the table, the Rx observer
     * replaces entries by id, the cache path swaps its contents, and ArticleLoader tasks receive
     * it along with their index. The adapter keeps this exact instance, so it must be changed in
     * place and never reassigned while the adapter is live.
     */
    ArrayList<Categories> categories;
    Adapter_Categories categoriesAdapter;
    private ListenerUpdateLayout updateListener;
    /**
     * Created in setupViews. loadCategories skips the table query entirely while it is null.
     */
    private NewsDatabaseHelper database;

    /**
     * Menu id taken from the "_id" argument in onCreate. It selects rows of tbCategories through
     * the _idMenu column. It stays 0 when there are no arguments.
     */
    int menuId = 0;
    /**
     * Brand key taken from the "type_brand" argument. It names the child node under BaoJson that
     * the cache is read from and written to, and AppUtils.parseBrand turns it into the Brand that
     * picks the parser.
     */
    String brandType = "";
    /**
     * Root reference of the Firebase database, set in setupViews. Every path used here starts with
     * its "BaoJson" child.
     */
    DatabaseReference firebaseRef;
    /**
     * The listeners checkUpdate attaches under BaoJson; onDestroyView removes them with the view.
     */
    ValueEventListener updateFlagListener, cacheListener;

    /**
     * The night mode icon, loading indicator and refresh icon belong to MainActivity and are only
     * fetched in setupViews. They can still be touched after this fragment's own views are
     * unbound.
     */
    ImageView nightModeIcon;
    AVLoadingIndicatorView loadingIndicator;
    ImageView refreshIcon;

    SharedPreferences preferences;

    /**
     * Current theme. applyTheme reads it from preferences, and toggleNightMode flips it and writes
     * it back.
     */
    boolean nightMode;
    /**
     * Guard for loadCategories, which does nothing while it is true. showLoading sets it and
     * hideLoading clears it.
     */
    boolean loading = false;
    /**
     * The last task created by the default branch of loadCategories. The loop overwrites it, so
     * after a load it holds the task for the highest index with a URL.
     */
    AsyncTask lastTask;
    /**
     * Last value read from the brand's cache node by checkUpdate. onComplete reads it to decide
     * whether to write fresh results back. It stays null if the brand node was never read.
     */
    BaoJson baoJson;
    /**
     * ArticleLoader tasks keyed by category index. cancelTasks cancels and clears them all, and
     * updateImageRefresh cancels and removes the unfinished ones whose category already has
     * articles.
     */
    SparseArray<AsyncTask> tasks = new SparseArray<>();
    /**
     * Set through setRetainCache. When true, onDestroyView leaves the running AsyncTasks alone
     * instead of cancelling them.
     */
    boolean retainCache = false;
    /**
     * Collects the Disposable of every Rx load started by createObserver, so onDestroy can stop
     * them all at once.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set by onNext when any category arrives with articles. onComplete reads it to decide whether
     * to show the load-error text for CAND, KHOAHOCPHOTHONG and GDXH.
     */
    boolean categoryLoaded = false;

    /**
     * The adapter is set to null in onDestroyView and onDestroy, while Rx and Firebase callbacks
     * can still arrive later. This check turns those late calls into no-ops.
     */
    private void notifyDataChanged() {
        if (categoriesAdapter != null) {
            categoriesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the flag before touching the activity's views. Must run after setupViews, or
     * loadingIndicator is still null.
     */
    private void showLoading() {
        loading = true;
        loadingIndicator.setVisibility(View.VISIBLE);
        refreshIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Must run after ButterKnife.bind, because it uses the bound RecyclerView and
     * SwipeRefreshLayout. The casts to MainActivity throw ClassCastException under any other host
     * activity.
     */
    private void setupViews(View view) {
        preferences = AppUtils.getAppPreferences(getContext());
        database = new NewsDatabaseHelper(getContext());
        // The default item animator is a SimpleItemAnimator. Turning off change animations keeps
        // notifyItemChanged from cross-fading a row.
        SimpleItemAnimator animator = (SimpleItemAnimator) rcl_Categories.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        swipeRefresh.setOnRefreshListener(this);
        ((MainActivity) getActivity()).setSlidingTextView(tvSliding);
        categories = new ArrayList<>();
        // Ad size stored in preferences, defaulting to 0 when the key is absent. It is passed
        // straight to the adapter.
        int adSize = preferences.getInt("PREFERENCE_SIZE_ABMOB", 0);
        // The adapter receives the categories list itself, so later in-place changes to that list
        // are what the rows display after a notify.
        categoriesAdapter = new Adapter_Categories(categories, getActivity(), adSize);
        rcl_Categories.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rcl_Categories.setLayoutManager(layoutManager);
        rcl_Categories.setAdapter(categoriesAdapter);
        rcl_Categories.setItemAnimator(null);
        firebaseRef = FirebaseDatabase.getInstance().getReference();
        nightModeIcon = ((MainActivity) getActivity()).getImgNightMode();
        loadingIndicator = ((MainActivity) getActivity()).getProgressLoading();
        refreshIcon = ((MainActivity) getActivity()).getImgRefresh();
    }

    /**
     * Starts the Firebase check first, then attaches the touch listener. Each touch goes to
     * MainActivity.dispatchSlidingTouch before SwipeTouchListener's own handling, and the latter's
     * return value decides whether the event is consumed.
     */
    private void initSlidingText() {
        checkUpdate();
        tvSliding.setOnTouchListener(new SwipeTouchListener(getActivity()) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((MainActivity) getActivity()).dispatchSlidingTouch(v, event, tvSliding);
                return super.onTouch(v, event);
            }
        });
    }

    /**
     * Without a connection, the UI is reset and no Firebase listener is attached. Nothing loads
     * until onRefresh runs with a connection again.
     */
    private void checkUpdate() {
        if (!AppUtils.hasInternet(getContext())) {
            AppUtils.showNoInternetDialog(getActivity(), false);
            loadingIndicator.setVisibility(View.INVISIBLE);
            refreshIcon.setVisibility(View.VISIBLE);
            loading = false;
        } else {
            // addValueEventListener stays attached until onDestroyView, so this callback runs
            // again each time BaoJson/isUpdate changes. Each "true" value replaces the listener on
            // the brand node below.
            updateFlagListener = firebaseRef.child("BaoJson").child("isUpdate").addValueEventListener(new ValueEventListener() {

                // A failed or denied read of the flag falls back to building the list from the
                // table and the parsers.
                @Override
                public void onCancelled(DatabaseError error) {
                    loadCategories();
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing flag node is treated the same as any value other than "true".
                    if (dataSnapshot.exists()) {
                        // toString lets a stored boolean true and a stored string "true" both
                        // match below.
                        String isUpdate = dataSnapshot.getValue().toString();
                        if (isUpdate.equals("true")) {
                            // Marks loading before the brand node is read. Until hideLoading runs,
                            // calls to loadCategories from elsewhere return without loading.
                            showLoading();
                            if (cacheListener != null) {
                                firebaseRef.child("BaoJson").child(brandType).removeEventListener(cacheListener);
                            }
                            cacheListener = firebaseRef.child("BaoJson").child(brandType)
                                    .addValueEventListener(new ValueEventListener() {
                                        @Override
                                        public void onCancelled(DatabaseError error) {
                                            loadCategories();
                                        }

                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot2) {
                                            // Acts only on snapshots whose key is the current
                                            // brand node.
                                            if (dataSnapshot2.getKey().equals(brandType)) {
                                                // Maps the node onto BaoJson. It yields null when
                                                // the node holds no value, which leads to the
                                                // fallback branch below.
                                                baoJson = dataSnapshot2.getValue(BaoJson.class);
                                                if (baoJson != null) {
                                                    // When checkTime is true the cached copy is not
                                                    // shown. hideLoading must come first, because
                                                    // loadCategories returns at once while loading is
                                                    // set. That load's onComplete later writes a fresh
                                                    // copy back to this node.
                                                    if (baoJson.checkTime()) {
                                                        hideLoading();
                                                        loadCategories();
                                                    } else {
                                                        if (categories.size() > 0) {
                                                            categories.clear();
                                                        }
                                                        // Replaces the contents rather than the list object,
                                                        // since the adapter holds this instance. The whole
                                                        // cached set shows at once without contacting any
                                                        // parser.
                                                        categories.addAll(baoJson.parseJsonCategories());
                                                        // The list is notified only when the cached JSON held
                                                        // at least one category; the loading state ends
                                                        // either way, so a refresh can load again.
                                                        if (categories != null && categories.size() > 0) {
                                                            notifyDataChanged();
                                                        }
                                                        hideLoading();
                                                    }
                                                } else {
                                                    hideLoading();
                                                    loadCategories();
                                                }
                                            }
                                        }
                                    });
                        } else {
                            // Any flag value other than "true" skips the cache and loads fresh.
                            loadCategories();
                        }
                    } else {
                        loadCategories();
                    }
                }
            });
        }
    }

    /**
     * Cancels every AsyncTask still in the map with interruption allowed, then clears the map so
     * indices from an earlier load cannot be mistaken for new ones. It does not touch the Rx
     * chains, which only disposables stops.
     */
    private void cancelTasks() {
        if (tasks != null) {
            int tSize = tasks.size();
            for (int i = 0; i < tSize; i++) {
                if (tasks.valueAt(i) != null) {
                    tasks.valueAt(i).cancel(true);
                }
            }
            tasks.clear();
        }
    }

    /**
     * Each load gets its own observer. onSubscribe adds the handle it receives to disposables, the container
     * that onDestroy calls dispose() on.
     */
    private Observer<Categories> createObserver() {
        return new Observer<Categories>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Categories categories) {
                // Results with no articles are ignored. That category keeps its placeholder from
                // the table with an empty article list.
                if (categories != null && categories.getArticles() != null && categories.getArticles().size() > 0) {
                    int size = NewsFragment.this.categories.size();
                    for (int i = 0; i < size; i++) {
                        // flatMap delivers results in the order parsers finish, not list order, so
                        // the entry is found by id. For example, if category "5 " finishes before
                        // "2 ", each still lands on its own row. A result only lands if its id
                        // equals the one loadCategories built, trailing space included.
                        if (NewsFragment.this.categories.get(i).getId().equals(categories.getId())) {
                            NewsFragment.this.categories.set(i, categories);
                            AppUtils.logDebug("RX", "FINISH " + categories.getId());
                            break;
                        }
                    }
                    // Set once at least one category has real articles, whatever its position.
                    categoryLoaded = true;
                    notifyDataChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only logs the error. RxJava sends no onComplete after onError, so hideLoading
                // below does not run on this path and loading stays set.
                AppUtils.logDebug("RX", e.getMessage());
            }

            @Override
            public void onComplete() {
                // baoJson is non-null only when checkUpdate read this brand's cache node. A load
                // started because the flag was not "true" never writes back.
                if (baoJson != null) {
                    if (baoJson.checkTime()) {
                        // Store the freshly parsed categories in Firebase as the cached copy
                        AppUtils.logDebug("RX", "COMPLETE");
                        Gson gson = new Gson();
                        // This local variable shadows the field of the same name, so the cached
                        // value read earlier is left unchanged while a new object is built for the
                        // write.
                        BaoJson baoJson = new BaoJson();
                        // Inside onComplete, categories is the fragment's field, so the whole list
                        // is serialized, including entries that never got articles.
                        baoJson.setJsonCategories(gson.toJson(categories));
                        // The current instant, formatted and parsed in GMT so the stored date
                        // string and the stored time describe the same moment.
                        Date date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss z");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        String vnTime = simpleDateFormat.format(date);
                        baoJson.setDate(vnTime);
                        try {
                            // The time is the formatted string parsed back, so sub-second
                            // precision is lost. For example, 12:00:00.750 is stored as
                            // 12:00:00.000. On ParseException the date is still stored but no time
                            // is set.
                            Date dateTime = simpleDateFormat.parse(vnTime);
                            baoJson.setTime(dateTime.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Overwrites the whole brand node. If cacheListener is attached there,
                        // this write triggers its onDataChange again with the new value.
                        firebaseRef.child("BaoJson").child(brandType).setValue(baoJson);
                    }
                }
                // For these three brands, a load that gave no category any articles shows an error
                // text in place of an empty screen.
                Brand brand = AppUtils.parseBrand(brandType);
                if ((brand.equals(Brand.CAND) || brand.equals(Brand.KHOAHOCPHOTHONG)
                        || brand.equals(Brand.GDXH)) && !categoryLoaded) {
                    // The text view is null once the views are unbound, which can happen before a
                    // late completion arrives.
                    if (tvMessageError != null) {
                        tvMessageError.setText(getString(R.string.title_message_load_detail_error));
                    }
                }
                // Every completed load ends the loading state here, which lets the next refresh
                // start.
                hideLoading();
            }
        };
    }

    /**
     * Called from onResume, so it needs preferences, the adapter and the bound views from
     * onCreateView. A missing preference means day mode. It also sets the error text colour, which
     * toggleNightMode leaves as it is.
     */
    private void applyTheme() {
        nightMode = (preferences.getBoolean("PREFERENCE_NIGHT_MODE", false));
        if (nightMode) {
            categoriesAdapter.setUseWhiteTitle(true);
            layoutNews.setBackgroundColor(
                    ContextCompat.getColor(getActivity(), R.color.color_bg_app_night));
            if (null != nightModeIcon) {
                nightModeIcon.setImageResource(R.drawable.ic_sun);
            }
            tvMessageError.setTextColor(ContextCompat.getColor(getActivity(), R.color.cl_white));
        } else {
            categoriesAdapter.setUseWhiteTitle(false);
            layoutNews.setBackgroundColor(
                    ContextCompat.getColor(getActivity(), R.color.color_bg_app_daytime));
            if (null != nightModeIcon) {
                nightModeIcon.setImageResource(R.drawable.ic_moon);
            }
            tvMessageError.setTextColor(ContextCompat.getColor(getActivity(), R.color.cl_black));
        }
        notifyDataChanged();
    }


    /**
     * Emits the categories in list order. Emission and completion both stop as soon as emitter.isDisposed()
     * returns true.
     */
    private Observable<Categories> fromCategories(ArrayList<Categories> categories) {
        return Observable.create(new ObservableOnSubscribe<Categories>() {
            @Override
            public void subscribe(ObservableEmitter<Categories> emitter) throws Exception {
                // Iterates the list passed in, which is the fragment's shared list, on whichever
                // thread subscribeOn chose.
                for (Categories category : categories) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(category);
                        AppUtils.logDebug("RX", "FINISH " + category.getId());
                    }
                }
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Counterpart of showLoading. Clearing loading is what allows loadCategories to run again.
     */
    private void hideLoading() {
        loading = false;
        loadingIndicator.setVisibility(View.GONE);
        refreshIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Loads fresh data for this menu. It clears the list and notifies so old rows disappear,
     * rebuilds placeholder entries from tbCategories, cancels earlier tasks, then starts the
     * parser chosen by the brand. The early no-internet return skips the swipeRefresh reset at the
     * end, and while loading is set, only that reset runs.
     */
    public void loadCategories() {
        if (!loading) {
            if (!AppUtils.hasInternet(getContext())) {
                AppUtils.showNoInternetDialog(getActivity(), false);
                loadingIndicator.setVisibility(View.INVISIBLE);
                refreshIcon.setVisibility(View.VISIBLE);
                loading = false;
                return;
            } else {
                showLoading();
                // A single empty list instance shared as the article list of every placeholder
                // built in the loop below.
                ArrayList articles = new ArrayList<>();
                if (categories == null) {
                    categories = new ArrayList<>();
                }
                categories.clear();
                notifyDataChanged();
                if (null != database) {
                    // Columns are read by position: 0 category id, 1 URL, 2 menu id, 3 title, 4
                    // sort order.
                    Cursor cursor = database.rawQuery("Select * from tbCategories Where _idMenu=" + menuId);
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(0);
                        String url = cursor.getString(1);
                        int idMenu = cursor.getInt(2);
                        String title = cursor.getString(3);
                        int sort = cursor.getInt(4);
                        // Ids and numbers are passed as strings, and the id gets a trailing space.
                        // A row (7, url, 3, "News", 2) produces Categories("7 ", "News", articles,
                        // url, "3", "2").
                        Categories item = new Categories(id + " ", title, articles, url, "" + idMenu, "" + sort);
                        categories.add(item);
                    }
                    cursor.close();
                    int size = categories.size();
                    // With no rows for this menu, nothing is started and nothing here calls
                    // hideLoading.
                    if (size > 0) {
                        // Earlier AsyncTasks hold the old index layout and the same list, so they
                        // are cancelled before new work starts.
                        cancelTasks();
                        Brand brand = AppUtils.parseBrand(brandType);
                        // An unrecognised brand string leaves the placeholders in place and starts
                        // no load.
                        if (brand != null) {
                            // The brand cases differ only in the parser class. TUOITRE, VNEXPRESS,
                            // BAOTINTUC, DANTRI, BAOMOI, CAND, SOHANEW and PHUNUTODAY build their
                            // chain without the observeOn(Schedulers.computation()) step that the other cases put
                            // before flatMap. Every chain ends in a fresh createObserver(), which
                            // writes into the shared categories list.
                            switch (brand) {
                                case GIAODUC:
                                    // subscribeOn(io) runs the emitting loop of fromCategories on
                                    // an IO thread. flatMap subscribes each category's parser
                                    // Observable on the computation pool, so categories are parsed
                                    // at the same time. observeOn(mainThread) brings onNext and
                                    // onComplete back to the UI thread, where the list and adapter
                                    // are changed. Inside the lambda, categories is the single
                                    // emitted category, shadowing the field.
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new PhuNuTodayParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case TUOITRE:
                                    // Without the computation hop, the lambda that builds each
                                    // parser runs on the emitting IO thread. The parser's own work
                                    // still moves to computation through the inner subscribeOn.
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .flatMap(categories -> new TuoiTreParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case ZING:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new ZingParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case GIAODUCTHOIDAI:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new GiaoducThoidaiParser()
                                                    .parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case NGOISAO:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new NgoisaoParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case CAFEF:
                                    fromCategories(categories).subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new CafeFParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case VNEXPRESS:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .flatMap(categories -> new BaomoiParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case GDXH:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new GdxhParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case AUTOPRO:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new AutoproParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case VIETNAMNET:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new VietnamNetParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case BAOTINTUC:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .flatMap(categoriesFinish -> new BaoTinTucParser()
                                                    .parseCategories(categoriesFinish, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case AFAMILY:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new AFamilyParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case DANTRI:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .flatMap(categories -> new DantriParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case B24H:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new B24hParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case NGUOIDUATIN:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new NguoiDuaTinParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case BAOMOI:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .flatMap(categories -> new ArticleRepository()
                                                    .parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case KENH14:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new Kenh14Parser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case TIENPHONG:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new TienPhongParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case CAND:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .flatMap(categories -> new CandParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case PLHCM:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new RssFeedLoader().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case CONGLY:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new CongLyParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case SOHANEW:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .flatMap(categories -> new SohaParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case THETHAO247:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new Thethao247Parser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case IONE:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new TienPhongParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case KHOAHOCPHOTHONG:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new KhoahocPhoThongParser()
                                                    .parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case VOV:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new VovParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case VNPLUS:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new VnplusParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case THANHNIEN:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new ThanhNienParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case BAOPHAPLUAT:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new BaoPhapLuatParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case HAISAO:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.computation())
                                            .flatMap(categories -> new HaiSaoParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                case PHUNUTODAY:
                                    fromCategories(categories)
                                            .subscribeOn(Schedulers.io())
                                            .flatMap(categories -> new PhuNuTodayParser().parseCategories(categories, brand)
                                                    .subscribeOn(Schedulers.computation()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(createObserver());
                                    break;
                                // DEFAULT brands only get the update dialog. No load starts and
                                // the loading state is not cleared here.
                                case DEFAULT:
                                    AppUtils.showUpdateDialog(getActivity(), false);
                                    break;
                                // Brands without a case fall back to one ArticleLoader AsyncTask
                                // per category. Entries with a null or empty URL are skipped. Each
                                // task gets its index, the shared list and the adapter so it can
                                // fill its own row, and it is stored under that same index.
                                default:
                                    ArticleLoader loader = new ArticleLoader(getActivity());
                                    loader.setListener(updateListener);
                                    for (int i = 0; i < size; i++) {
                                        Categories c = categories.get(i);
                                        if (c.getUrl() != null && !c.getUrl().isEmpty()) {
                                            lastTask = loader.newCategoryTask(c.getUrl(), i, categories,
                                                    categoriesAdapter, brand);
                                            tasks.put(i, lastTask);
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }

            }
        }
        // Stops the pull-to-refresh spinner whether a load started or the guard turned it away.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Read only in onDestroyView, to decide whether running tasks survive the loss of the view.
     */
    public void setRetainCache(boolean retain) {
        retainCache = retain;
    }

    /**
     * A no-op once the views are unbound. Otherwise it flips the theme on the current views and
     * saves the choice with apply, which writes the preference in the background, so applyTheme on
     * the next resume reads it back.
     */
    public void toggleNightMode() {
        if (layoutNews != null) {
            if (nightMode) {
                nightMode = false;
                categoriesAdapter.setUseWhiteTitle(false);
                layoutNews.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_bg_app_daytime));
                if (null != nightModeIcon) {
                    nightModeIcon.setImageResource(R.drawable.ic_moon);
                }
            } else {
                nightMode = true;
                categoriesAdapter.setUseWhiteTitle(true);
                layoutNews.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_bg_app_night));
                if (null != nightModeIcon) {
                    nightModeIcon.setImageResource(R.drawable.ic_sun);
                }
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("PREFERENCE_NIGHT_MODE", nightMode);
            editor.apply();
            notifyDataChanged();
        }
    }

    @Override
    public void loadDataFailed() {

    }

    /**
     * With a connection, the work goes to loadCategories, which also stops the spinner. Without
     * one, the dialog and spinner reset happen only while an activity is attached, since the
     * dialog needs it.
     */
    @Override
    public void onRefresh() {
        Context context = getContext();
        if (AppUtils.hasInternet(context)) {
            loadCategories();
        } else {

            Activity activity = getActivity();
            if (activity != null) {
                AppUtils.showNoInternetDialog(activity, false);
                refreshIcon.setVisibility(View.VISIBLE);
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        }
    }

    public boolean isRetainCache() {
        return retainCache;
    }

    /**
     * Redraws every row after a configuration change handled without recreating the fragment.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        notifyDataChanged();
    }

    /**
     * Without arguments, menuId stays 0, brandType stays "" and updateListener stays null, so
     * ArticleLoader would receive a null listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            menuId = getArguments().getInt("_id");
            brandType = getArguments().getString("type_brand");
            updateListener = this;
        }
    }


    /**
     * Order matters: binding must come before setupViews, which uses the bound views, and
     * setupViews before initSlidingText, which needs firebaseRef and the activity's loading views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupViews(view);
        initSlidingText();
        return view;
    }

    /**
     * Repeats the teardown of onDestroyView. The null checks keep this second pass away from an
     * adapter and layout manager already cleared. It then unbinds the views and calls dispose() on
     * disposables.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != rcl_Categories) {
            rcl_Categories.setLayoutManager(null);
            rcl_Categories.setAdapter(null);
            rcl_Categories.removeAllViews();
        }
        layoutManager = null;
        if (null != categoriesAdapter) {
            categoriesAdapter.releaseHolder();
            categoriesAdapter = null;
        }
        if (null != unbinder) {
            unbinder.unbind();
        }
        // Stops every Rx load still running so no result reaches the destroyed fragment. Under
        // RxJava's rules, a Disposable added to a disposed CompositeDisposable is disposed at
        // once.
        disposables.dispose();
    }

    /**
     * The Rx chains are not disposed here, only in onDestroy, so results can arrive after the view
     * is gone, which is why the adapter and view fields are null-checked elsewhere. Each Firebase
     * listener is removed from the same path it was attached to, which relies on brandType keeping
     * its value.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != rcl_Categories) {
            rcl_Categories.setLayoutManager(null);
            rcl_Categories.setAdapter(null);
            rcl_Categories.removeAllViews();
        }
        layoutManager = null;
        if (null != categoriesAdapter) {
            categoriesAdapter.releaseHolder();
            categoriesAdapter = null;
        }
        if (!retainCache) {
            cancelTasks();
            Runtime.getRuntime().gc();
        }
        if (updateFlagListener != null) {
            firebaseRef.child("BaoJson").child("isUpdate").removeEventListener(updateFlagListener);
        }
        if (cacheListener != null) {
            firebaseRef.child("BaoJson").child(brandType).removeEventListener(cacheListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reapplies the stored theme on every resume, so a change saved while the fragment was paused
     * shows up.
     */
    @Override
    public void onResume() {
        super.onResume();
        applyTheme();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Redraws a single row. It is ignored once the adapter has been released.
     */
    @Override
    public void updateAdapter(int pos) {
        if (categoriesAdapter != null) {
            categoriesAdapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Checks whether every category has articles and hides the loader only if so.
     */
    @Override
    public void updateImageRefresh() {
        // Hide the loader only once every category has articles
        boolean completed = true;
        // The scan stops at the first category with no articles. Categories before it that have
        // articles get their unfinished task cancelled and removed. For article counts 5, 0, 3,
        // index 0 is handled, the loop stops at index 1 and the loader stays shown.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getArticles().size() == 0) {
                completed = false;
                break;
            } else {
                // The SparseArray keys match list indices because the default branch of
                // loadCategories stored each task under its category's position.
                if (tasks.get(i) != null && tasks.get(i).getStatus() != AsyncTask.Status.FINISHED) {
                    tasks.get(i).cancel(true);
                    tasks.remove(i);
                }
            }
        }
        if (completed) {
            hideLoading();
        }
    }
}
