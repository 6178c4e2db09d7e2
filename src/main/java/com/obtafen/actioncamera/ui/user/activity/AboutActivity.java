/*
 * Shows the about screen: the app version, the official website taken from the theme factory, and
 * a legal sentence whose two phrases open the terms of service and the privacy policy in an in-app
 * web view. The screen draws under a transparent status bar, and the text colour of that bar
 * follows the theme flag. Tapping the website text opens it through ACTION_VIEW. Tapping support
 * tries to open an email app and falls back to the website if that throws. The back event from the
 * title bar finishes the screen.
 */
package com.obtafen.actioncamera.ui.user.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.webview.CommWebViewActivity;
import com.talbelia.apemancore.utils.EmailIntents;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.utils.AppInfoUtil;
import com.talbelia.fastdev.utils.BarModeColorUtils;

public class AboutActivity extends BaseCoreActivity implements TitleBarView.TitleBarEventsListenter {
    @BindView(R.id.titlebar)
    TitleBarView titlebar;

    @BindView(R.id.tv_user_polliy)
    TextView tv_user_polliy;

    @BindView(R.id.tv_versionname)
    TextView tv_versionname;

    @BindView(R.id.tv_website)
    TextView tv_website;



    /**
     * Starts the screen with no extras, because it reads everything it shows from the theme
     * factory, the user manager and the app info.
     */
    public static void startAboutActivity(Context packageContext) {
        Intent intent=new Intent(packageContext, AboutActivity.class);
        packageContext.startActivity(intent);


    }
    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        // On API 19 and up, the layout extends under the status bar and keeps its insets stable.
        // Together with setTransparentForWindow, this lets the content show through the bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setTransparentForWindow(this);

    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_about;
    }

    @Override
    public Object initPresenter() {
        return null;
    }

    @Override
    protected void renderTheme() {
        // The same website string is shown here and parsed by visitWebSite, so the label and the
        // link target always match.
        tv_website.setText(themeFactory.getOfficailWebsite());
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titlebar.setTitleBarEventsListenter(this);
        /** 用户协议与隐私的文本处理 */
        setupPrivacyClickableTv();
        // Adds a "V" in front of the version name, so a version name of 2.3.1 is shown as V2.3.1.
        tv_versionname.setText("V" + AppInfoUtil.getVerName(context));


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

    @OnClick(R.id.tv_website)
    public void visitWebSite() {
        Uri uri = Uri.parse(themeFactory.getOfficailWebsite());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @OnClick(R.id.tv_support)
    public void requestSurport() {

        // Any exception thrown while building or showing the email chooser sends the user to the
        // website, so the support row still does something.
        try {
           EmailIntents.from(this).openEmail().show();
        } catch (Exception e) {
            e.printStackTrace();
            visitWebSite();
        }
    }

    /**
     * 用户协议与隐私的文本处理
     */
    private void setupPrivacyClickableTv() {

        SpannableStringBuilder style = new SpannableStringBuilder();
        String conditionUse = LanguageHelper.getString(R.string.terms_of_service);
        String privacy = LanguageHelper.getString(R.string.privacy_policy);

        // The app name and a space are put in front of the localized template, and the two phrases
        // fill its two placeholders. For example, app "Cam" with template "Read our %s and %s"
        // gives "Cam Read our Terms and Privacy".
        String text = String.format(AppInfoUtil.getAppName(ContextHolder.getContext())+" "+LanguageHelper.getString(R.string.about_terms_of_service_privacy), conditionUse, privacy);
        //设置文字
        style.append(text);

        //设置部分文字点击事件

        ClickableSpan conditionClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                CommWebViewActivity.OpenCommWebViewActivity(context,userManager.getUserTermsofserviceUrl(),LanguageHelper.getString(R.string.terms_of_service));


            }
        };
        // The template must contain each phrase exactly as written. The span covers the first
        // occurrence only, for example "Terms" starting at index 13 covers 13 to 18.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its edges.
        style.setSpan(conditionClickableSpan, text.indexOf(conditionUse), text.indexOf(conditionUse) + conditionUse.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_user_polliy.setText(style);


        // Works like the terms span, but it opens the privacy policy URL from the user manager.
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                CommWebViewActivity.OpenCommWebViewActivity(context,userManager.getUserPrivacyPolicyUrl(),LanguageHelper.getString(R.string.privacy_policy));


            }
        };
        style.setSpan(privacyClickableSpan, text.indexOf(privacy), text.indexOf(privacy) + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_user_polliy.setText(style);

        //设置部分文字颜色
        ForegroundColorSpan conditionForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.theme_text_color));
        // Colours the same range as the click span, so the tappable phrase stands out in the theme
        // text colour.
        style.setSpan(conditionForegroundColorSpan, text.indexOf(conditionUse), text.indexOf(conditionUse) + conditionUse.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan privacyForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.theme_text_color));
        style.setSpan(privacyForegroundColorSpan, text.indexOf(privacy), text.indexOf(privacy) + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        //配置给TextView
        tv_user_polliy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_user_polliy.setText(style);


    }
}
