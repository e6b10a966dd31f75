/*
 * Binds Adapter_Article.ViewHolder to its item layout. The constructor looks up the card, title
 * and image views by id, casts them into the holder's fields and routes debounced card clicks to
 * onViewClicked. unbind clears those fields and the click listener, and a second unbind throws
 * IllegalStateException.
 */
package vn.valrevel.baotoday.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.valrevel.baotoday.R;

public class Adapter_Article$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Article.ViewHolder target;

  /**
   * Kept only so that unbind can remove the click listener from the card.
   */
  private View clickedView;

  @UiThread
  public Adapter_Article$ViewHolder_ViewBinding(final Adapter_Article.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cvArticle, "field 'cvArticle' and method 'onViewClicked'");
    target.cvArticle = Utils.castView(view, R.id.cvArticle, "field 'cvArticle'", CardView.class);
    clickedView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clikedView) {
        target.onViewClicked();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.txt_Title_Article, "field 'title'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.img_Article, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Adapter_Article.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvArticle = null;
    target.title = null;
    target.imageView = null;

    clickedView.setOnClickListener(null);
    clickedView = null;
  }
}
