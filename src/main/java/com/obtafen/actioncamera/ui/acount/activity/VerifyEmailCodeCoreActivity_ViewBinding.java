/*
 * Looks up the title bar, next button, code input, timer, tips and retry views of a
 * VerifyEmailCodeCoreActivity by resource id and stores them in the activity's fields. It also
 * wires the next button to verifyEmailCode and the retry text to retry. The constructor does every
 * lookup at once, so each id must exist under the given root view. unbind clears the same fields
 * and listeners and may run only once per binding.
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
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.apemancore.widget.VerificationCodeEditText;

public class VerifyEmailCodeCoreActivity_ViewBinding implements Unbinder {
  private VerifyEmailCodeCoreActivity target;

  /**
   * Kept only so unbind can detach the click listener, since the activity's own field is cleared
   * separately.
   */
  private View btNextView;

  private View tvRetryView;

  @UiThread
  public VerifyEmailCodeCoreActivity_ViewBinding(VerifyEmailCodeCoreActivity target) {
    // The window's decor view is used as the root, so ids anywhere in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyEmailCodeCoreActivity_ViewBinding(final VerifyEmailCodeCoreActivity target,
      View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    // findRequiredView throws if the id is absent, and the description text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'verifyEmailCode'");
    target.bt_next = Utils.castView(view, R.id.bt_next, "field 'bt_next'", AppCompatButton.class);
    btNextView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a double
    // tap does not send two verifications.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verifyEmailCode();
      }
    });
    target.am_et = Utils.findRequiredViewAsType(source, R.id.am_et, "field 'am_et'", VerificationCodeEditText.class);
    target.tv_timer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tv_timer'", TextView.class);
    target.tv_code_tips = Utils.findRequiredViewAsType(source, R.id.tv_code_tips, "field 'tv_code_tips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'tv_retry' and method 'retry'");
    target.tv_retry = Utils.castView(view, R.id.tv_retry, "field 'tv_retry'", TextView.class);
    tvRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyEmailCodeCoreActivity target = this.target;
    // target is cleared first, so a second unbind fails here instead of touching null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.bt_next = null;
    target.am_et = null;
    target.tv_timer = null;
    target.tv_code_tips = null;
    target.tv_retry = null;

    // Removing the listeners drops the anonymous classes' hold on the activity.
    btNextView.setOnClickListener(null);
    btNextView = null;
    tvRetryView.setOnClickListener(null);
    tvRetryView = null;
  }
}
