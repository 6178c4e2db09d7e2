/*
 * Lets a logged-in user change their nickname and send it to the server. ButterKnife binds the
 * title bar, button and input views and routes clicks on bt_next to updateUserInfo. In initView, a
 * text watcher turns the button on or off by length, and the current nickname is prefilled.
 * updateUserInfo sends the text through ServiceCoreApiManager and shows a loading dialog while the
 * request runs. On a success code it writes the new name into the cached user, shows a toast and
 * closes the screen half a second later. A failure code or request error shows its message and
 * leaves the screen open.
 */
package com.obtafen.actioncamera.ui.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.UpdateUserinfoBody;
import com.obtafen.serviceApi.UserInfo;
import com.caro.textfieldbox.ExtendedEditText;
import com.caro.textfieldbox.TextFieldBoxes;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.utils.BarModeColorUtils;
import com.talbelia.fastdev.widget.toast.ToastHelper;
import com.talbelia.rxhttp.exception.ApiException;

public class ModifyNicknameActivity extends BaseCoreActivity implements TitleBarView.TitleBarEventsListenter {
    /**
     * Filled by the ButterKnife binding from the layout ids; these fields are null after unbind.
     */
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.bt_next)
    AppCompatButton bt_next;

    @BindView(R.id.text_contact_box)
    TextFieldBoxes text_contact_box;

    @BindView(R.id.ex_extend)
    ExtendedEditText ex_extend;

    public static void startModifyNicknameActivity(Context context){
        Intent intent =new Intent(context, ModifyNicknameActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_modify_name;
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
        // Back in the title bar goes to backEvent, which finishes this screen.
        titlebar.setTitleBarEventsListenter(this);
        // enable the button only for nicknames of 2 to 20 characters
        text_contact_box.setSimpleTextChangeWatcher((theNewText, isError) -> {
                // Length counts UTF-16 chars of the current text: "Al" (2) enables the button, "A"
                // (1) or a 21-char name disables it, along with the matching color and background.
                if(!TextUtils.isEmpty(theNewText)&&theNewText.length()<=20&&theNewText.length()>=2){
                    bt_next.setTextColor(ContextCompat.getColor(context,R.color.white));
                    bt_next.setEnabled(true);
                    bt_next.setBackground(ContextCompat.getDrawable(context,R.drawable.btn_light_style));
                }else  {
                    bt_next.setTextColor(ContextCompat.getColor(context,R.color.theme_text_color));
                    bt_next.setEnabled(false);
                    bt_next.setBackground(ContextCompat.getDrawable(context,R.drawable.btn_normal_style));
                }

        });
        // The stored nickname is prefilled; setText runs the watcher above, which sets the button.
        // When no user is logged in, the field starts empty and the button keeps its layout state.
        boolean isLogin = userManager.isLogin();

        if(isLogin){
            // getUser is read without a null check, which relies on isLogin having returned true.
            UserInfo userInfo= userManager.getUser();
            String nickname = userInfo.getNickname();
            ex_extend.setText(nickname);

        }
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

    @OnClick(R.id.bt_next)
    public void updateUserInfo(){
        // The text is read once and captured as final, so edits made while the request is in
        // flight do not change what is saved locally on success.
        final String newNickname =ex_extend.getText().toString();
        UpdateUserinfoBody userinfoBody=new UpdateUserinfoBody();
        userinfoBody.setNickname(newNickname);
        ServiceCoreApiManager.getInstance().updateUserInfo(userinfoBody, new HttpRequestCallback<BaseResponse>() {
            @Override
            public void requesting() {
                // A loading dialog is shown while the request runs; each of the three completion
                // callbacks dismisses it.
                showLoading("");
            }

            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                dismissLoading();
                // The HTTP call can succeed while the server still rejects the change, so the body
                // code decides; any other code shows the server's message and keeps the screen
                // open.
                if (baseResponse.getCode() == HttpCode.SUCCESS_CODE) {
                    //update user manager
                    UserInfo user = userManager.getUser();
                    user.setNickname(newNickname);
                    userManager.setUser(user);
                    ToastHelper.showShort(context,LanguageHelper.getString(R.string.success));
                    // Finishing is delayed 500 ms through weakHandler, so the success toast
                    // appears before the screen closes.
                    weakHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },500);


                } else {
                    ToastHelper.showShort(context,baseResponse.getMsg());
                }
            }

            @Override
            public void requestDataEmpty() {
                dismissLoading();
            }

            @Override
            public void requestError(ApiException errorMsg) {
                // Network or parse failures surface as ApiException, and its message is shown as a
                // toast.
                dismissLoading();
                ToastHelper.showShort(context,errorMsg.getMessage());
            }
        });
    }
}
