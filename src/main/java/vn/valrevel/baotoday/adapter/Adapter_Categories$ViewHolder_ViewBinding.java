/*
 * Binds Adapter_Categories.ViewHolder to its row layout by looking up the container, title, inner
 * article list and ad spacer by id and casting each into the holder's fields. unbind nulls those
 * four fields, and calling it a second time throws IllegalStateException. No click handling is
 * bound.
 */
package vn.valrevel.baotoday.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.valrevel.baotoday.R;

public class Adapter_Categories$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Categories.ViewHolder target;

  @UiThread
  public Adapter_Categories$ViewHolder_ViewBinding(Adapter_Categories.ViewHolder target,
      View source) {
    this.target = target;

    target.layout_categories = Utils.findRequiredViewAsType(source, R.id.layout_categories, "field 'layout_categories'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.txt_Title_Categories, "field 'title'", TextView.class);
    target.rcl_Article = Utils.findRequiredViewAsType(source, R.id.rcl_Article, "field 'rcl_Article'", RecyclerView.class);
    // The spacer stays a plain View; the adapter only changes its height.
    target.viewAdmob = Utils.findRequiredView(source, R.id.viewAdmob, "field 'viewAdmob'");
  }

  @Override
  @CallSuper
  public void unbind() {
    Adapter_Categories.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_categories = null;
    target.title = null;
    target.rcl_Article = null;
    target.viewAdmob = null;
  }
}
