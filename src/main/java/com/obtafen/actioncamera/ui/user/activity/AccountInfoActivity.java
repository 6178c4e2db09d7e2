/*
 * Shows and edits the signed-in user's account: avatar, nickname, account name, the password entry
 * and logout. The caller passes avatar bytes as an extra, and initView decodes them. Each onResume
 * redraws from userManager: email accounts get editable rows, while Google and Facebook accounts
 * get locked rows with the provider's photo. Tapping the avatar opens the picture selector with
 * request code 21, and onActivityResult stores the returned path in userPhotopath, which later
 * resumes load again. Logout asks for confirmation in a dialog, signs out with the matching
 * provider, clears userManager and finishes.
 */
package com.obtafen.actioncamera.ui.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.allen.library.SuperTextView;
import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.dialogFactory.ShowTipsDialog;
import com.obtafen.actioncamera.ui.acount.activity.GetPasswdCoreActivity;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.mediaSelector.PictureSelector;
import com.obtafen.coreManager.permission.AppPermissions;
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.platformapi.define.LoginType;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.UserInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.utils.BarModeColorUtils;
import com.talbelia.fastdev.widget.toast.ToastHelper;
import com.talbelia.rxhttp.exception.ApiException;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.ly.genjidialog.GenjiDialog;

public class AccountInfoActivity extends BaseCoreActivity implements TitleBarView.TitleBarEventsListenter {
    @BindView(R.id.titlebar)
    TitleBarView titlebar;

    @BindView(R.id.st_avatar)
    SuperTextView st_avatar;
    @BindView(R.id.st_passwd)
    SuperTextView st_passwd;
    @BindView(R.id.st_account)
    SuperTextView st_account;
    @BindView(R.id.st_nikename)
    SuperTextView st_nikename;

    private String TAG = AccountInfoActivity.class.getSimpleName();
    //Mycrop图片存储路径
    String userPhotopath = null;
    /**
     * This is shown only for email accounts when there is no path yet and no read/write
     * permission.
     */
    Bitmap avator_bitmap = null;


