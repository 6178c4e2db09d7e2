package com.obtafen.actioncamera.ui.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allen.library.SuperTextView;
import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.rxEvents.LoginSuccessRxEvent;
import com.obtafen.actioncamera.ui.acount.activity.LoginActivity;
import com.obtafen.actioncamera.ui.main.MainActivity;
import com.obtafen.actioncamera.ui.message.MessageListActivity;
import com.obtafen.actioncamera.ui.user.activity.AboutActivity;
import com.obtafen.actioncamera.ui.user.activity.AccountInfoActivity;
import com.obtafen.actioncamera.ui.user.activity.AddWarrantyActivity;
import com.obtafen.actioncamera.ui.user.activity.MembershipActivity;
import com.obtafen.actioncamera.ui.user.activity.SettingsActivity;
import com.obtafen.actioncamera.ui.user.activity.SupportActivity;
import com.obtafen.actioncamera.ui.user.activity.WarrantyActivity;
import com.obtafen.actioncamera.ui.user.presenter.UserPresenter;
import com.obtafen.coreManager.base.BaseCoreFragment;
import com.obtafen.coreManager.callback.UserStateChangedListener;
import com.obtafen.coreManager.contract.UserViewContract;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.helper.SystemUtil;
import com.obtafen.coreManager.user.CameraUserManager;
import com.obtafen.platformapi.define.LoginType;
import com.obtafen.coreManager.user.UserManager;
import com.obtafen.serviceApi.WarrantyBean;
import com.talbelia.apemancore.onactivityresult.Proxy;
import com.talbelia.apemancore.utils.BitmapDrawableUtils;
import com.talbelia.apemancore.utils.GlideHelper;
import com.talbelia.fastdev.ContextHolder;
import com.android.utilkit.DisplayHelper;
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient;
import com.quatetia.actioncamera.OpenConsoleActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * The user tab of the main screen. It shows the account header and the message badge, and opens
 * the account, warranty, membership and info screens, sending guests to login first.
 */
public class UserFragment extends BaseCoreFragment<UserPresenter, UserViewContract.View> implements UserStateChangedListener, UserViewContract.View {
    /**
     * This is set only in render(). The click handlers and onFragmentResume dereference it, so
     * they must not run before render().
     */
    public UserManager userManager;
    /**
     * Hands over an empty arguments bundle; nothing here reads arguments.
     */
    public static UserFragment newInstance() {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private String TAG = UserFragment.class.getSimpleName();
    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public UserPresenter initPresenter() {
        return new UserPresenter(this);
    }

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        // Session changes are received here, but both callbacks below only log them.
        UserManager.getDefault().addSessionStateChangedListener(this);
        // The debug console entry starts hidden; nothing in this class makes it visible.
        iv_debug_mode.setVisibility(View.GONE);
    }

    @Override
    protected void renderTheme() {
    }

    @Override
    public void render() {
        // A logged-in user syncs their session. A guest only registers for push.
        userManager = CameraUserManager.getDefault();
        if(userManager.isLogin()){
            mPresenter.synchronizeUserAuthedProcess(false);
        }else{
            // push service 注册（游客模式）
            mPresenter.registerPush();
        }
    }

    @Override
    public void onFragmentFirstVisible() {

    }

