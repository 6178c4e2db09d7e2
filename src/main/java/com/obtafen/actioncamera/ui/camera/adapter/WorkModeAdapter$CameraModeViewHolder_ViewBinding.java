/*
 * Fills a work-mode row holder's single vertical label field by id, and sets it back to null on
 * unbind.
 */
package com.obtafen.actioncamera.ui.camera.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;
import com.talbelia.apemancore.widget.VerticalTextView;

public class WorkModeAdapter$CameraModeViewHolder_ViewBinding implements Unbinder {
  private WorkModeAdapter.CameraModeViewHolder target;

  @UiThread
  public WorkModeAdapter$CameraModeViewHolder_ViewBinding(
      WorkModeAdapter.CameraModeViewHolder target, View source) {
    this.target = target;

    target.tv_mode_name = Utils.findRequiredViewAsType(source, R.id.tv_mode_name, "field 'tv_mode_name'", VerticalTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkModeAdapter.CameraModeViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_mode_name = null;
  }
}
