/*
 * Collects an email address and consent to the terms, then asks the presenter to send a
 * verification code to that address. The next button is enabled only while the email field is
 * non-empty, passes the length-gated email check, and the agreement box is ticked. The text
 * watcher and the checkbox listener each recompute that state on their own events.
 * setupPrivacyClickableTv fills the privacy and conditionUse fields during initView, and the
 * not-agreed toast reads them later. The presenter reports back through requestEmailCodeSuccess,
 * which opens the code screen with action type 0, through accountExisted, which returns the email
 * to the caller, or through unHandleError.
 */
package com.obtafen.actioncamera.ui.acount.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatButton;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.acount.presenter.RegisterPresenter;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.contract.RegisterVContract;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.webview.CommWebViewActivity;
import com.caro.textfieldbox.ExtendedEditText;
import com.caro.textfieldbox.TextFieldBoxes;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.utils.AppInfoUtil;
import com.talbelia.fastdev.utils.BarModeColorUtils;
import com.talbelia.fastdev.utils.StringUtil;
import com.talbelia.fastdev.widget.toast.ToastHelper;

public class RegisterActivity extends BaseCoreActivity<RegisterPresenter, RegisterVContract.View> implements RegisterVContract.View, TitleBarView.TitleBarEventsListenter {


    @BindView(R.id.titlebar)
    TitleBarView titlebar;

    @BindView(R.id.cb_agree)
    CheckBox checkBox;

    @BindView(R.id.tvPrivacy)
    TextView tvPrivacy;
    @BindView(R.id.text_email_box)
    TextFieldBoxes text_email_box;

    @BindView(R.id.ex_extend)
    ExtendedEditText ex_extend;

    @BindView(R.id.bt_next)
    AppCompatButton bt_next;

    /**
     * Started for a result with request code 200; when the address is already registered,
     * accountExisted finishes with RESULT_OK and puts the email under the extra key
     * existedAccount.
     */
    public static void startRegisterActivity(Activity packageContext) {
        Intent intent = new Intent(packageContext, RegisterActivity.class);
        packageContext.startActivityForResult(intent, 200);
    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        // The layout flags let content draw behind the status bar; they are applied only from
        // KITKAT on, and before the content view is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_register;
    }

