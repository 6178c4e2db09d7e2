/*
 * Connects the three views of a LocalAlbumAllFragmentCore layout to its fields. The constructor
 * looks up multiStateView, swipe_refresh_layout and rv in the source view and casts each one to
 * its field's type. unbind clears those fields and drops the target.
 */
package com.obtafen.actioncamera.ui.localAlbum.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;
import com.talbelia.fastdev.widget.multview.BaseMultiStateView;
import com.talbelia.fastdev.widget.refresh.BaseSwipeRefreshLayout;
import com.talbelia.fastdev.widget.rv.BaseRecyclereView;

public class LocalAlbumAllFragmentCore_ViewBinding implements Unbinder {
  private LocalAlbumAllFragmentCore target;

  @UiThread
  public LocalAlbumAllFragmentCore_ViewBinding(LocalAlbumAllFragmentCore target, View source) {
    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multiStateView, "field 'multiStateView'", BaseMultiStateView.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", BaseSwipeRefreshLayout.class);
    target.recyclereView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclereView'", BaseRecyclereView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalAlbumAllFragmentCore target = this.target;
    // Clearing target below makes a second unbind fail here rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.swipe_refresh_layout = null;
    target.recyclereView = null;
  }
}
