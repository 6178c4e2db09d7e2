/*
 * Connects LoginActivity's views to its fields and attaches debounced click listeners that call
 * login, forgetPasswd, signup, googleLogin and facebookLogin. The one-argument constructor binds
 * against the window's decor view. The two-argument form resolves each id under the given root and
 * fails if a view is missing or has the wrong type. unbind nulls the target's fields, detaches
 * every listener and clears the stored views; calling it a second time throws.
 */
package com.obtafen.actioncamera.ui.acount.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;
import com.caro.textfieldbox.ExtendedEditText;
import com.caro.textfieldbox.TextFieldBoxes;
import com.talbelia.apemancore.widget.TitleBarView;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * These five clickable views are held here so that unbind can remove their listeners, since only
   * bt_login is also stored on the activity.
   */
  private View btLoginView;

  private View forgetPasswdView;

  private View signupView;

  private View googleLoginView;

  private View facebookLoginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    target.text_email_box = Utils.findRequiredViewAsType(source, R.id.text_email_box, "field 'text_email_box'", TextFieldBoxes.class);
    target.text_passwd_box = Utils.findRequiredViewAsType(source, R.id.text_passwd_box, "field 'text_passwd_box'", TextFieldBoxes.class);
    target.et_account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'et_account'", ExtendedEditText.class);
    target.et_passwd = Utils.findRequiredViewAsType(source, R.id.et_passwd, "field 'et_passwd'", ExtendedEditText.class);
    // One lookup serves both the bt_login field and its click handler. The debouncing listener
    // drops rapid repeat taps before they reach login.
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'bt_login' and method 'login'");
    target.bt_login = Utils.castView(view, R.id.bt_login, "field 'bt_login'", AppCompatButton.class);
    btLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    // The forget-password, sign-up, Google and Facebook views only get listeners; they are not
    // assigned to any field on the activity.
    view = Utils.findRequiredView(source, R.id.tv_forget_passwd, "method 'forgetPasswd'");
    forgetPasswdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPasswd();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_singup, "method 'signup'");
    signupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signup();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_google_login, "method 'googleLogin'");
    googleLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.googleLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_fb_login, "method 'facebookLogin'");
    facebookLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.facebookLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Nulling target first makes any later unbind call fail here instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.text_email_box = null;
    target.text_passwd_box = null;
    target.et_account = null;
    target.et_passwd = null;
    target.bt_login = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    btLoginView.setOnClickListener(null);
    btLoginView = null;
    forgetPasswdView.setOnClickListener(null);
    forgetPasswdView = null;
    signupView.setOnClickListener(null);
    signupView = null;
    googleLoginView.setOnClickListener(null);
    googleLoginView = null;
    facebookLoginView.setOnClickListener(null);
    facebookLoginView = null;
  }
}
