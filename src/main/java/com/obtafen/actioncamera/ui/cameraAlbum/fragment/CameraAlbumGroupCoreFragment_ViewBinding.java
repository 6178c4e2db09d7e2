/*
 * Finds three views in the fragment's inflated layout, stores them in its fields, and sets those
 * fields back to null on unbind. The constructor must run against the fragment's root view before
 * the fields are read. The held target lets unbind run only once.
 */
package com.obtafen.actioncamera.ui.cameraAlbum.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.widget.GalleryEditMenu;
import com.talbelia.fastdev.widget.ProhibitScrollableViewPager;

/**
 * The ButterKnife binding of CameraAlbumGroupCoreFragment's @BindView fields (what butterknife-compiler generates).
 */
public class CameraAlbumGroupCoreFragment_ViewBinding implements Unbinder {
    private CameraAlbumGroupCoreFragment target;

    @UiThread
    public CameraAlbumGroupCoreFragment_ViewBinding(CameraAlbumGroupCoreFragment target, View source) {
        this.target = target;

        target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", CommonTabLayout.class);
        // The pager's id comes from the com.elbelix.obtafen R class, while the other two views use
        // the actioncamera R class.
        target.tabs_viewpager = Utils.findRequiredViewAsType(source, com.elbelix.obtafen.R.id.viewPager, "field 'tabs_viewpager'", ProhibitScrollableViewPager.class);
        target.album_menu = Utils.findRequiredViewAsType(source, R.id.album_menu, "field 'album_menu'", GalleryEditMenu.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CameraAlbumGroupCoreFragment target = this.target;
        // A second unbind throws instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tablayout = null;
        target.tabs_viewpager = null;
        target.album_menu = null;
    }
}
