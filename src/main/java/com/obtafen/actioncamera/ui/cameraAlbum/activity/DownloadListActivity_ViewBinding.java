/*
 * ButterKnife view binding for DownloadListActivity: the constructor looks up each required view
 * by ID under the given root, the window's decor view by default, and assigns it to the activity's
 * fields. A missing view or one of the wrong type makes findRequiredViewAsType throw. unbind
 * clears those fields and the target, and a second call throws IllegalStateException.
 */
package com.obtafen.actioncamera.ui.cameraAlbum.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtafen.actioncamera.R;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.widget.multview.BaseMultiStateView;
import com.talbelia.fastdev.widget.refresh.BaseSwipeRefreshLayout;
import com.talbelia.fastdev.widget.rv.BaseRecyclereView;

/**
 * @Package: com.obtafen.actioncamera.ui.cameraAlbum.activity
 * @Description: com.obtafen.actioncamera.ui.cameraAlbum.activity.DownloadListActivity的视图
 */

public class DownloadListActivity_ViewBinding implements Unbinder {
    private DownloadListActivity target;

    @UiThread
    public DownloadListActivity_ViewBinding(DownloadListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DownloadListActivity_ViewBinding(DownloadListActivity target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
        target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multiStateView, "field 'multiStateView'", BaseMultiStateView.class);
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", BaseSwipeRefreshLayout.class);
        target.recyclereView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclereView'", BaseRecyclereView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        DownloadListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.titlebar = null;
        target.multiStateView = null;
        target.swipe_refresh_layout = null;
        target.recyclereView = null;

    }
}