    /**
     * The extra key is spelled "avator" here and in initView, and the two must stay the same.
     */
    public static void startUserAccountInfoActivity(Context packageContext ,byte[] avatarBytes) {
        Intent intent=new Intent(packageContext, AccountInfoActivity.class);
        intent.putExtra("avator",avatarBytes);
        packageContext.startActivity(intent);


    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setTransparentForWindow(this);

    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_account_info;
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
        titlebar.setTitleBarEventsListenter(this);
        byte[] avatarBytes = getIntent().getByteArrayExtra("avator");
        // Launching without the extra leaves avatarBytes null, and this line then throws. Bytes
        // that are not an image decode to null, which leaves the avatar image empty when it is
        // shown.
        avator_bitmap =  BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length);
    }


    @Override
    public void render() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is read again on every resume, so a nickname changed in ModifyNicknameActivity
        // appears when the user returns here.
        renderUserinfo();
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

    @OnClick(R.id.st_avatar)
    public void settingAvatar() {
        // Request code 21 must match the check in onActivityResult, or the picked image is
        // ignored.
        PictureSelector.create(this, 21)
                .selectPicture(true, 200, 200, 1, 1);
    }





    //设置用户昵称
    @OnClick(R.id.st_nikename)
    public void settingNikename() {


        ModifyNicknameActivity.startModifyNicknameActivity(context);


    }
    @OnClick(R.id.st_account)
    public void myAccount() {

    }

    //修改密码
    @OnClick(R.id.st_passwd)
    public void changePasswd() {
        GetPasswdCoreActivity.startGetPasswdActivity(context,2);
    }

    //退出登录
    @OnClick(R.id.bt_logout)
    public void logout() {

        // The left button signs out and the right button cancels. Only the left action calls
        // doLogoutAction, and the right action's body is empty.
        new ShowTipsDialog.Builder()
                .setContext(context)
                .setTitle(null)
                .setContentTextGrivatity(Gravity.LEFT)
                .setTips_content(LanguageHelper.getString(R.string.tips_logout))
                .setLeftActionText(LanguageHelper.getString(R.string.signout))
                .setLeftActionText_color(R.color.theme_hint_text_color)
                .setRightActionText_color(R.color.theme_text_color)
                .setRightActionText(LanguageHelper.getString(R.string.cancel))
                .setFragmentManager(getSupportFragmentManager())
                .setTipsDialogEventsListener(new ShowTipsDialog.TipsDialogEventsListener() {
                    @Override
                    public void onLeftAction(@org.jetbrains.annotations.Nullable GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                        doLogoutAction();
                    }

                    @Override
                    public void onRightAction(@org.jetbrains.annotations.Nullable GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {

                    }
                })
                .create().show();






    }

    /**
     * @param headImgUrl     url
     * @param skipMemoryCache 是否跳过缓存功能
     */
    private void showAvator(String headImgUrl, boolean skipMemoryCache) {

        // When skipMemoryCache is true, the disk cache is turned off as well. A local crop file
        // overwritten at the same path then reloads instead of showing a stale image. Remote
        // provider photos, passed with false, are cached in memory and on disk.
        RequestOptions requestOptions = RequestOptions.circleCropTransform()
                .diskCacheStrategy(skipMemoryCache?DiskCacheStrategy.NONE:DiskCacheStrategy.ALL)
                .skipMemoryCache(skipMemoryCache);
        // If the file or URL cannot be loaded, the default avatar is shown, for example a crop
        // file that has not been written yet.
        Glide.with(this).load(headImgUrl)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .apply(requestOptions)
                .into(st_avatar.getRightIconIV());
    }

    //加载用户信息
    private void renderUserinfo() {
        UserInfo userInfo = userManager.getUser();

        if (userInfo != null) {

            switch (userInfo.getLoginType()) {

                case LoginType.EMAIL_LOGIN_TYPE:
                    // A touch listener that returns false lets the touch reach the click listener,
                    // so the avatar and nickname rows stay editable for email accounts.
                    st_avatar.setOnTouchListener((v,event)-> false);
                    st_nikename.setOnTouchListener((v,event)-> false);
                    st_passwd.setVisibility(View.VISIBLE);
                    st_nikename.setRightIcon(R.drawable.arrow_right_gray);
                    if (userPhotopath == null) {
                        if (AppPermissions.haveRWPerm(context)) {
                            // Builds the fixed crop file path under the crop storage directory and
                            // loads it without caching.
                            userPhotopath = userManager.getCropAvatorStoragePath() + "ObtafenCrop_croptemp" + ".jpg";
                            showAvator(userPhotopath, true);
                        } else {
                            // Without read/write permission the crop file cannot be read, so the
                            // bytes passed by the caller are shown instead.
                            st_avatar.getRightIconIV().setImageBitmap(avator_bitmap);
                        }

                    } else {
                        showAvator(userPhotopath,true);
                    }
                    break;
                case LoginType.GOOGLE_LOGIN_TYPE:
                case LoginType.FACEBOOK_LOGIN_TYPE:
                    // Returning true consumes every touch, so settingAvatar and settingNikename
                    // are never called for Google or Facebook accounts.
                    st_avatar.setOnTouchListener((v,event)->true);
                    st_nikename.setOnTouchListener((v,event) ->true);
                    st_nikename.setRightIcon(null);
                    st_passwd.setVisibility(View.GONE);

                    showAvator(userInfo.getPhoto(),false);
                    break;
            }

            // The switch has no default, so for any other login type only these two texts are set.
            st_account.setRightString(userInfo.getAccount());
            st_nikename.setRightString(userInfo.getNickname());

        }


    }

    /**
     * 退出登录
     */
    private void doLogoutAction() {
        UserInfo userInfo = userManager.getUser();

        // Logout expects a signed-in user. Java assertions are normally off on Android, so a null
        // user is not stopped here and fails at getLoginType.
        assert userInfo != null;
        switch (userInfo.getLoginType()) {
            case LoginType.EMAIL_LOGIN_TYPE:
                // Only email accounts sign out through the server. The loading view opens in
                // requesting and is closed in each of the success, empty and error callbacks.
                ServiceCoreApiManager.getInstance()
                        .logout(new HttpRequestCallback<BaseResponse>() {
                            @Override
                            public void requesting() {
                                showLoading("");
                            }

                            @Override
                            public void requestSuccess(BaseResponse baseResponse) {
                                dismissLoading();
                                // The if body is empty, so any response passed to requestSuccess
                                // shows the toast, clears local data and finishes, whatever its
                                // code.
                                if (baseResponse.getCode() == HttpCode.SUCCESS_CODE) {

                                }
                                ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_logout_success));
                                //清除数据
                                userManager.clear();
                                finish();

                            }

                            @Override
                            public void requestDataEmpty() {
                                dismissLoading();
                            }

                            @Override
                            public void requestError(ApiException apiException) {
                                dismissLoading();
                                // The error is shown as code:message, for example 500:Server
                                // error, and local data is kept.
                                ToastHelper.showLong(context, apiException.getCode() + ":" + apiException.getMessage());

                            }
                        });

                break;

            case LoginType.GOOGLE_LOGIN_TYPE:
                String serverClientToken = LanguageHelper.getString(R.string.server_client_id);
                String requiredSuffix = ".apps.googleusercontent.com";
                // trim ignores surrounding spaces. A value without the suffix is logged and throws
                // a RuntimeException, which nothing here catches, so the logout tap crashes.
                if (!serverClientToken.trim().endsWith(requiredSuffix)) {
                    String message = "Invalid server client ID in strings.xml, must end with " + requiredSuffix;
                    Log.e(TAG, message);
                    throw new RuntimeException(message);
                }
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                        .requestServerAuthCode(serverClientToken)
                        .requestEmail()
                        .build();

                GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
                // signOut returns a Task that is not awaited, so the toast, the clearing and
                // finish run before Google confirms the sign-out.
                mGoogleSignInClient.signOut();
                ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_logout_success));
                //清除数据
                userManager.clear();
                finish();

                break;

            case LoginType.FACEBOOK_LOGIN_TYPE:
                //facebook logout
                userManager.putUmengTokenStatu(false);
                userManager.putFCMTokenStatu(false);
                LoginManager.getInstance().logOut();
                ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_logout_success));
                //清除数据
                userManager.clear();
                finish();

                break;
        }

    }

    @Override
    public void backEvent() {
        finish();
    }

    @Override
    public void rightIconEvent() {

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code is accepted as long as data is present. The path comes from the
        // "image_Path" extra.
        if (requestCode == 21 && data != null) {
                userPhotopath = data.getStringExtra("image_Path");
                Log.i(TAG, "userPhotopath : " + userPhotopath);
                // Caching is off so the new crop shows even if the same path was loaded before.
                // onResume runs right after this and, for email accounts, loads the same path
                // again through showAvator.
                RequestOptions requestOptions = RequestOptions.circleCropTransform()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true);//不做内存缓存

                Glide.with(this).load(userPhotopath).apply(requestOptions).into(st_avatar.getRightIconIV());

        }
    }
}
