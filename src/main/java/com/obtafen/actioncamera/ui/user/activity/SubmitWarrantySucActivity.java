/*
 * Thank-you screen shown after a warranty submission. renderTheme writes a thank-you message that
 * carries the theme's brand name. The button ends the whole warranty flow by finishing the add,
 * apply and success activities in one call through ActivityManageHelper.
 */
package com.obtafen.actioncamera.ui.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.talbelia.fastdev.helper.ActivityManageHelper;
import com.talbelia.fastdev.utils.BarModeColorUtils;

public class SubmitWarrantySucActivity  extends BaseCoreActivity{

    /**
     * Found in initView and filled in renderTheme with the brand-named thank-you text.
     */
    TextView thanksTv ;

    public static void startSubmitWarrantySuccessActivity(Context context){
        Intent intent =new Intent(context,SubmitWarrantySucActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Lets the layout draw under the status bar while keeping insets stable.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        setTransparentForWindow(this);

    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_add_warranty_success;
    }

    @Override
    protected void renderTheme() {
        // thank_you_choose_obtafen is a format string, and its placeholder receives the brand name.
        thanksTv.setText(String.format(LanguageHelper.getString(R.string.thank_you_choose_obtafen),themeFactory.getBrandName()));
        // The status bar text is set dark or light from the theme.
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);
    }

    @Override
    public Object initPresenter() {
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Swipe-back is turned off, so the button is the way this screen closes the warranty flow.
        setSwipeBackEnable(false);
        thanksTv = findViewById(R.id.thanks);
        View doThanks= findViewById(R.id.do_thanks);
        // close the whole warranty flow
        doThanks.setOnClickListener((v)->{
            // Finishing all three classes at once removes the earlier warranty form screens as
            // well, so back navigation does not return into the finished flow.
            ActivityManageHelper.getInstance().finshActivities(AddWarrantyActivity.class, ApplyWarrantyActivity.class, SubmitWarrantySucActivity.class);

        });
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

}
