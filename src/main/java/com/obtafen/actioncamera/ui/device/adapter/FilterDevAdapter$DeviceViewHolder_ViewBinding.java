/*
 * Binds the five views of a FilterDevAdapter row holder to that holder's fields by view ID, and
 * clears those fields again on unbind. The constructor looks up every view at once and fails if
 * any one is missing or has the wrong type. unbind works once per binding and throws if it is
 * called again.
 */
package com.obtafen.actioncamera.ui.device.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;

public class FilterDevAdapter$DeviceViewHolder_ViewBinding implements Unbinder {
  private FilterDevAdapter.DeviceViewHolder target;

  @UiThread
  public FilterDevAdapter$DeviceViewHolder_ViewBinding(FilterDevAdapter.DeviceViewHolder target, View source) {
    this.target = target;

    // findRequiredView throws if the ID is absent from source, and the quoted field name goes into
    // the error message.
    target.top_line = Utils.findRequiredView(source, R.id.top_line, "field 'top_line'");
    target.bottom_line = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottom_line'");
    // The AsType variant also checks that the view is the given class before assigning it.
    target.tv_dev_name = Utils.findRequiredViewAsType(source, R.id.tv_dev_name, "field 'tv_dev_name'", TextView.class);
    target.tv_connect = Utils.findRequiredViewAsType(source, R.id.tv_connect, "field 'tv_connect'", TextView.class);
    target.fl_item = Utils.findRequiredViewAsType(source, R.id.fl_item, "field 'fl_item'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterDevAdapter.DeviceViewHolder target = this.target;
    // The target is nulled below, so a second unbind call ends up here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top_line = null;
    target.bottom_line = null;
    target.tv_dev_name = null;
    target.tv_connect = null;
    target.fl_item = null;
  }
}
