/*
 * Links CompleteRegistActivity's annotated fields to views in its layout and sends Next-button
 * clicks to completeRegist; unbind undoes both. The one-argument constructor searches from the
 * window's decor view, so the content view must already be set when it runs.
 */
package com.obtafen.actioncamera.ui.acount.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;
import com.caro.textfieldbox.ExtendedEditText;
import com.caro.textfieldbox.TextFieldBoxes;
import com.talbelia.apemancore.widget.TitleBarView;

public class CompleteRegistActivity_ViewBinding implements Unbinder {
  private CompleteRegistActivity target;

  private View btNextView;

  @UiThread
  public CompleteRegistActivity_ViewBinding(CompleteRegistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompleteRegistActivity_ViewBinding(final CompleteRegistActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has the wrong type, and names
    // the field in the message.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    target.tv_logup_tips = Utils.findRequiredViewAsType(source, R.id.tv_logup_tips, "field 'tv_logup_tips'", TextView.class);
    target.text_passwd_box = Utils.findRequiredViewAsType(source, R.id.text_passwd_box, "field 'text_passwd_box'", TextFieldBoxes.class);
    target.text_passwd_again = Utils.findRequiredViewAsType(source, R.id.text_passwd_again, "field 'text_passwd_again'", TextFieldBoxes.class);
    target.et_passwd = Utils.findRequiredViewAsType(source, R.id.et_passwd, "field 'et_passwd'", ExtendedEditText.class);
    target.et_passwd_again = Utils.findRequiredViewAsType(source, R.id.et_passwd_again, "field 'et_passwd_again'", ExtendedEditText.class);
    // The button is found once, cast for the field, and kept in btNextView so that unbind can
    // remove its listener. DebouncingOnClickListener ignores further taps until the main thread
    // has handled the current one, so completeRegist is not run twice for a double tap.
    View view = Utils.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'completeRegist'");
    target.bt_next = Utils.castView(view, R.id.bt_next, "field 'bt_next'", Button.class);
    btNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.completeRegist();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompleteRegistActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.tv_logup_tips = null;
    target.text_passwd_box = null;
    target.text_passwd_again = null;
    target.et_passwd = null;
    target.et_passwd_again = null;
    target.bt_next = null;

    // The listener captures target, so it is removed to drop that reference.
    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
