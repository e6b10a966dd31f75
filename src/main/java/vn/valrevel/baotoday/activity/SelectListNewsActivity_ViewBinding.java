/*
 * Finds the activity's list view and its two image buttons by id, and routes both clicks to
 * SelectListNewsActivity.onClick through ButterKnife's debouncing listeners. unbind detaches the
 * listeners and clears every reference. The activity stores the Unbinder that ButterKnife.bind
 * returns and calls unbind in onDestroy.
 */
package vn.valrevel.baotoday.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.valrevel.baotoday.R;

public class SelectListNewsActivity_ViewBinding implements Unbinder {
  private SelectListNewsActivity target;

  private View imgBackView;
  private View imgOkView;

  @UiThread
  public SelectListNewsActivity_ViewBinding(SelectListNewsActivity target) {
    // The window's decor view is used as the root, so ids anywhere in the activity's layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectListNewsActivity_ViewBinding(final SelectListNewsActivity target, View source) {
    this.target = target;

    View view;
    target.lvSelectListNew = Utils.findRequiredViewAsType(source, R.id.lvSelectListNew, "field 'lvSelectListNew'", ListView.class);
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgOk, "method 'onClick'");
    imgOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectListNewsActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of dereferencing the
    // nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvSelectListNew = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
    imgOkView.setOnClickListener(null);
    imgOkView = null;
  }
}
