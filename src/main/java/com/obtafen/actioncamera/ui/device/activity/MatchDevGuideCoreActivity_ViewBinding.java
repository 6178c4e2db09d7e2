/*
 * Binds MatchDevGuideCoreActivity's title bar field and sends clicks on the manual-connect button
 * and the auto-connect text to manualconnect and intoAutoConnect. Both clickable views are kept so
 * that unbind can detach their listeners after nulling the title bar field.
 */
package com.obtafen.actioncamera.ui.device.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;
import com.talbelia.apemancore.widget.TitleBarView;

public class MatchDevGuideCoreActivity_ViewBinding implements Unbinder {
  private MatchDevGuideCoreActivity target;

  private View manualConnectView;

  private View autoConnectView;

  @UiThread
  public MatchDevGuideCoreActivity_ViewBinding(MatchDevGuideCoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MatchDevGuideCoreActivity_ViewBinding(final MatchDevGuideCoreActivity target,
      View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    // These two views have no field on the activity; the kept references exist only so their
    // listeners can be removed later.
    View view = Utils.findRequiredView(source, R.id.abtn_manualconnect_camera, "method 'manualconnect'");
    manualConnectView = view;
    // Debounced, so a rapid double tap does not open the Wi-Fi settings twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manualconnect();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_auto_connect, "method 'intoAutoConnect'");
    autoConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.intoAutoConnect();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchDevGuideCoreActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;

    // Detaching drops the anonymous listeners, which hold the activity.
    manualConnectView.setOnClickListener(null);
    manualConnectView = null;
    autoConnectView.setOnClickListener(null);
    autoConnectView = null;
  }
}
