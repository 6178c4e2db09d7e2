/*
 * Fills the four view fields of a device-list row holder by id from its row view, and sets them
 * back to null on unbind.
 */
package com.obtafen.actioncamera.ui.camera.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;

public class SupportDevAdapter$DeviceViewHolder_ViewBinding implements Unbinder {
  private SupportDevAdapter.DeviceViewHolder target;

  @UiThread
  public SupportDevAdapter$DeviceViewHolder_ViewBinding(SupportDevAdapter.DeviceViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.item_parent = Utils.findRequiredViewAsType(source, R.id.item_parent, "field 'item_parent'", FrameLayout.class);
    target.iv_dev = Utils.findRequiredViewAsType(source, R.id.iv_dev, "field 'iv_dev'", ImageView.class);
    target.iv_select = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'iv_select'", ImageView.class);
    target.tv_dev_name = Utils.findRequiredViewAsType(source, R.id.tv_dev_name, "field 'tv_dev_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SupportDevAdapter.DeviceViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing, because the first call cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_parent = null;
    target.iv_dev = null;
    target.iv_select = null;
    target.tv_dev_name = null;
  }
}
