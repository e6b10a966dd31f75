/*
 * Assigns each view declared in activity_main to a field of MainActivity when the binding is
 * built, and sets them all back to null on unbind. The constructor looks each view up by id under
 * source and checks its type, so it can run only after that view tree exists. unbind works once:
 * the first call drops the target, and a second call finds it gone and throws.
 */
package vn.valrevel.baotoday.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.wang.avi.AVLoadingIndicatorView;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.SlidingLayout;
import vn.valrevel.baotoday.model.PinnedHeaderExpListView;

/**
 * Binds the activity_main views to MainActivity's fields; unbind clears them.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType raises an error when the id is missing or the view has another type;
    // the quoted text names the field in that message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgNightMode = Utils.findRequiredViewAsType(source, R.id.imgNightMode, "field 'imgNightMode'", ImageView.class);
    target.imgRefresh = Utils.findRequiredViewAsType(source, R.id.imgRefresh, "field 'imgRefresh'", ImageView.class);
    // Here the id and the field name differ (appBar feeds appBarLayout), as menu_icon feeds btMenu
    // below, so renaming a layout id means changing it here too.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progressLoading, "field 'progressLoading'", AVLoadingIndicatorView.class);
    target.btMenu = Utils.findRequiredViewAsType(source, R.id.menu_icon, "field 'btMenu'", ImageView.class);
    target.slidingLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingLayout'", SlidingLayout.class);
    target.expandListMenu = Utils.findRequiredViewAsType(source, R.id.expandListMenu, "field 'expandListMenu'", PinnedHeaderExpListView.class);
    target.layout_banner = Utils.findRequiredViewAsType(source, R.id.layout_banner, "field 'layout_banner'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These are plain field assignments, so MainActivity must keep the fields non-private and in
    // this package.
    target.title = null;
    target.toolbar = null;
    target.imgNightMode = null;
    target.imgRefresh = null;
    target.appBarLayout = null;
    target.progressLoading = null;
    target.btMenu = null;
    target.slidingLayout = null;
    target.expandListMenu = null;
    target.layout_banner = null;
  }
}
