/*
 * Connects SupportActivity to its layout. It puts the title bar and email row into the activity's
 * fields and hooks the email, FQA and feedback rows to their handler methods. Each row's View is
 * kept in a field so that unbind can detach its listener later.
 */
package com.obtafen.actioncamera.ui.user.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperTextView;
import com.obtafen.actioncamera.R;
import com.talbelia.apemancore.widget.TitleBarView;

public class SupportActivity_ViewBinding implements Unbinder {
  private SupportActivity target;

  private View view7f0a00ef;

  private View view7f0a00f8;

  private View view7f0a00f7;

  @UiThread
  public SupportActivity_ViewBinding(SupportActivity target) {
    // Uses the window's decor view as the search root, so ids are looked up across the whole
    // activity layout, which must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SupportActivity_ViewBinding(final SupportActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    // The email row is both a field and a click target, so one lookup serves both, and castView
    // checks its type. A missing view makes these lookups throw instead of returning null.
    view = Utils.findRequiredView(source, R.id.st_email_to_us, "field 'st_email_to_us' and method 'emailToUs'");
    target.st_email_to_us = Utils.castView(view, R.id.st_email_to_us, "field 'st_email_to_us'", SuperTextView.class);
    view7f0a00ef = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap
    // doesn't start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emailToUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.st_FQA, "method 'FQA'");
    view7f0a00f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.FQA();
      }
    });
    view = Utils.findRequiredView(source, R.id.st_feedback, "method 'feedback'");
    view7f0a00f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedback();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SupportActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.st_email_to_us = null;

    // Removing the listeners drops their references to the activity, so the views no longer keep
    // it alive.
    view7f0a00ef.setOnClickListener(null);
    view7f0a00ef = null;
    view7f0a00f8.setOnClickListener(null);
    view7f0a00f8 = null;
    view7f0a00f7.setOnClickListener(null);
    view7f0a00f7 = null;
  }
}
