/*
 * Binds the expand_item view inside each FAQ list row to DeviceViewHolder's field, and throws if
 * the row layout lacks that view. unbind clears the field and the stored holder, and throws if
 * called twice.
 */
package com.obtafen.actioncamera.ui.user.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.widget.ExpandItem;

public class FAQListAdapter$DeviceViewHolder_ViewBinding implements Unbinder {
  private FAQListAdapter.DeviceViewHolder target;

  @UiThread
  public FAQListAdapter$DeviceViewHolder_ViewBinding(FAQListAdapter.DeviceViewHolder target,
      View source) {
    this.target = target;

    target.expand_item = Utils.findRequiredViewAsType(source, R.id.expand_item, "field 'expand_item'", ExpandItem.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FAQListAdapter.DeviceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expand_item = null;
  }
}
