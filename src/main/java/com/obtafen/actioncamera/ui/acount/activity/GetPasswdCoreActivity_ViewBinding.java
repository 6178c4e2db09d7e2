/*
 * Connects GetPasswdCoreActivity's views to its fields and sends bt_next clicks to
 * doForgetPasswordNext, then undoes both in unbind. The one-argument constructor binds against the
 * window's decor view. The two-argument form looks up each view by id under the given root and
 * fails if a view is missing or has the wrong type. unbind is meant to run once after binding.
 */
package com.obtafen.actioncamera.ui.acount.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;
import com.caro.textfieldbox.ExtendedEditText;
import com.caro.textfieldbox.TextFieldBoxes;
import com.talbelia.apemancore.widget.TitleBarView;

public class GetPasswdCoreActivity_ViewBinding implements Unbinder {
  private GetPasswdCoreActivity target;

  /**
   * The bt_next view is kept here so unbind can detach its click listener after the target's own
   * field has been nulled.
   */
  private View btNextView;

  @UiThread
  public GetPasswdCoreActivity_ViewBinding(GetPasswdCoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GetPasswdCoreActivity_ViewBinding(final GetPasswdCoreActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_subtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tv_subtitle'", TextView.class);
    target.text_email_box = Utils.findRequiredViewAsType(source, R.id.text_email_box, "field 'text_email_box'", TextFieldBoxes.class);
    target.ex_extend = Utils.findRequiredViewAsType(source, R.id.ex_extend, "field 'ex_extend'", ExtendedEditText.class);
    // A single lookup serves both the bt_next field and its click handler. The debouncing listener
    // drops rapid repeat taps before they reach doForgetPasswordNext.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'doForgetPasswordNext'");
    target.bt_next = Utils.castView(view, R.id.bt_next, "field 'bt_next'", AppCompatButton.class);
    btNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doForgetPasswordNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GetPasswdCoreActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.tv_title = null;
    target.tv_subtitle = null;
    target.text_email_box = null;
    target.ex_extend = null;
    target.bt_next = null;

    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
