/*
 * Looks up the title bar and the video player under a root view and stores them in the fields of a
 * RotateInFullscreenCoreActivity, and clears those fields again on unbind. The one-argument
 * constructor uses the window's decor view as that root, so the activity's content must already be
 * set when it runs.
 */
package com.obtafen.actioncamera.ui.mypreview;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.widget.videoView.RotateVideoViewCacheVideoView;
import com.talbelia.apemancore.widget.TitleBarView;

public class RotateInFullscreenCoreActivity_ViewBinding implements Unbinder {
  private RotateInFullscreenCoreActivity target;

  @UiThread
  public RotateInFullscreenCoreActivity_ViewBinding(RotateInFullscreenCoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RotateInFullscreenCoreActivity_ViewBinding(RotateInFullscreenCoreActivity target,
      View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    // A missing id, or a view that is not a RotateVideoViewCacheVideoView, makes ButterKnife
    // throw, and the quoted field name appears in that error.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.player, "field 'mVideoView'", RotateVideoViewCacheVideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RotateInFullscreenCoreActivity target = this.target;
    // The target is set to null before the fields are cleared, so a second unbind call throws here
    // and cannot unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.mVideoView = null;
  }
}
