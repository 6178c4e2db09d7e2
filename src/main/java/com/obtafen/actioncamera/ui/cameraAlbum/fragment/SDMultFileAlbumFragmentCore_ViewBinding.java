/*
 * Wires the album fragment's three views into its fields and clears them again. The constructor
 * looks each one up by id inside the given root view, casts it to its widget type and stores it on
 * the fragment, and unbind nulls the same fields.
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

public class SDMultFileAlbumFragmentCore_ViewBinding implements Unbinder {
  private SDMultFileAlbumFragmentCore target;

  @UiThread
  public SDMultFileAlbumFragmentCore_ViewBinding(SDMultFileAlbumFragmentCore target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from source or the view has another type, so
    // the fragment's layout must contain all three.
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multiStateView, "field 'multiStateView'", BaseMultiStateView.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", BaseSwipeRefreshLayout.class);
    target.recyclereView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclereView'", BaseRecyclereView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SDMultFileAlbumFragmentCore target = this.target;
    // A second unbind throws because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.swipe_refresh_layout = null;
    target.recyclereView = null;
  }
}
