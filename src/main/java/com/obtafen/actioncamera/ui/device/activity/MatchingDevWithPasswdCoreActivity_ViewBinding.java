/*
 * Binds the password screen's views by id into its fields and routes clicks on the connect button
 * to connectDevice. The constructor must run after the layout is set, since every lookup is
 * required; unbind reverses the wiring and can run only once.
 */
package com.obtafen.actioncamera.ui.device.activity;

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

public class MatchingDevWithPasswdCoreActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; cleared in unbind to mark the bindings as released.
   */
  private MatchingDevWithPasswdCoreActivity target;

  /**
   * Connect button kept so unbind can remove its click listener.
   */
  private View btConnectView;

  @UiThread
  public MatchingDevWithPasswdCoreActivity_ViewBinding(MatchingDevWithPasswdCoreActivity target) {
    // Uses the window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MatchingDevWithPasswdCoreActivity_ViewBinding(final MatchingDevWithPasswdCoreActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout or the view has another
    // type.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    target.text_passwd_box = Utils.findRequiredViewAsType(source, R.id.text_passwd_box, "field 'text_passwd_box'", TextFieldBoxes.class);
    target.et_passwd = Utils.findRequiredViewAsType(source, R.id.et_passwd, "field 'et_passwd'", ExtendedEditText.class);
    // One lookup serves both the bt_connect field and the connectDevice click handler.
    view = Utils.findRequiredView(source, R.id.bt_connect, "field 'bt_connect' and method 'connectDevice'");
    target.bt_connect = Utils.castView(view, R.id.bt_connect, "field 'bt_connect'", AppCompatButton.class);
    btConnectView = view;
    // The debouncing listener drops repeat taps that arrive before the first is handled, so rapid
    // taps start at most one connect attempt.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectDevice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchingDevWithPasswdCoreActivity target = this.target;
    // A second call to unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.text_passwd_box = null;
    target.et_passwd = null;
    target.bt_connect = null;

    // Removing the listener drops its captured reference to the activity along with the view.
    btConnectView.setOnClickListener(null);
    btConnectView = null;
  }
}
