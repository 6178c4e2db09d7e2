/*
 * Shows a 60-second countdown after a verification code has been sent to an email address, and
 * checks the code the user types. The account and an action type arrive as intent extras. Type 0
 * is checked by the presenter, and types 1 and 2 by a direct ServiceCoreApiManager call whose
 * success code leads to verifySuccess. verifySuccess opens CompleteRegistActivity and closes the
 * earlier screens. The countdown is a chain of handler messages with what 200, each lowering
 * remainingSeconds once a second; retry asks the presenter to resend, and requestEmailCodeSuccess
 * restarts the chain.
 */
package com.obtafen.actioncamera.ui.acount.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.acount.presenter.VerifyEmailPresenter;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.contract.VerifyEmailVContract;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.serviceApi.BaseResponse;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.apemancore.widget.VerificationAction;
import com.talbelia.apemancore.widget.VerificationCodeEditText;
import com.talbelia.fastdev.helper.ActivityManageHelper;
import com.talbelia.fastdev.utils.BarModeColorUtils;
import com.talbelia.fastdev.utils.InputSoftUtil;
import com.talbelia.fastdev.utils.NetworkUtil;
import com.talbelia.fastdev.widget.toast.ToastHelper;
import com.talbelia.rxhttp.exception.ApiException;

public class VerifyEmailCodeCoreActivity extends BaseCoreActivity<VerifyEmailPresenter, VerifyEmailVContract.View> implements VerifyEmailVContract.View, TitleBarView.TitleBarEventsListenter {

	private String email;
	private String emailcode;
	private int emailCodeActionType;

	@BindView(R.id.titlebar)
	TitleBarView titlebar;

	@BindView(R.id.tv_code_tips)
	TextView tv_code_tips;

	@BindView(R.id.tv_retry)
	TextView tv_retry;

	@BindView(R.id.tv_timer)
	TextView tv_timer;

	@BindView(R.id.am_et)
	VerificationCodeEditText am_et;

	@BindView(R.id.bt_next)
	AppCompatButton bt_next;

	/**
	 * Not started for a result; the type is passed on unchanged to CompleteRegistActivity on
	 * success, and RegisterActivity passes type 0.
	 */
	public static void startVerifyEmailCodeActivity(String account, int emailCodeActionType, Context packageContext) {
		Intent intent = new Intent(packageContext, VerifyEmailCodeCoreActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("account", account);
		bundle.putInt("emailCodeActionType", emailCodeActionType);
		intent.putExtras(bundle);
		packageContext.startActivity(intent);
	}

	@Override
	protected void beforeSetContent() {
		super.beforeSetContent();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		setTransparentForWindow(this);
	}

	@Override
	public int getLayoutId(@Nullable Bundle savedInstanceState) {
		return R.layout.activity_verify_emailcode;
	}

	@Override
	protected void renderTheme() {
		BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);
		// One brand uses 6-digit codes and all others 4; onVerCodeChanged compares against
		// figureLens, so the value set here decides when the button is disabled.
		if (themeFactory.getBrandName().equals("Victure Colorlife")) {
			figureLens = 6;
		}else{
			figureLens = 4;
		}

		am_et.setFigures(figureLens);
	}

	@Override
	public VerifyEmailPresenter initPresenter() {
		return new VerifyEmailPresenter(this);
	}

	@Override
	public void render() {

	}

	/**
	 * Seconds left in the countdown, reset to 60 whenever a resent code is confirmed.
	 */
	private int remainingSeconds = 60;
	private int figureLens = 4;

	@Override
	public void initView(@Nullable Bundle savedInstanceState) {
		titlebar.setTitleBarEventsListenter(this);

		// Expects both extras from startVerifyEmailCodeActivity; a missing type reads as 0 through
		// Bundle.getInt's default.
		Bundle bundle = getIntent().getExtras();
		email = bundle.getString("account");
		emailCodeActionType = bundle.getInt("emailCodeActionType");

		// Stays disabled until the code field reports a complete entry.
		bt_next.setEnabled(false);

		am_et.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
			@Override
			public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                // count comes from the code field's change event and is compared against
                // figureLens; when it is smaller, the button is disabled.
                if (count < figureLens){
                    notEnabled();
                }
			}

