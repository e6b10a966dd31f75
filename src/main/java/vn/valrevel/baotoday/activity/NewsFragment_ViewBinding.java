/*
 * Assigns the views of a NewsFragment's layout to its fields and clears them again on unbind, in
 * the same way as MainActivity_ViewBinding. Each lookup fails at once when its id is absent or has
 * another type, and a second unbind throws.
 */
package vn.valrevel.baotoday.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.valrevel.baotoday.R;

/**
 * Binds the fragment_news views to NewsFragment's fields; unbind clears them.
 */
public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  @UiThread
  public NewsFragment_ViewBinding(NewsFragment target, View source) {
    this.target = target;

    target.layoutNews = Utils.findRequiredViewAsType(source, R.id.layoutNews, "field 'layoutNews'", FrameLayout.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    // The layout id is spelled rcl_Catelogies while the field is rcl_Categories, and both
    // spellings must stay exactly as they are.
    target.rcl_Categories = Utils.findRequiredViewAsType(source, R.id.rcl_Catelogies, "field 'rcl_Categories'", RecyclerView.class);
    target.tvMessageError = Utils.findRequiredViewAsType(source, R.id.tvMessageError, "field 'tvMessageError'", TextView.class);
    // The layout has to declare the id text, not tvSliding.
    target.tvSliding = Utils.findRequiredViewAsType(source, R.id.text, "field 'tvSliding'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind hit the check above.
    this.target = null;

    target.layoutNews = null;
    target.swipeRefresh = null;
    target.rcl_Categories = null;
    target.tvMessageError = null;
    target.tvSliding = null;
  }
}
