package com.obtafen.actioncamera.ui.guide;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.obtafen.actioncamera.CameraApplication;
import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.main.MainActivity;
import com.obtafen.coreManager.base.BaseCoreActivity;

/**
 * Program A's launcher. On the first run it shows the guide (CustomTutorialSupportFragment: its
 * pages, the start progress, then Register / Login; LoginActivity and CompleteRegistActivity close
 * it and open MainActivity); on later runs it goes straight to MainActivity.
 */
public class GuideActivity extends BaseCoreActivity<Object, Object>
        implements CustomTutorialSupportFragment.OnCalBackPagerBgColor {

    @Override
    public Object initPresenter() {
        return null;
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_guide;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        swipeBack(false);
        if (!CameraApplication.getInstance().isFistRuning()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.guide_container, new CustomTutorialSupportFragment())
                    .commit();
        }
    }

    @Override
    public void render() {
    }

    @Override
    public void onBackBgColor(int color) {
        findViewById(R.id.guide_container).setBackgroundColor(color);
    }

    @Override
    public void recvRxEvents(Object event) {
    }

    @Override
    public void netReConnected(int netType, String msg) {
    }

    @Override
    public void netDisConnected() {
    }
}
