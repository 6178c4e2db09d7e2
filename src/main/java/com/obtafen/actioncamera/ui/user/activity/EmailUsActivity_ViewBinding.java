/*
 * Ties EmailUsActivity's view fields to its layout and its send button to commitFeedback. The
 * one-argument constructor looks the views up in the activity's window decor view by passing it to
 * the two-argument constructor, which finds each id in source, casts it to the field's type and
 * stores it on the target. The button's view is also kept here, so unbind can remove its click
 * listener after the target's fields are nulled.
 */
package com.obtafen.actioncamera.ui.user.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;
import com.caro.textfieldbox.ExtendedEditText;
import com.caro.textfieldbox.TextFieldBoxes;
import com.talbelia.apemancore.widget.TitleBarView;

/**
 * Binds EmailUsActivity's view fields and wires bt_next to commitFeedback. unbind clears them.
 */
public class EmailUsActivity_ViewBinding implements Unbinder {
  private EmailUsActivity target;

  /**
   * The button view is held apart from target.bt_next because unbind nulls the target's fields
   * first and still needs the view afterwards to detach its listener.
   */
  private View btNextView;

  @UiThread
  public EmailUsActivity_ViewBinding(EmailUsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmailUsActivity_ViewBinding(final EmailUsActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    target.text_contact_box = Utils.findRequiredViewAsType(source, R.id.text_contact_box, "field 'text_contact_box'", TextFieldBoxes.class);
    // The description names both the field and the handler method, so the error raised for a
    // missing bt_next says which binding needed it.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'commitFeedback'");
    target.bt_next = Utils.castView(view, R.id.bt_next, "field 'bt_next'", AppCompatButton.class);
    btNextView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled, so a quick double tap calls commitFeedback only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commitFeedback();
      }
    });
    target.et_edit = Utils.findRequiredViewAsType(source, R.id.et_edit, "field 'et_edit'", EditText.class);
    target.ex_email = Utils.findRequiredViewAsType(source, R.id.ex_email, "field 'ex_email'", ExtendedEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmailUsActivity target = this.target;
    // A null target marks bindings already cleared, so a second unbind throws instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.text_contact_box = null;
    target.bt_next = null;
    target.et_edit = null;
    target.ex_email = null;

    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
