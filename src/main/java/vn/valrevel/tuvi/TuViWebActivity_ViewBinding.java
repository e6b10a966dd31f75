/*
 * Binds the activity's webTuvi field to the WebView with id webTuvi when constructed, and clears
 * it on unbind. The one-argument constructor searches the window's decor view. unbind may run only
 * once: a second call finds target null and throws.
 */
package vn.valrevel.tuvi;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.valrevel.baotoday.R;

public class TuViWebActivity_ViewBinding implements Unbinder {
  private TuViWebActivity target;

  @UiThread
  public TuViWebActivity_ViewBinding(TuViWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TuViWebActivity_ViewBinding(TuViWebActivity target, View source) {
    this.target = target;

    // ButterKnife throws here if the view is missing or is not a WebView, so a layout without this
    // id fails at bind time.
    target.webTuvi = Utils.findRequiredViewAsType(source, R.id.webTuvi, "field 'webTuvi'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TuViWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webTuvi = null;
  }
}
