/*
 * Binds ConnectHelpActivity's title bar, list, indicator text and continue button to its fields,
 * and sends clicks on the button to continue_help. The one-argument constructor searches the
 * activity window's decor view. unbind clears the fields and detaches the click listener.
 */
package com.obtafen.actioncamera.ui.device.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;
import com.talbelia.apemancore.widget.TitleBarView;

public class ConnectHelpActivity_ViewBinding implements Unbinder {
  private ConnectHelpActivity target;

  private View btContinueView;

  @UiThread
  public ConnectHelpActivity_ViewBinding(ConnectHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectHelpActivity_ViewBinding(final ConnectHelpActivity target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.tv_indicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'tv_indicator'", TextView.class);
    // The button is looked up once as a plain View, which is kept for unbind and cast separately
    // for the field, so one lookup serves both the field and the click handler.
    View view = Utils.findRequiredView(source, R.id.bt_continue, "field 'bt_continue' and method 'continue_help'");
    target.bt_continue = Utils.castView(view, R.id.bt_continue, "field 'bt_continue'", AppCompatButton.class);
    btContinueView = view;
    // The debouncing listener ignores further taps until the main thread has run again, so a quick
    // double tap does not advance two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continue_help();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectHelpActivity target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.rv = null;
    target.tv_indicator = null;
    target.bt_continue = null;

    // Removing the listener drops the anonymous handler, which holds a reference to the activity.
    btContinueView.setOnClickListener(null);
    btContinueView = null;
  }
}
