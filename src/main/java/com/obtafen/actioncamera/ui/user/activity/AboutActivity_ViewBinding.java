/*
 * Connects AboutActivity's fields to the views found under a root view. It also attaches debounced
 * click listeners: the website text calls visitWebSite and the support view calls requestSurport.
 * Both clicked views are kept so unbind can remove their listeners after it nulls the fields.
 * Unbind works only once and throws if called again.
 */
package com.obtafen.actioncamera.ui.user.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;
import com.talbelia.apemancore.widget.TitleBarView;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * These two are kept only so unbind can detach the listeners. tv_support has no field in the
   * activity, so tvSupportView is the only reference to it.
   */
  private View tvWebsiteView;
  private View tvSupportView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    target.tv_user_polliy = Utils.findRequiredViewAsType(source, R.id.tv_user_polliy, "field 'tv_user_polliy'", TextView.class);
    target.tv_versionname = Utils.findRequiredViewAsType(source, R.id.tv_versionname, "field 'tv_versionname'", TextView.class);
    // The website view is both a field and a click target, so it is found once and then cast,
    // instead of using findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.tv_website, "field 'tv_website' and method 'visitWebSite'");
    target.tv_website = Utils.castView(view, R.id.tv_website, "field 'tv_website'", TextView.class);
    tvWebsiteView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap opens the browser only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.visitWebSite();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_support, "method 'requestSurport'");
    tvSupportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestSurport();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of touching views that have
    // already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.tv_user_polliy = null;
    target.tv_versionname = null;
    target.tv_website = null;

    tvWebsiteView.setOnClickListener(null);
    tvWebsiteView = null;
    tvSupportView.setOnClickListener(null);
    tvSupportView = null;
  }
}
