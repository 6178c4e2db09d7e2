/*
 * Entry screen of the local album: it hosts a single LocalCameraAlbumGroupFragment in
 * R.id.container and keeps it on a fragment stack. On recreation it reuses the fragment the
 * FragmentManager restored instead of adding a second one. Finishing always returns RESULT_OK to
 * the activity that started it through startCameraSDAlbumActivity.
 */
package com.obtafen.actioncamera.ui.cameraAlbum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.LocalCameraAlbumGroupFragment;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.talbelia.fastdev.utils.BarModeColorUtils;

import java.util.Stack;

/**
 * @Description: 本地相册文件浏览页(入口页)
 */

public class CameraSDAlbumCoreActivity extends BaseCoreActivity {
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private Stack<Fragment> fragmentStack = new Stack<>();
    private LocalCameraAlbumGroupFragment localCameraAlbumGroupFragment;

    /**
     * Opens this screen for a result, so the caller's onActivityResult receives the RESULT_OK set
     * in finish.
     */
    public static void startCameraSDAlbumActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CameraSDAlbumCoreActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void beforeSetContent() {
        // On API 19 and above, lays content out behind the status bar before the window is made
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.container;
    }

    @Override
    protected void renderTheme() {
        BarModeColorUtils.setStatusTextColor(ThemeBuilder.Companion.getInstance().getStatuBarUseDart(), this);
    }

    /**
     * Returns null because this screen has no presenter.
     */
    @Override
    public Object initPresenter() {
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        swipeBack(false);
        manager = getSupportFragmentManager();
        // After a configuration change the FragmentManager has already re-added the fragment, so
        // it is only pushed back onto the stack and no new transaction runs.
        Fragment restored = savedInstanceState == null ? null : manager.findFragmentById(R.id.container);
        if (restored instanceof LocalCameraAlbumGroupFragment) {
            localCameraAlbumGroupFragment = (LocalCameraAlbumGroupFragment) restored;
            fragmentStack.push(localCameraAlbumGroupFragment);
            return;
        }
        localCameraAlbumGroupFragment = LocalCameraAlbumGroupFragment.newInstance(1);
        fragmentStack.push(localCameraAlbumGroupFragment);
        transaction = manager.beginTransaction();
        transaction.add(R.id.container, localCameraAlbumGroupFragment);
        transaction.commit();
    }

    /**
     * Pops the top fragment and removes it through the stored transaction; does nothing when the
     * stack is empty.
     */
    private void removeFragment() {
        if (!fragmentStack.empty()) {
            transaction.remove(fragmentStack.pop());
            transaction.commit();
        }
    }

    @Override
    public void render() {

    }

    @Override
    public void recvRxEvents(Object rxPostEvent) {

    }

    @Override
    public void netReConnected(int connectType, String connectName) {

    }

    @Override
    public void netDisConnected() {

    }

    /**
     * Always sets RESULT_OK with an empty Intent before finishing, whether the user backs out or
     * the screen is closed in code.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();
    }


}
