/*
 * Lets the user send free-text feedback by email to the theme's support address. The send button
 * is enabled only when both a feedback flag and an email flag are true, and a text watcher keeps
 * each flag current. A signed-in user's email is filled from the account and locked. Submitting
 * requires at least ten characters after trimming, builds a subject and body and hands them to the
 * email report helper; after a fixed two-second delay the screen closes with a success toast.
 */
package com.obtafen.actioncamera.ui.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.caro.textfieldbox.ExtendedEditText;
import com.caro.textfieldbox.TextFieldBoxes;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.helper.EmailReportHelper;
import com.talbelia.fastdev.utils.AppInfoUtil;
import com.talbelia.fastdev.utils.BarModeColorUtils;
import com.talbelia.fastdev.widget.toast.ToastHelper;

/**
 * 邮件提交反馈界面
 */

public class EmailUsActivity extends BaseCoreActivity implements TitleBarView.TitleBarEventsListenter {

    /**
     * Tracks whether the feedback box is non-empty; together with intputemail it decides whether
     * bt_next is enabled.
     */
    boolean feedbackContent = false;
    boolean intputemail = false;
    /**
     * ButterKnife injects these views from their ids; initView dereferences them, so binding must
     * already have happened when it runs.
     */
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.text_contact_box)
    TextFieldBoxes text_contact_box;
    @BindView(R.id.bt_next)
    AppCompatButton bt_next;
    @BindView(R.id.et_edit)
    EditText et_edit;
    @BindView(R.id.ex_email)
    ExtendedEditText ex_email;

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void startEmailUsActivity(Context context) {
        Intent intent = new Intent(context, EmailUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        // Uses the same window setup as the warranty screens: the layout extends under the status
        // bar, then the window is made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_contact_us;
    }


    @Override
    protected void renderTheme() {
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);
    }

    @Override
    public void render() {

    }

    @Override
    public Object initPresenter() {
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titlebar.setTitleBarEventsListenter(this);
        bt_next.setEnabled(false);
        // A signed-in user cannot edit the contact email; it is prefilled with the account and
        // counted as present, so only feedback text is still needed.
        if (userManager.isLogin()) {
            text_contact_box.setCanEdit(false);
            ex_email.setText(userManager.getUserAccout());
            intputemail = true;
        } else {
            text_contact_box.setCanEdit(true);
            intputemail = false;
        }
        et_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This check is untrimmed, so whitespace alone enables the button, and the trimmed
                // length is enforced only on submit. Example: "  hi  " enables sending, then
                // commitFeedback trims it to 2 characters and shows the enter-more toast.
                String inputFeedback = s.toString();
                if (TextUtils.isEmpty(inputFeedback)) {
                    feedbackContent = false;
                    bt_next.setTextColor(ContextCompat.getColor(context, R.color.theme_text_color));
                    bt_next.setEnabled(false);
                    bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_normal_style));
                } else {
                    feedbackContent = true;
                    if (intputemail) {
                        bt_next.setTextColor(ContextCompat.getColor(context, R.color.white));
                        bt_next.setEnabled(true);
                        bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_light_style));
                    }
                }
            }
        });
        text_contact_box.setSimpleTextChangeWatcher((theNewText, isError) -> {
            if (TextUtils.isEmpty(theNewText)) {
                intputemail = false;
                bt_next.setTextColor(ContextCompat.getColor(context, R.color.theme_text_color));
                bt_next.setEnabled(false);
                bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_normal_style));

            } else {
                // The email is re-read and trimmed, so a field holding only spaces counts as empty
                // and keeps the button disabled even though the watcher's text is not empty.
                String inputEmail = ex_email.getText().toString().trim();
                if (TextUtils.isEmpty(inputEmail)) {
                    intputemail = false;
                    bt_next.setTextColor(ContextCompat.getColor(context, R.color.theme_text_color));
                    bt_next.setEnabled(false);
                    bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_normal_style));
                } else {
                    intputemail = true;
                    if (feedbackContent) {
                        bt_next.setTextColor(ContextCompat.getColor(context, R.color.white));
                        bt_next.setEnabled(true);
                        bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_light_style));

                    }
                }

            }
        });

    }

    @OnClick({R.id.bt_next})
    public void commitFeedback() {
        String feddbackContent = et_edit.getText().toString().trim();
        // At least ten characters are required after trimming; for example, "too short" has 9 and
        // is rejected.
        if (feddbackContent.length() < 10) {
            ToastHelper.showShort(context, LanguageHelper.getString(R.string.feedback_enter_more));
            return;
        } else {
            String theme = AppInfoUtil.getAppName(context) + " Email Contact Us";
            String body;
            // The body first says who sent it, using the account for a signed-in user and
            // otherwise the typed email, followed by the feedback text.
            if (userManager.isLogin()) {
                body = "Login user: " + userManager.getUserAccout() + "\n";

            } else {
                body = "Un-Login inputed Email:" + ex_email.getText().toString() + "\n";
            }
            body += feddbackContent;
            showLoading("");
            EmailReportHelper.doEmialReport(themeFactory.getSupportEmail(), theme, body);
            // The success toast and finish run after 2000 ms on weakHandler and do not depend on
            // any result from the report call.
            weakHandler.postDelayed(() -> {
                dismissLoading();
                ToastHelper.showLong(context, LanguageHelper.getString(R.string.feedback_success));
                finish();
            }, 2000);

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

    @Override
    public void backEvent() {
        finish();
    }

    @Override
    public void rightIconEvent() {

    }
}
