/*
 * Looks up each view of the detail layout by id, casts it to the field's type and stores it in
 * DetailOfNewActivity. Five button views are wired to the activity's onClick, and they are also
 * kept here so unbind can detach their listeners. After unbind, every field set here is null
 * again. The constructor must run on the main thread, after the layout has been inflated into
 * source.
 */
package vn.valrevel.baotoday.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.wang.avi.AVLoadingIndicatorView;

import vn.valrevel.baotoday.R;

/**
 * Binds the activity_detail_of_new views to DetailOfNewActivity's fields and sends taps on the
 * five toolbar buttons to its onClick; layout_banner is optional. unbind clears them.
 */
public class DetailOfNewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses its null value to detect a second call.
   */
  private DetailOfNewActivity target;

  /**
   * These references exist only so unbind can remove the listeners; the activity's fields are
   * cleared separately.
   */
  private View btnCommentFacebookView;
  private View imgNightModeView;
  private View imgMenuDetailView;
  private View imgBrowseView;
  private View btn_BackView;

  @UiThread
  public DetailOfNewActivity_ViewBinding(final DetailOfNewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with the given description in its message, when the id is missing.
    // A layout without this button therefore fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.btnCommentFacebook, "field 'btnCommentFacebook' and method 'onClick'");
    target.btnCommentFacebook = Utils.castView(view, R.id.btnCommentFacebook, "field 'btnCommentFacebook'", ImageView.class);
    btnCommentFacebookView = view;
    // The debouncing listener ignores taps that come in quick succession, so a double tap runs
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType both finds the view and checks its class. It throws when the view is
    // missing or has another type.
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progressLoading, "field 'progressLoading'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.imgNightMode, "field 'imgNightMode' and method 'onClick'");
    target.imgNightMode = Utils.castView(view, R.id.imgNightMode, "field 'imgNightMode'", ImageView.class);
    imgNightModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgMenuDetail, "field 'imgMenuDetail' and method 'onClick'");
    target.imgMenuDetail = Utils.castView(view, R.id.imgMenuDetail, "field 'imgMenuDetail'", ImageView.class);
    imgMenuDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field and id names differ here: the view with id title goes to tvTitle, and
    // webViewDetail below goes to webView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvSizeAd = Utils.findRequiredViewAsType(source, R.id.tvSizeAd, "field 'tvSizeAd'", TextView.class);
    target.layoutNews = Utils.findRequiredViewAsType(source, R.id.layoutNews, "field 'layoutNews'", RelativeLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webViewDetail, "field 'webView'", WebView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.imgBrowse, "field 'imgBrowse' and method 'onClick'");
    target.imgBrowse = Utils.castView(view, R.id.imgBrowse, "field 'imgBrowse'", ImageView.class);
    imgBrowseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lo_banner_bottom = Utils.findRequiredViewAsType(source, R.id.lo_banner_bottom, "field 'lo_banner_bottom'", RelativeLayout.class);
    // This is the only optional lookup. layout_banner is null when the layout has no such view, so
    // code that uses it must check for null.
    target.layout_banner = Utils.findOptionalViewAsType(source, R.id.layout_banner, "field 'layout_banner'", LinearLayout.class);
    target.tvTaiTro = Utils.findRequiredViewAsType(source, R.id.tvTaiTro, "field 'tvTaiTro'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_Back, "field 'btn_Back' and method 'onClick'");
    target.btn_Back = Utils.castView(view, R.id.btn_Back, "field 'btn_Back'", ImageView.class);
    btn_BackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The view with id navigation is bound to navigationMenu.
    target.navigationMenu = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigationMenu'", NavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailOfNewActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above rejects any later call.
    this.target = null;

    target.btnCommentFacebook = null;
    target.progressLoading = null;
    target.imgNightMode = null;
    target.imgMenuDetail = null;
    target.tvTitle = null;
    target.tvSizeAd = null;
    target.layoutNews = null;
    target.webView = null;
    target.drawerLayout = null;
    target.imgBrowse = null;
    target.toolbar = null;
    target.lo_banner_bottom = null;
    target.layout_banner = null;
    target.tvTaiTro = null;
    target.btn_Back = null;
    target.navigationMenu = null;

    // The listeners are removed so that views which outlive the activity no longer hold it or call
    // it.
    btnCommentFacebookView.setOnClickListener(null);
    btnCommentFacebookView = null;
    imgNightModeView.setOnClickListener(null);
    imgNightModeView = null;
    imgMenuDetailView.setOnClickListener(null);
    imgMenuDetailView = null;
    imgBrowseView.setOnClickListener(null);
    imgBrowseView = null;
    btn_BackView.setOnClickListener(null);
    btn_BackView = null;
  }
}
