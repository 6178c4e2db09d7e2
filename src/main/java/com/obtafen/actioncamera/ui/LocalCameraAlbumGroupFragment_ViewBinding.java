/*
 * Connects the fragment's titlebar and viewpager fields to views in the inflated layout, and
 * throws if either id is missing or of the wrong type. unbind nulls both fields and may be called
 * only once. bottom_tempView is not handled here; the fragment looks it up itself.
 */
package com.obtafen.actioncamera.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.widget.ProhibitScrollableViewPager;

public class LocalCameraAlbumGroupFragment_ViewBinding implements Unbinder {
    private LocalCameraAlbumGroupFragment target;

    @UiThread
    public LocalCameraAlbumGroupFragment_ViewBinding(LocalCameraAlbumGroupFragment target, View source) {
        this.target = target;

        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
        // The pager id comes from a different R class than the title bar id.
        target.viewpager = Utils.findRequiredViewAsType(source, com.elbelix.obtafen.R.id.viewPager, "field 'viewpager'", ProhibitScrollableViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalCameraAlbumGroupFragment target = this.target;
        // The first unbind clears target, so any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titlebar = null;
        target.viewpager = null;
    }
}
