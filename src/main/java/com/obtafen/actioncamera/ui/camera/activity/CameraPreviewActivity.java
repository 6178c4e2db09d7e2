/*
 * Hosts one camera preview fragment in a full-screen, transparent window and hands back presses to
 * it. On start, initView either takes over the preview fragment the fragment manager already put
 * back in the container or adds a new one, and pushes it onto a fragment stack. Rendering pauses
 * all download tasks. The network and event hooks do nothing.
 */
package com.obtafen.actioncamera.ui.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.camera.fragment.CameraPreviewFragment;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManager;
import com.talbelia.fastdev.utils.BarModeColorUtils;

import java.util.Stack;

public class CameraPreviewActivity extends BaseCoreActivity {

    private FragmentManager manager;
    private FragmentTransaction transaction;
    private CameraPreviewFragment cameraPreviewFragment;
    private Stack<Fragment> fragmentStack = new Stack<>();

    public CameraPreviewActivity() {
    }


    /**
     * Starts the activity from any context without extras.
     */
    public static void startCameraPreviewActivity(Context packageContext) {
        Intent intent = new Intent(packageContext, CameraPreviewActivity.class);
        packageContext.startActivity(intent);
    }


    @Override
    public void beforeSetContent() {
        super.beforeSetContent();
        // The layout flags let content draw behind the status bar while insets stay stable; the
        // platform only offers them from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().
                    setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    );
        }
        setTransparentForWindow(this);
    }


    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        // This layout supplies the R.id.container view that the preview fragment is placed into.
        return R.layout.container;
    }


    @Override
    protected void renderTheme() {
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);
    }


    @Override
    public Object initPresenter() {
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        manager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager may already have re-added the
        // preview fragment. Checking first keeps a second preview from being stacked on top.
        Fragment restored = manager.findFragmentById(R.id.container);
        if (restored instanceof CameraPreviewFragment) {
            // Reuse the fragment the fragment manager restored instead of adding another.
            cameraPreviewFragment = (CameraPreviewFragment) restored;
            fragmentStack.push(cameraPreviewFragment);
            return;
        }
        // Fresh start: a new fragment is added to the container in its own transaction.
        cameraPreviewFragment = CameraPreviewFragment.newInstance();
        fragmentStack.push(cameraPreviewFragment);

        transaction = manager.beginTransaction();
        transaction.add(R.id.container, cameraPreviewFragment);
        transaction.commit();

    }

    private void removeFragment() {
        if (!fragmentStack.empty()) {
            transaction.remove(fragmentStack.pop());
            transaction.commit();
        }
    }



    @Override
    public void render() {
        // Pauses every task in the shared download manager whenever this screen renders.
        DownloadTasksManager.getInstance().pauseAllTask();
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



    @Override
    protected void onSwitchBackPressed() {
        // The fragment decides what back does. This relies on initView having already set
        // cameraPreviewFragment.
        cameraPreviewFragment.onSwitchBackPressed();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
