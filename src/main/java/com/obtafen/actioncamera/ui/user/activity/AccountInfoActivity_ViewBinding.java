/*
 * Finds AccountInfoActivity's title bar and four SuperTextView rows under a root view and stores
 * them in the activity's fields. It attaches debounced click listeners that call settingAvatar,
 * settingNikename, myAccount, changePasswd and logout. The logout button has no field, so only its
 * listener is kept. Each clicked view is held separately, so unbind can still remove the listeners
 * after it has nulled the activity's fields.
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

public class AccountInfoActivity_ViewBinding implements Unbinder {
  private AccountInfoActivity target;

  /**
   * These references exist only for unbind. It needs them because the activity fields are null by
   * then, and bt_logout has no field at all.
   */
  private View stAvatarView;
  private View stNikenameView;
  private View stAccountView;
  private View stPasswdView;
  private View btLogoutView;

  @UiThread
  public AccountInfoActivity_ViewBinding(AccountInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountInfoActivity_ViewBinding(final AccountInfoActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    // Each row is both a field and a click target, so it is found once and then cast. The quoted
    // description appears in the error if the id is missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.st_avatar, "field 'st_avatar' and method 'settingAvatar'");
    target.st_avatar = Utils.castView(view, R.id.st_avatar, "field 'st_avatar'", SuperTextView.class);
    stAvatarView = view;
    // For Google and Facebook accounts, the activity adds a touch listener that consumes every
    // touch, so this click listener and the nickname one never fire for those accounts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.st_nikename, "field 'st_nikename' and method 'settingNikename'");
    target.st_nikename = Utils.castView(view, R.id.st_nikename, "field 'st_nikename'", SuperTextView.class);
    stNikenameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingNikename();
      }
    });
    view = Utils.findRequiredView(source, R.id.st_account, "field 'st_account' and method 'myAccount'");
    target.st_account = Utils.castView(view, R.id.st_account, "field 'st_account'", SuperTextView.class);
    stAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.st_passwd, "field 'st_passwd' and method 'changePasswd'");
    target.st_passwd = Utils.castView(view, R.id.st_passwd, "field 'st_passwd'", SuperTextView.class);
    stPasswdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePasswd();
      }
    });
    // Only the click is bound for the logout button, and the activity never holds a reference to
    // it.
    view = Utils.findRequiredView(source, R.id.bt_logout, "method 'logout'");
    btLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountInfoActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.st_avatar = null;
    target.st_nikename = null;
    target.st_account = null;
    target.st_passwd = null;

    // The listeners are detached through the saved views, so the views no longer call into the
    // unbound activity.
    stAvatarView.setOnClickListener(null);
    stAvatarView = null;
    stNikenameView.setOnClickListener(null);
    stNikenameView = null;
    stAccountView.setOnClickListener(null);
    stAccountView = null;
    stPasswdView.setOnClickListener(null);
    stPasswdView = null;
    btLogoutView.setOnClickListener(null);
    btLogoutView = null;
  }
}
