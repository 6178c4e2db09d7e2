/*
 * Debug screen that inflates debug_input_acticity through getLayoutId, makes the status bar
 * transparent in initView, and closes when its title bar reports a back event. The network, event,
 * render and theme hooks have empty bodies.
 */
package com.quatetia.actioncamera;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.obtafen.coreManager.base.BaseCoreActivity;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.helper.StatusBarHelper;

public class DebugInputButtonCoreActivity extends BaseCoreActivity implements TitleBarView.TitleBarEventsListenter {

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.debug_input_acticity;
    }

    @Override
    public Object initPresenter() {
        // No presenter is used by this screen, so null is returned.
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        //修改状态栏颜色
        StatusBarHelper.setTransparent(activity);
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

    @Override
    protected void renderTheme() {

    }

    @Override
    public void backEvent() {
        // The back icon closes the activity, while the right icon has no action.
        finish();
    }

    @Override
    public void rightIconEvent() {

    }
}
