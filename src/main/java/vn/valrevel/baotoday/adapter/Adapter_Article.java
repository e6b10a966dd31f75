/*
 * Supplies one horizontal row of article cards for a category. Each card shows the title and an
 * image sized to a fixed square, and a tap opens DetailOfNewActivity for that article. Holders are
 * bound through ButterKnife. When the host is MainActivity, a tap first tells the news fragment to
 * retain its cache and then waits for the interstitial ad to close before opening the detail.
 * Adapter_Categories creates one adapter per category row and calls recycleCurrentHolder when it
 * releases that row.
 */
package vn.valrevel.baotoday.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.Utils.BaomoiConfig;
import vn.valrevel.baotoday.Utils.base.ScreenshotCache;
import vn.valrevel.baotoday.activity.DetailOfNewActivity;
import vn.valrevel.baotoday.activity.MainActivity;
import vn.valrevel.baotoday.activity.NewsFragment;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Categories;

public   class Adapter_Article extends RecyclerView.Adapter<Adapter_Article.ViewHolder> {
    private Activity activity;
    private ArrayList<Article> articles;
    private int itemSize;
    private Categories category;

    /**
     * Points only to the most recently created holder; earlier holders are not tracked, so
     * recycleCurrentHolder releases just this one.
     */
    private ViewHolder currentHolder;

    Adapter_Article(ArrayList<Article> articles, Activity activity, Categories category) {
        this.articles = articles;
        this.activity = activity;
        // Side of the square in pixels, used for the image's width and height and for the title
        // width. It is computed once from the activity, passing 4 on tablets and 3 otherwise.
        this.itemSize = AppUtils.getActivityScreenUnit(activity, AppUtils.isTabletScreen(activity) ? 4 : 3) ;
        this.category = category;
    }

    void recycleCurrentHolder() {
        if (currentHolder != null) {
            currentHolder.releaseViews();
            currentHolder = null;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the row shows no cards.
        return articles != null ? articles.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(articles.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        currentHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false));
        return currentHolder;
    }

    /**
     * Open article detail
     */
    private void openArticleDetail(Article article) {
        Intent intent = new Intent(activity, DetailOfNewActivity.class);
        Bundle bundle = new Bundle();
        // The category title travels with the serialized article inside one bundle, stored under
        // "key_bundle".
        bundle.putString("title_category", category.getTitle());
        bundle.putSerializable(BaomoiConfig.ARTICLE_TYPE, article);
        intent.putExtra("key_bundle", bundle);
        try {
            // A failure to start the detail screen is logged, and the user stays on the list.
            ScreenshotCache.getInstance().startActivityWithSnapshot(activity, intent);
        } catch (Exception e) {
            AppUtils.logThrowable(e);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cvArticle)
        CardView cvArticle;
        @BindView(R.id.txt_Title_Article)
        TextView title;
        @BindView(R.id.img_Article)
        ImageView imageView;

        private Article article;
        private Unbinder unbinder;
        /**
         * One placeholder per holder, used both while an image loads and when a load fails.
         */
        private ColorDrawable placeholder;

        ViewHolder(View itemView) {
            super(itemView);
            unbinder = ButterKnife.bind(this, itemView);
            placeholder = new ColorDrawable(ContextCompat.getColor(activity, R.color.cl_default_news));
        }

        /**
         * Nulling the unbinder makes a repeated call skip unbind, which throws once bindings have
         * been cleared.
         */
        void releaseViews() {
            if (cvArticle != null) {
                cvArticle.removeAllViews();
            }
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
        }

        void bind(Article article) {
            this.article = article;
            if (article != null) {
                // A null article leaves the holder showing whatever it last displayed, and a tap
                // on it does nothing.
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.height = itemSize;
                params.width = itemSize;

                // Larger title text on tablets
                if (AppUtils.isTabletScreen(activity)) {
                    title.setTextSize(20.0f);
                }

                title.setWidth(itemSize);
                title.setText(article.getTitle());

                // The image address is read from the description field; with none, no load is
                // started and a recycled view shows the placeholder instead of its previous image.
                if (!TextUtils.isEmpty(article.getDescription())) {

                    Glide.with(activity)
                            .load(article.getDescription())
                            .placeholder(placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(placeholder)
                            .into(imageView);
                } else {
                    Glide.with(activity).clear(imageView);
                    imageView.setImageDrawable(placeholder);
                }
            }
        }

        @OnClick(R.id.cvArticle)
        void onViewClicked() {
            if (article != null) {
                // Any other host opens the detail straight away, without the interstitial.
                MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;

                if (mainActivity != null) {
                    // Tell the news fragment to retain its cache
                    NewsFragment fragment = (NewsFragment) mainActivity.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
                    if (fragment != null) {
                        fragment.setRetainCache(true);
                    }

                    // The detail opens only from onAdClosed, so it waits until MainActivity
                    // reports that the ad has closed.
                    mainActivity.showInterstitialAd(new MainActivity.AdClosedCallback() {
                        @Override
                        public void onAdClosed() {
                            openArticleDetail(article);
                        }
                    });
                } else {
                    openArticleDetail(article);
                }
            }
        }
    }
}
