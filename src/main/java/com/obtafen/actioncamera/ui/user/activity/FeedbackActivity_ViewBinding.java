/*
 * Binds the activity's views by id to its fields and routes clicks on the submit button to
 * commitFeedback. The constructor looks up every view once from a source view, and unbind clears
 * those fields and the click listener so that the activity is no longer held through them. unbind
 * may be called only once per binding.
 */
package com.obtafen.actioncamera.ui.user.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;
import com.caro.textfieldbox.ExtendedEditText;
import com.caro.textfieldbox.TextFieldBoxes;
import com.talbelia.apemancore.widget.TitleBarView;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View btNextView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // With no source given, views are looked up from the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    // findRequiredView throws if the id is missing from the layout, and the message names both the
    // field and the method that depend on it.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'commitFeedback'");
    target.bt_next = Utils.castView(view, R.id.bt_next, "field 'bt_next'", AppCompatButton.class);
    // Kept so that unbind can remove the click listener again.
    btNextView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, which stops
    // one tap from starting two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commitFeedback();
      }
    });
    target.et_edit = Utils.findRequiredViewAsType(source, R.id.et_edit, "field 'et_edit'", EditText.class);
    target.cb_agree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cb_agree'", CheckBox.class);
    target.text_contact_box = Utils.findRequiredViewAsType(source, R.id.text_contact_box, "field 'text_contact_box'", TextFieldBoxes.class);
    target.ex_extend = Utils.findRequiredViewAsType(source, R.id.ex_extend, "field 'ex_extend'", ExtendedEditText.class);
    target.text_product = Utils.findRequiredViewAsType(source, R.id.text_product, "field 'text_product'", TextFieldBoxes.class);
    target.et_product = Utils.findRequiredViewAsType(source, R.id.et_product, "field 'et_product'", ExtendedEditText.class);
    target.text_feedtype = Utils.findRequiredViewAsType(source, R.id.text_feedtype, "field 'text_feedtype'", TextFieldBoxes.class);
    target.et_feedtype = Utils.findRequiredViewAsType(source, R.id.et_feedtype, "field 'et_feedtype'", ExtendedEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A null target means unbind was already called, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.bt_next = null;
    target.et_edit = null;
    target.cb_agree = null;
    target.text_contact_box = null;
    target.ex_extend = null;
    target.text_product = null;
    target.et_product = null;
    target.text_feedtype = null;
    target.et_feedtype = null;

    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
