/*
 * Binds the search screen's views by id into its fields and routes clicks on the search again link
 * to searchAgain. The constructor must run after the layout is set, because each lookup is
 * required and fails when a view is missing; unbind clears each field and the listener, and it may
 * run only once.
 */
package com.obtafen.actioncamera.ui.device.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;
import com.talbelia.apemancore.widget.TitleBarView;

public class SeachDeviceCoreActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null in unbind to mark the bindings as released.
   */
  private SeachDeviceCoreActivity target;

  /**
   * Search again link kept so unbind can detach its click listener.
   */
  private View searchAgainView;

  @UiThread
  public SeachDeviceCoreActivity_ViewBinding(SeachDeviceCoreActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeachDeviceCoreActivity_ViewBinding(final SeachDeviceCoreActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout or the view has another
    // type.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.ll_notfound_statu = Utils.findRequiredViewAsType(source, R.id.ll_notfound_statu, "field 'll_notfound_statu'", LinearLayout.class);
    target.ll_search_statu = Utils.findRequiredViewAsType(source, R.id.ll_search_statu, "field 'll_search_statu'", LinearLayout.class);
    // The id cp_loading is stored in the field spelled cp_laoding; both spellings must be kept in
    // step.
    target.cp_laoding = Utils.findRequiredViewAsType(source, R.id.cp_loading, "field 'cp_laoding'", ImageView.class);
    // One lookup serves both the tv_search_again field and the searchAgain click handler.
    view = Utils.findRequiredView(source, R.id.tv_search_again, "field 'tv_search_again' and method 'searchAgain'");
    target.tv_search_again = Utils.castView(view, R.id.tv_search_again, "field 'tv_search_again'", TextView.class);
    searchAgainView = view;
    // The debouncing listener drops repeat taps that arrive before the first is handled;
    // searchAgain also disables the link itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchAgain();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SeachDeviceCoreActivity target = this.target;
    // Calling unbind a second time throws, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.rv = null;
    target.ll_notfound_statu = null;
    target.ll_search_statu = null;
    target.cp_laoding = null;
    target.tv_search_again = null;

    // Removing the listener frees its captured reference to the activity along with the view.
    searchAgainView.setOnClickListener(null);
    searchAgainView = null;
  }
}
