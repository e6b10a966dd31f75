/*
 * Supplies the vertical list of news categories. Each row holds a title, a horizontal list of that
 * category's articles driven by its own Adapter_Article, and a spacer that only the last row sizes
 * for the ad area. All inner lists share one RecycledViewPool, so article cards made for one row
 * can be reused by another. Each row restores, and then keeps updating, the category's saved
 * scroll position, so a row that is rebound later returns to the article last left fully visible.
 * releaseHolder tears down the most recently created row.
 */
package vn.valrevel.baotoday.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Categories;

public class Adapter_Categories extends RecyclerView.Adapter<Adapter_Categories.ViewHolder> {

    private Activity activity;
    private ArrayList<Categories> categories;
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Only the most recently created holder is kept, so releaseHolder frees that row alone.
     */
    private ViewHolder currentHolder;

    private int adHeight;
    private boolean useWhiteTitle;

    public Adapter_Categories(ArrayList<Categories> categories, Activity activity, int adSize) {
        this.categories = categories;
        this.activity = activity;
        // Shared by every row's article list. Sharing works because every row uses
        // Adapter_Article, which has a single view type.
        this.recycledViewPool = new RecyclerView.RecycledViewPool();

        // adSize is a dp size; converted to pixels, it sets the spacer under the last row.
        this.adHeight = AppUtils.dpToPx(activity, adSize);
    }

    public void releaseHolder() {
        if (currentHolder != null) {
            currentHolder.releaseViews();
            currentHolder = null;
        }
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    public boolean isUseWhiteTitle() {
        return useWhiteTitle;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(categories.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        currentHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categories, parent, false));
        currentHolder.rcl_Article.setRecycledViewPool(recycledViewPool);
        return currentHolder;
    }

    /**
     * Nothing is refreshed here, so rows that are already bound keep their colour and the flag
     * takes effect at each row's next bind.
     */
    public void setUseWhiteTitle(boolean useWhiteTitle) {
        this.useWhiteTitle = useWhiteTitle;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_categories)
        LinearLayout layout_categories;
        @BindView(R.id.txt_Title_Categories)
        TextView title;
        @BindView(R.id.rcl_Article)
        RecyclerView rcl_Article;
        @BindView(R.id.viewAdmob)
        View viewAdmob;

        Adapter_Article articleAdapter;

        LinearLayoutManager layoutManager;
        private Unbinder unbinder;

        ViewHolder(View itemView) {
            super(itemView);
            unbinder = ButterKnife.bind(this, itemView);
        }

        /**
         * The inner article holder is released first. Then the layout manager and adapter are
         * detached so the inner list drops its references, and finally the unbinder runs, at most
         * once.
         */
        void releaseViews() {
            if (layout_categories != null) {
                if (articleAdapter != null) {
                    articleAdapter.recycleCurrentHolder();
                }
                if (rcl_Article != null) {
                    rcl_Article.setLayoutManager(null);
                    rcl_Article.setAdapter(null);
                    rcl_Article.removeAllViews();
                }
                layoutManager = null;
                layout_categories.removeAllViews();
            }
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
        }

        void bind(Categories categories, final int position) {
            // articles must be non-null. An empty list hides the title but still sets up an empty
            // inner list.
            final ArrayList<Article> articles = categories.getArticles();

            title.setText(categories.getTitle());

            if (articles.size() == 0) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
            }

            // A new article adapter and layout manager are made on every bind, so a reused holder
            // shows the new category's articles.
            articleAdapter = new Adapter_Article(articles, activity, categories);
            rcl_Article.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
            rcl_Article.setLayoutManager(layoutManager);
            rcl_Article.setAdapter(articleAdapter);

            rcl_Article.setNestedScrollingEnabled(false);

            rcl_Article.setDrawingCacheEnabled(true);
            rcl_Article.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            /* Restore the saved scroll position */
            rcl_Article.getLayoutManager().scrollToPosition(categories.getPositionOfArticles());
            
            // Only the last row gets a spacer: adHeight + 12dp + 14 px, e.g. adSize 50 at density
            // 2.0 gives 100 + 24 + 14 = 138 px. Other rows reset it to 0 because holders are
            // reused.
            if (position == Adapter_Categories.this.categories.size() - 1) {
                viewAdmob.getLayoutParams().height = adHeight + AppUtils.dpToPx(Adapter_Categories.this.activity, 12) + 14;
            } else {
                viewAdmob.getLayoutParams().height = 0;
            }

            if (Adapter_Categories.this.useWhiteTitle) {
                title.setTextColor(ContextCompat.getColor(Adapter_Categories.this.activity, R.color.cl_white));
            } else {
                title.setTextColor(ContextCompat.getColor(Adapter_Categories.this.activity, R.color.cl_black));
            }

            /* Remember the first fully visible article of this category */
            rcl_Article.clearOnScrollListeners();
            // The clear above is needed because holders are reused: without it, scrolling one row
            // would also write positions into categories that were bound to this holder earlier.
            rcl_Article.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The position is saved on every scroll state change. For example, after a
                    // fling settles with cards 3 to 5 fully shown, 3 is saved;
                    // RecyclerView.NO_POSITION (-1) is saved when no card is fully visible.
                    int index = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    categories.setPositionOfArticles(index);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }
}
