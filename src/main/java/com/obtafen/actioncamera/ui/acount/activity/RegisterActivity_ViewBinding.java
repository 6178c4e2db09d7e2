/*
 * Connects RegisterActivity's annotated fields to the views in its layout and routes taps on the
 * next button to requestEmailVerifyCode. The constructor looks up each view by id and casts it to
 * the field's type, naming the field if a view is absent or of the wrong type. unbind reverses
 * this and must run only once.
 */
package com.obtafen.actioncamera.ui.acount.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;
import com.caro.textfieldbox.ExtendedEditText;
import com.caro.textfieldbox.TextFieldBoxes;
import com.talbelia.apemancore.widget.TitleBarView;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View btNextView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Without a given root, views are searched from the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'checkBox'", CheckBox.class);
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tvPrivacy, "field 'tvPrivacy'", TextView.class);
    target.text_email_box = Utils.findRequiredViewAsType(source, R.id.text_email_box, "field 'text_email_box'", TextFieldBoxes.class);
    target.ex_extend = Utils.findRequiredViewAsType(source, R.id.ex_extend, "field 'ex_extend'", ExtendedEditText.class);
    View view = Utils.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'requestEmailVerifyCode'");
    target.bt_next = Utils.castView(view, R.id.bt_next, "field 'bt_next'", AppCompatButton.class);
    btNextView = view;
    // The debouncing listener drops taps that arrive in quick succession before calling the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestEmailVerifyCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.checkBox = null;
    target.tvPrivacy = null;
    target.text_email_box = null;
    target.ex_extend = null;
    target.bt_next = null;

    // Detaches the click listener so the button no longer refers back to the activity.
    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
