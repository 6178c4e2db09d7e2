/*
 * Binds the fragment's two clickable views to its click methods: the help text calls enterHelp and
 * the camera frame calls enterCamera. The views are kept in fields so that unbind can detach their
 * listeners and drop the references.
 */
package com.obtafen.actioncamera.ui.device.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;

public class DeviceFragment_ViewBinding implements Unbinder {
  private DeviceFragment target;

  /**
   * Holds the bound views so that unbind can clear their listeners; the field names are generated
   * from resource ids.
   */
  private View view2131296913;

  private View view2131296470;

  @UiThread
  public DeviceFragment_ViewBinding(final DeviceFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'enterHelp'");
    view2131296913 = view;
    // Uses ButterKnife's debounced click listener, so rapid repeated taps do not run the action
    // more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_enter_camera, "method 'enterCamera'");
    view2131296470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterCamera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the "still bound" flag, so a second call to unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296913.setOnClickListener(null);
    view2131296913 = null;
    view2131296470.setOnClickListener(null);
    view2131296470 = null;
  }
}