			@Override
			public void onInputCompleted(CharSequence s) {
				// A full code enables the button, hides the keyboard and submits at once, so the
				// button only serves to submit the same code again.
				enabled();

				//close keyboard
				InputSoftUtil.closeSoftInput(context, am_et);
				verifyEmailCode();
			}
		});


		// Starts the countdown: the first tick arrives after one second and shows 59s.
		weakHandler.sendEmptyMessageDelayed(200, 1000);
	}

	private void notEnabled(){
		bt_next.setTextColor(ContextCompat.getColor(context, R.color.theme_uninput_color));
		bt_next.setEnabled(false);
		bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_normal_style));
	}

	private void enabled(){
		bt_next.setEnabled(true);
		if (ThemeBuilder.Companion.getInstance().getBrandName().equals("Victure Colorlife")){
			bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_white_style));
			bt_next.setTextColor(ContextCompat.getColor(context, R.color.theme_text_color));
		}else{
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
	 * Each tick lowers remainingSeconds and schedules the next. From 60, the first tick shows
	 * "59s", the 60th shows "0s", and the following tick shows retry, about 61 s after start.
	 */
	@Override
	public void onHandleMessage(Message msg) {
		switch (msg.what) {
			case 200:
				// At zero no further message is posted, so the chain ends and the retry link
				// replaces the timer.
				if (remainingSeconds == 0) {
					weakHandler.removeMessages(200);
					tv_timer.setVisibility(View.GONE);
					tv_code_tips.setText(LanguageHelper.getString(R.string.verification_code_not_receive));
					tv_retry.setVisibility(View.VISIBLE);
				} else {

					remainingSeconds--;
					tv_code_tips.setText(getString(R.string.verification_code_send));
					tv_retry.setVisibility(View.GONE);
					tv_timer.setVisibility(View.VISIBLE);
					tv_timer.setText(remainingSeconds + "s");
					weakHandler.sendEmptyMessageDelayed(200, 1000);
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@OnClick(R.id.bt_next)
	public void verifyEmailCode() {

		// Stored in a field because verifySuccess forwards it to the next screen.
		emailcode = am_et.getText().toString();
		// Type 0 goes through the presenter and types 1 and 2 through the API manager; any other
		// type sends nothing.
		if (emailCodeActionType == 0) {
			mPresenter.verifyEmailCode(email, emailcode);
		} else if (emailCodeActionType == 2 || emailCodeActionType == 1) {
			addDispose(ServiceCoreApiManager.getInstance().verifyCodeForChangeOrForgetpasswd(email, emailcode, new HttpRequestCallback<BaseResponse>() {
				@Override
				public void requesting() {
					showLoading("");
				}

				@Override
				public void requestSuccess(BaseResponse baseResponse) {
					dismissLoading();
					// Only HttpCode.SUCCESS_CODE moves on; any other code is shown in a toast with
					// its message, and the user stays on this screen.
					if (baseResponse.getCode() == HttpCode.SUCCESS_CODE) {
						verifySuccess();
					} else {
						ToastHelper.showLong(context, baseResponse.getCode() + " " + baseResponse.getMsg());
					}
				}

				@Override
				public void requestDataEmpty() {
					// An empty response only clears the loading indicator, with no message to the
					// user.
					dismissLoading();
				}

				@Override
				public void requestError(ApiException apiException) {
					dismissLoading();
					ToastHelper.showLong(context, apiException.getMessage());
				}
			}));
		}
	}

	@Override
	public void verifySuccess() {
		// Starts the password screen before finishing the earlier screens and itself, passing the
		// email, code and action type.
		CompleteRegistActivity.startInputPasswdActivity(email, emailcode, emailCodeActionType, context);
		//close the earlier screens of this flow
		if (ActivityManageHelper.getInstance().haveActivity(GetPasswdCoreActivity.class)) {
			ActivityManageHelper.getInstance().finshActivities(GetPasswdCoreActivity.class);
		}
		if (ActivityManageHelper.getInstance().haveActivity(RegisterActivity.class)) {
			ActivityManageHelper.getInstance().finshActivities(RegisterActivity.class);
		}
		finish();
	}

	@Override
	public void verifyFailed(int code, String msg) {
		// Appends the server message to the localized code-error text.
		ToastHelper.showShort(context,  LanguageHelper.getString(R.string.tips_verifiycode_error)+":" + msg);
	}

	@Override
	public void accountExisted() {
		ToastHelper.showShort(context,  LanguageHelper.getString(R.string.user_existed));
	}

	@Override
	public void unHandleError(int errorCode, String msg) {
		ToastHelper.showLong(context, "ERROR:" + errorCode + " " + msg);
	}

	@OnClick(R.id.tv_retry)
	public void retry() {
		// Without a network nothing is requested and the retry link keeps its current visibility.
		if (!NetworkUtil.isNetworkConnected(context)) {
			ToastHelper.showLong(context,  LanguageHelper.getString(R.string.tips_network_exception));
		} else {
			mPresenter.startRequest(email, emailCodeActionType);
		}
	}

	@Override
	public void requestEmailCodeSuccess() {
		ToastHelper.showShort(context,  LanguageHelper.getString(R.string.success));
		tv_retry.setVisibility(View.GONE);
		tv_code_tips.setText(LanguageHelper.getString(R.string.verification_code_send));
		// Any queued tick is dropped first, so restarting here runs a single
		// chain of ticks.
		remainingSeconds = 60;
		weakHandler.removeMessages(200);
		// The first tick comes after 100 ms instead of a second, so 59s appears almost at once.
		weakHandler.sendEmptyMessageDelayed(200, 100);
	}

	@Override
	public void accountNotExist() {
		ToastHelper.showShort(context,  LanguageHelper.getString(R.string.tips_account_not_exist));
	}

	@Override
	public void backEvent() {
		finish();
	}

	@Override
	public void rightIconEvent() {

	}
}
