/*
 * Links SDAlbumFilterFragment's three @BindView fields to views found by id in the inflated
 * layout, and unbind sets them back to null so the fragment holds no views after teardown.
 */
package com.obtafen.actioncamera.ui.cameraAlbum.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;
import com.talbelia.fastdev.widget.multview.BaseMultiStateView;
import com.talbelia.fastdev.widget.refresh.BaseSwipeRefreshLayout;
import com.talbelia.fastdev.widget.rv.BaseRecyclereView;

public class SDAlbumFilterFragment_ViewBinding implements Unbinder {
  private SDAlbumFilterFragment target;

  @UiThread
  public SDAlbumFilterFragment_ViewBinding(SDAlbumFilterFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has a different type.
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multiStateView, "field 'multiStateView'", BaseMultiStateView.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", BaseSwipeRefreshLayout.class);
    target.recyclereView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclereView'", BaseRecyclereView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SDAlbumFilterFragment target = this.target;
    // A second unbind throws, because target is set to null just below, before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.swipe_refresh_layout = null;
    target.recyclereView = null;
  }
}