    @Override
    public void onFragmentResume() {
        // The lookup key comes from the device's current country, so it is worked out again on
        // every resume.
        String countryZipCode = SystemUtil.GetCountryZipCode(context);
        String nodeServerBaseUrl = userManager.getCountryNodeServerBaseWebUrl(countryZipCode);
        Log.i(TAG,"countryZipCode:"+countryZipCode+"  nodeServerBaseUrl: "+nodeServerBaseUrl);
        // An empty result leaves the client's previous base URL in place.
        if(!TextUtils.isEmpty(nodeServerBaseUrl)){
            RetrofitOkhttpClient.getInstance().setBaseUrl(nodeServerBaseUrl);
        }
        // This runs after the base URL is set, so it is refreshed against the node chosen above.
        mPresenter.refreshUserInfo();
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void recvRxEvents(Object rxPostEvent) {
        // The same sync render() runs for a logged-in user, done here because the login happened
        // after render().
        if(rxPostEvent instanceof LoginSuccessRxEvent){
            mPresenter.synchronizeUserAuthedProcess(false);
        }
    }

    @Override
    public void netReConnected(int connectType, String connectName) {

    }

    @Override
    public void netDisConnected() {

    }
    @Override
    public void onUserInfoChanged(UserManager sessionManager) {
        Log.i(TAG,"onUserInfoChanged！");
    }

    @Override
    public void onTokenInfoChanged(UserManager sessionManager) {
        Log.i(TAG,"onTokenInfoChanged！");
    }

    @BindView(R.id.iv_debug_mode) ImageView iv_debug_mode;

    @BindView(R.id.iv_message) ImageView iv_message;
    /**
     * Created on first use in addBadgeAt and reused afterwards.
     */
    QBadgeView badgeView;
    @BindView(R.id.iv_edit) ImageView iv_edit;
    @BindView(R.id.ci_avator) CircleImageView ci_avator; //login
    @BindView(R.id.st_about) SuperTextView st_about;
    @BindView(R.id.st_setting) SuperTextView st_setting;
    @BindView(R.id.st_support) SuperTextView st_support;
    @BindView(R.id.st_account) SuperTextView st_account;  // acounnt information
    @BindView(R.id.tv_name) TextView tv_name;
    @BindView(R.id.tv_membership_tip) TextView tv_membership_tip;
    /**
     * The avatar and the name share this handler. A guest gets the login screen under request code
     * 200, and its result is only logged.
     */
    @OnClick({R.id.ci_avator,R.id.tv_name})
    public void login() {
        if(userManager.isLogin()){
            accountInfo();
        }else{
            Proxy.INSTANCE.with(ContextHolder.getContext())
                    .listener((RequestCode, Resultcode, Data) -> {
                        Log.i(TAG,"resultCode:"+Resultcode);
                        if(Resultcode == Activity.RESULT_OK){
                        }
                        return null;
                    })
                    .launch(new Intent(context,LoginActivity.class), 200);
        }

    }
    /**
     * The avatar currently shown is passed as bytes, whatever image that is, including the default
     * one.
     */
    @OnClick(R.id.st_account)
    public void accountInfo() {
        if(userManager.isLogin()){

            byte[] bytes = BitmapDrawableUtils.drawable2Byte(ci_avator.getDrawable());
            AccountInfoActivity.startUserAccountInfoActivity(context,bytes);
        }else{
            Proxy.INSTANCE.with(ContextHolder.getContext())
                    .listener((RequestCode, Resultcode, Data) -> {
                        Log.i(TAG,"resultCode:"+Resultcode);
                        if(Resultcode == Activity.RESULT_OK){
                            byte[] bytes = BitmapDrawableUtils.drawable2Byte(ci_avator.getDrawable());
                            AccountInfoActivity.startUserAccountInfoActivity(context,bytes);
                        }
                        return null;
                    })
                    .launch(new Intent(context,LoginActivity.class), 200);
        }

    }
    /**
     * A null or empty cached list opens the add screen; otherwise the list opens.
     */
    @OnClick(R.id.st_warranty)
    public void warranty() {
        if(userManager.isLogin()){
            List<WarrantyBean> warrantyList = userManager.getCacheUserWarranty();
            if(warrantyList != null && warrantyList.size() != 0){
                isfoundWarranty(false);
            }else{
                isfoundWarranty(true);
            }
        }else{
            Proxy.INSTANCE.with(ContextHolder.getContext())
                    .listener((RequestCode, Resultcode, Data) -> {
                        Log.i(TAG,"resultCode:"+Resultcode);
                        if(Resultcode == Activity.RESULT_OK){
                            // The loading started here is dismissed in isfoundWarranty.
                            showLoading("");
                            mPresenter.getWarranty(true);
                        }
                        return null;
                    })
                    .launch(new Intent(context,LoginActivity.class), 200);
        }
    }
    @OnClick(R.id.st_support)
    public void support() {
        SupportActivity.startSupportActivity(context);
    }
    @OnClick(R.id.st_setting)
    public void settings() {
        SettingsActivity.startSettingsActivity(context);
    }

    @OnClick(R.id.st_about)
    public void about() {
        AboutActivity.startAboutActivity(context);
    }

    @OnClick(R.id.iv_message)
    public void viewMessage() {
        MessageListActivity.startMessageListActivity(context);
    }
    @OnClick(R.id.iv_debug_mode)
    public void openFunctionDebug(){
        OpenConsoleActivity.startConsoleFunctionActivity(context);
    }

    /**
     * Guests must log in first. Only RESULT_OK opens the membership screen.
     */
    @OnClick(R.id.tv_membership_tip)
    public void showMembershipRights(){
        if(userManager.isLogin()){
            byte[] bytes = BitmapDrawableUtils.drawable2Byte(ci_avator.getDrawable());
            MembershipActivity.startMembershipActivity(context,bytes);
        }else{
            Proxy.INSTANCE.with(ContextHolder.getContext())
                    .listener((RequestCode, Resultcode, Data) -> {
                        Log.i(TAG,"resultCode:"+Resultcode);
                        if( Resultcode!=-10 && Resultcode==Activity.RESULT_OK){
                            byte[] bytes = BitmapDrawableUtils.drawable2Byte(ci_avator.getDrawable());
                            MembershipActivity.startMembershipActivity(context,bytes);
                        }
                        return null;
                    })
                    .launch(new Intent(context,LoginActivity.class), 200);
        }


    }
    /**
     * Puts the header back to the guest state: login text, no edit icon, the default avatar with
     * no border.
     */
    @Override
    public void notLogin() {
        tv_name.setText(LanguageHelper.getString(R.string.login));
        // 用户退出登录后， 不需要显示edit 图标
        iv_edit.setVisibility(View.GONE);
        GlideHelper.load(context,R.drawable.default_avatar,ci_avator);
        ci_avator.setBorderWidth(0);
        // 入口，登录后进入
        tv_membership_tip.setText(LanguageHelper.getString(R.string.activate_my_rights_and_interests));
    }

    @Override
    public void notUploadAvator() {

    }

    @Override
    public void showUserNickname(String userNickname) {
        tv_name.setText(userNickname);
    }

    /**
     * Only login type 0 gets the edit icon. Every logged-in type gets the 3dp white avatar border.
     */
    @Override
    public void showLoginType(@LoginType int loginType) {
        if(loginType == LoginType.EMAIL_LOGIN_TYPE){
            iv_edit.setVisibility(View.VISIBLE);
        }else{
            iv_edit.setVisibility(View.GONE);
        }
        ci_avator.setBorderWidth(DisplayHelper.dpToPx(3));
        ci_avator.setBorderColor(ContextCompat.getColor(context,R.color.white));
        tv_membership_tip.setText(LanguageHelper.getString(R.string.my_rights_and_interests));
    }

    @Override
    public void showAvator(String userPhotopath,boolean skipCache) {
        mPresenter.glideShowAvator(userPhotopath,ci_avator,skipCache);
    }

    @Override
    public void isfoundWarranty(boolean isEmpty) {
        // This closes the loading shown by warranty() after a login. When nothing is showing, it
        // has nothing to close.
        dismissLoading();
        if(isEmpty){
            AddWarrantyActivity.startAddWarrantyActivity(context);
        }else{
            WarrantyActivity.startWarrantyActivity(context);
        }
    }
    @Override
    public void refreshReadTipNumber(int unReadNum) {
        addBadgeAt(unReadNum);
        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        MainActivity mainActivity = (MainActivity) activity;
        // Any count above zero marks unread messages on the host; zero or a negative count clears
        // the mark.
        if(unReadNum >0){
            mainActivity.hasUnReadMessage(true);
        }else{
            mainActivity.hasUnReadMessage(false);
        }
    }

    @Override
    public void onDestroyView() {
        UserManager.getDefault().removeSessionStateChangedListener(this);
        super.onDestroyView();
    }
    /**
     * Builds the badge once and then only updates its number, so repeated refreshes reuse one
     * badge.
     */
    public Badge addBadgeAt(int number) {

        if (badgeView == null) {
            badgeView = new QBadgeView(context);
            badgeView.setBadgeBackgroundColor(0xFFFF2742);
        }
        badgeView.setBadgeNumber(number);
        badgeView.setGravityOffset(0,0, true);
        // Binds only when the target changes, so a refresh doesn't bind the same icon again.
        if(badgeView.getTargetView() != iv_message){
            badgeView.bindTarget(iv_message);
        }

        badgeView.setOnDragStateChangedListener(null);
        badgeView.setShowShadow(true);
        return badgeView;
    }
}
