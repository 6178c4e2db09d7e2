/*
 * Connects SettingsActivity's annotated fields and click methods to the views of its layout. The
 * constructor looks up the title bar and the five settings rows, casting each into its target
 * field. It wires clicks on the cache row to cleanCache and on the update row to checkupAppUpdate.
 * unbind can run only once: it clears the fields and both click listeners.
 */
package com.obtafen.actioncamera.ui.user.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperTextView;
import com.obtafen.actioncamera.R;
import com.talbelia.apemancore.widget.TitleBarView;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * Both clickable rows are kept here so that unbind can remove their listeners.
   */
  private View view2131296766;

  private View view2131296765;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // The activity form uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    // Each lookup fails with its description if the id is absent or the view is not a
    // SuperTextView.
    target.st_open_notify_push = Utils.findRequiredViewAsType(source, R.id.st_open_notify_push, "field 'st_open_notify_push'", SuperTextView.class);
    target.st_auto_connect_camera = Utils.findRequiredViewAsType(source, R.id.st_auto_connect_camera, "field 'st_auto_connect_camera'", SuperTextView.class);
    target.st_user_experience_plan = Utils.findRequiredViewAsType(source, R.id.st_user_experience_plan, "field 'st_user_experience_plan'", SuperTextView.class);
    view = Utils.findRequiredView(source, R.id.st_clean_cache, "field 'st_clean_cache' and method 'cleanCache'");
    target.st_clean_cache = Utils.castView(view, R.id.st_clean_cache, "field 'st_clean_cache'", SuperTextView.class);
    view2131296766 = view;
    // Debouncing drops rapid repeat taps, so one burst of taps clears the cache once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cleanCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.st_check_update_app, "field 'st_check_update_app' and method 'checkupAppUpdate'");
    target.st_check_update_app = Utils.castView(view, R.id.st_check_update_app, "field 'st_check_update_app'", SuperTextView.class);
    view2131296765 = view;
    // A click here runs checkupAppUpdate, which has an empty body.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkupAppUpdate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // The first unbind nulls target; any later call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.st_open_notify_push = null;
    target.st_auto_connect_camera = null;
    target.st_user_experience_plan = null;
    target.st_clean_cache = null;
    target.st_check_update_app = null;

    // Removing the listeners drops their references to the activity.
    view2131296766.setOnClickListener(null);
    view2131296766 = null;
    view2131296765.setOnClickListener(null);
    view2131296765 = null;
  }
}
