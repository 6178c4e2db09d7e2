package com.obtafen.actioncamera.ui.guide;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.obtafen.actioncamera.CameraApplication;
import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.main.MainActivity;
import com.obtafen.actioncamera.ui.message.MessageListActivity;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.notifycation.NotificationBroadcast;

/**
 * Program A's launcher. On the first run it shows the guide (CustomTutorialSupportFragment: its
 * pages, the start progress, then Register / Login; LoginActivity and CompleteRegistActivity close
 * it and open MainActivity); on later runs it goes straight to MainActivity (with the message list
 * over it when a tapped push notification started the program).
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
            Intent main = new Intent(this, MainActivity.class);
            // a tapped push notification started the program (AppNotificationHelper.messageClick):
            // the message list opens over the main screen
            Bundle launch = getIntent() == null ? null : getIntent().getBundleExtra(NotificationBroadcast.EXTRA_BUNDLE);
            if (launch != null && NotificationBroadcast.LaunchIntent_MessageListActivity_Action
                    .equals(launch.getString(NotificationBroadcast.LaunchAction))) {
                startActivities(new Intent[]{main, new Intent(this, MessageListActivity.class)});
            } else {
                startActivity(main);
            }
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
