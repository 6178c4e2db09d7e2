/*
 * Shows a warranty information screen whose only action is a button that opens the warranty
 * application form. The base activity supplies layout inflation, theming and lifecycle hooks:
 * beforeSetContent runs before the layout is set, initView finds the views and wires the title bar
 * and button, and renderTheme fills the tip text with the theme's support email. The network,
 * event and right-icon callbacks are left empty.
 */
package com.obtafen.actioncamera.ui.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.utils.BarModeColorUtils;

public class AddWarrantyActivity extends BaseCoreActivity implements TitleBarView.TitleBarEventsListenter {
    ConstraintLayout rootView;
    TitleBarView titlebar;
    TextView tv_tips;
    TextView welcome;
    ImageView guarantee;
    TextView brandname;
    TextView click_tip;
    TextView extend;
    AppCompatButton getExtent;

    /**
     * Launches with a plain intent and no extras, using the caller's context both to build and to
     * start it.
     */
    public static void startAddWarrantyActivity(Context context) {
        Intent intent = new Intent(context, AddWarrantyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        // On API 19 and above the decor view is laid out as if fullscreen, so content extends
        // under the status bar; the stable flag keeps the layout from shifting when the system
        // bars change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_add_warranty;
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        rootView = findViewById(R.id.rootView);
        titlebar = findViewById(R.id.titlebar);
        tv_tips = findViewById(R.id.tv_tips);
        welcome = findViewById(R.id.welcome);
        brandname = findViewById(R.id.brandname);
        click_tip = findViewById(R.id.click_tip);
        guarantee = findViewById(R.id.guarantee);
        extend = findViewById(R.id.extend);
        getExtent = findViewById(R.id.get_extend);
        // The title bar reports back and right-icon taps to this activity, and only back does
        // anything.
        titlebar.setTitleBarEventsListenter(this);
        getExtent.setOnClickListener(view -> {
            ApplyWarrantyActivity.startApplyWarrantyActivity(context);
        });
    }

    @Override
    protected void renderTheme() {
        // The localized tip is a format string whose placeholder receives the support email from
        // the current theme.
        tv_tips.setText(String.format(LanguageHelper.getString(R.string.warranty_email_tips), themeFactory.getSupportEmail()));
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);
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
    public void backEvent() {
        finish();
    }

    @Override
    public void rightIconEvent() {

    }

    @Override
    public Object initPresenter() {
        return null;
    }
}
