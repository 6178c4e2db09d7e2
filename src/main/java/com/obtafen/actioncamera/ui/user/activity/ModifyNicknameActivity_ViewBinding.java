/*
 * Connects ModifyNicknameActivity's annotated fields and click method to the views of its layout.
 * The constructor looks up each required view by id and casts it into the target's field, then
 * wires bt_next's click to updateUserInfo. unbind reverses this by clearing the fields and the
 * click listener, and it can run only once.
 */
package com.obtafen.actioncamera.ui.user.activity;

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

public class ModifyNicknameActivity_ViewBinding implements Unbinder {
  private ModifyNicknameActivity target;

  private View view2131296339;

  @UiThread
  public ModifyNicknameActivity_ViewBinding(ModifyNicknameActivity target) {
    // The activity form uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyNicknameActivity_ViewBinding(final ModifyNicknameActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    // findRequiredView fails with the given description if the id is absent, so a layout without
    // bt_next stops binding at this point.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'updateUserInfo'");
    target.bt_next = Utils.castView(view, R.id.bt_next, "field 'bt_next'", AppCompatButton.class);
    // The button is kept here so unbind can remove its listener later.
    view2131296339 = view;
    // The debouncing listener drops rapid repeat taps, which limits duplicate update requests from
    // one burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateUserInfo();
      }
    });
    target.text_contact_box = Utils.findRequiredViewAsType(source, R.id.text_contact_box, "field 'text_contact_box'", TextFieldBoxes.class);
    target.ex_extend = Utils.findRequiredViewAsType(source, R.id.ex_extend, "field 'ex_extend'", ExtendedEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyNicknameActivity target = this.target;
    // Clearing target marks the binding as used; a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.bt_next = null;
    target.text_contact_box = null;
    target.ex_extend = null;

    // Removing the listener drops its reference to the activity.
    view2131296339.setOnClickListener(null);
    view2131296339 = null;
  }
}