    @Override
    public RegisterPresenter initPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    protected void renderTheme() {
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);
    }

    @Override
    public void render() {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titlebar.setTitleBarEventsListenter(this);
        setupPrivacyClickableTv();

        // Runs on every edit. Empty text always disables the button. Non-empty text that passes
        // the check enables the button only when the box is ticked; otherwise the button keeps its
        // current state.
        text_email_box.setSimpleTextChangeWatcher((theNewText, isError) -> {
            if (TextUtils.isEmpty(theNewText)) {
                bt_next.setTextColor(ContextCompat.getColor(context, R.color.theme_uninput_color));
                bt_next.setEnabled(false);
                bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_normal_style));
            } else {
                //inputs longer than 28 characters are checked for a valid email format while typing
                if (theNewText.length() > 28) {
                    // For example, a 30-character input that is not a valid address disables the
                    // button and shows the invalid-email error, while a 20-character input skips
                    // this check.
                    boolean isEmail = StringUtil.isEmail(theNewText);
                    if (!isEmail) {
                        notEnabled();
                        text_email_box.setError(LanguageHelper.getString(R.string.tips_invalid_email), false);
                        return;
                    }
                }

                // An unticked box leaves the button as it is; the checkbox listener disables it
                // when the box is cleared.
                if (checkBox.isChecked()) {
                    enabled();
                }
            }
        });

        //check policy status
        checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            String email = ex_extend.getText().toString();
            // Repeats the watcher's rule: a ticked box with a 20-character entry enables the
            // button without a format check, but a 30-character entry must pass
            // StringUtil.isEmail.
            if (isChecked && !TextUtils.isEmpty(email) && (email.length() <= 28 || StringUtil.isEmail(email))) {
                enabled();
            } else {
                notEnabled();
            }
        });

    }

    private void notEnabled() {
        bt_next.setTextColor(ContextCompat.getColor(context, R.color.theme_uninput_color));
        bt_next.setEnabled(false);
        bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_normal_style));
    }

    /**
     * Enables the next button and picks its style by brand name: one named brand gets the white
     * background with the theme text color, all others the light background with white text.
     */
    private void enabled() {
        bt_next.setEnabled(true);
        if (ThemeBuilder.Companion.getInstance().getBrandName().equals("Victure Colorlife")) {
            bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_white_style));
            bt_next.setTextColor(ContextCompat.getColor(context, R.color.theme_text_color));
        } else {
            bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_light_style));
            bt_next.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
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
     * Titles of the two linked documents, set in setupPrivacyClickableTv and reused in the
     * not-agreed toast, so they stay null until initView has run.
     */
    String privacy;

    String conditionUse;

    /**
     * Builds the agreement sentence with both document titles as tappable, colored links that open
     * their URLs from userManager in CommWebViewActivity.
     */
    private void setupPrivacyClickableTv() {
        SpannableStringBuilder style = new SpannableStringBuilder();
        conditionUse = LanguageHelper.getString(R.string.terms_of_service);
        privacy = LanguageHelper.getString(R.string.privacy_policy);

        //the Colorlife brand leaves the app name out of the agreement text

        StringBuilder builder = new StringBuilder();
        // The agreement string is a format pattern; one brand gets the agree text plus that
        // pattern, and all others have the app name inserted between them.
        if (themeFactory.getBrandName().equals("Victure Colorlife")) {
            builder.append(LanguageHelper.getString(R.string.agree))
                    .append(" ").append(LanguageHelper.getString(R.string.about_terms_of_service_privacy));
        } else {
            builder.append(LanguageHelper.getString(R.string.agree))
                    .append(" ")
                    .append(AppInfoUtil.getAppName(context))
                    .append(" ")
                    .append(LanguageHelper.getString(R.string.about_terms_of_service_privacy));
        }
        // String.format fills the pattern's placeholders with the terms title first and the
        // privacy title second.
        String text = String.format(builder.toString(), conditionUse, privacy);

        style.append(text);

        //set the clickable spans
        ClickableSpan conditionClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommWebViewActivity.OpenCommWebViewActivity(context, userManager.getUserTermsofserviceUrl(), LanguageHelper.getString(R.string.terms_of_service));
            }
        };
        // Each span covers the first occurrence of its title in the formatted text, from indexOf
        // to indexOf plus the title length, so the formatted text must contain both titles.
        style.setSpan(conditionClickableSpan, text.indexOf(conditionUse), text
                .indexOf(conditionUse) + conditionUse
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivacy.setText(style);

        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommWebViewActivity.OpenCommWebViewActivity(context, userManager.getUserPrivacyPolicyUrl(), LanguageHelper.getString(R.string.privacy_policy));
            }
        };
        style.setSpan(privacyClickableSpan, text.indexOf(privacy), text
                .indexOf(privacy) + privacy
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPrivacy.setText(style);

        //set the color spans
        ForegroundColorSpan conditionForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.user_service_policy_light_color));
        // The color spans use the same ranges as the clickable spans, so link color and tap area
        // match.
        style.setSpan(conditionForegroundColorSpan, text.indexOf(conditionUse), text
                .indexOf(conditionUse) + conditionUse
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan privacyForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.user_service_policy_light_color));
        style.setSpan(privacyForegroundColorSpan, text.indexOf(privacy), text
                .indexOf(privacy) + privacy
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //required for the clickable spans to receive clicks
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets the text once more after all four spans and the movement method are in place.
        tvPrivacy.setText(style);
    }


    /**
     * Runs through the binding's debounced click listener. Here the email is checked in full,
     * whatever its length. A bad address shows the field error, and a missing tick shows a toast
     * naming both documents. Only a valid address with the box ticked reaches the presenter.
     */
    @OnClick(R.id.bt_next)
    public void requestEmailVerifyCode() {
        String email = ex_extend.getText().toString();
        boolean isEmail = StringUtil.isEmail(email);
        if (!isEmail) {
            text_email_box.setError(LanguageHelper.getString(R.string.tips_invalid_email), false);
        } else if (!checkBox.isChecked()) {
            ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_please_agree) + conditionUse + " + " + privacy);
        } else {
            mPresenter.startRequest(email);
        }
    }

    @Override
    public void requestEmailCodeSuccess() {
        // Opens the code screen with action type 0, which VerifyEmailCodeCoreActivity verifies
        // through its presenter; this screen stays open until that screen's verifySuccess finishes
        // it.
        VerifyEmailCodeCoreActivity.startVerifyEmailCodeActivity(ex_extend.getText().toString(), 0, context);
    }


    @Override
    public void accountExisted() {
        ToastHelper.showLong(context, LanguageHelper.getString(R.string.user_existed));

        // Returns the entered address to the caller that started this screen with request code
        // 200.
        Intent intent = new Intent();
        intent.putExtra("existedAccount", ex_extend.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void unHandleError(int errorCode, String msg) {
        ToastHelper.showLong(context, "UnKnow Error:" + errorCode + " " + msg);
    }

    @Override
    public void backEvent() {
        // Closing from the title bar sets no result.
        finish();
    }

    @Override
    public void rightIconEvent() {

    }
}
