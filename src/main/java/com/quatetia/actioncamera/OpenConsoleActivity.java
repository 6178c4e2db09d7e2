/*
 * A debug console screen that shows device, app, account and server diagnostics and launches a set
 * of demo screens. initView looks up every view, and render fills them from userManager, Google
 * Play services availability and Build constants. The two end-icon buttons open list dialogs:
 * picking a language saves it and restarts the app, and picking a push channel saves it and
 * registers that channel with the server. One shared flag, mIsExpand, is flipped when a dialog
 * opens and again when it closes. It sets which way each switcher arrow rotates.
 */
package com.quatetia.actioncamera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.callback.DialogShowDismissListener;
import com.obtafen.coreManager.dataModel.SelectBean;
import com.obtafen.coreManager.dialogFactory.ListSelectDialog;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.helper.SystemUtil;
import com.obtafen.coreManager.notifycation.AppNotificationHelper;
import com.obtafen.coreManager.user.CameraUserManager;
import com.obtafen.coreManager.webview.CommWebViewActivity;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.UserToken;
import com.caro.textfieldbox.ExtendedEditText;
import com.caro.textfieldbox.TextFieldBoxes;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.apemancore.onactivityresult.Proxy;
import com.talbelia.apemancore.utils.MyDateUtils;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.ContextHolder;
import com.android.utilkit.DisplayHelper;
import com.talbelia.fastdev.helper.GsonHelper;
import com.talbelia.fastdev.helper.RebootHelper;
import com.talbelia.fastdev.helper.StatusBarHelper;
import com.talbelia.fastdev.utils.AppInfoUtil;
import com.talbelia.fastdev.utils.DateUtil;
import com.talbelia.fastdev.widget.toast.ToastHelper;
import com.talbelia.rxhttp.exception.ApiException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <P>描述：调试功能页面入口</P>
 *
 */
public class OpenConsoleActivity extends BaseCoreActivity implements TitleBarView.TitleBarEventsListenter{

    /**
     * Log tag for every Log.i call in this screen; it holds the simple class name.
     */
    private String TAG = OpenConsoleActivity.class.getSimpleName();

    /**
     *开启Demo页面
     */
    public static void startConsoleFunctionActivity(Context packageContext) {
        // Starts this screen from any Context the caller supplies, with no extras.
        Intent intent = new Intent(packageContext, OpenConsoleActivity.class);
        // No new-task flag is set here, so a non-Activity context may not be able to start the
        // screen.
        packageContext.startActivity(intent);
    }
    /**
     * 是否隐藏NavigationBar，隐藏就在该方法里面写就行了
     */
    @Override
    protected void beforeSetContent() {
        // The base setup runs first; the window flags below are then applied on top of it.
        super.beforeSetContent();
        //不隐藏虚拟键盘
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flags are applied to the decor view, so they affect the whole window.
            View decorView = getWindow().getDecorView();
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets content draw under the status bar
            // while keeping the layout insets steady as bars show and hide.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
        // Makes the window background see-through after the system UI flags are set.
        setTransparentForWindow(this);
    }

    /**
     * 获取当前页面的布局id
     */
    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        // All views looked up in initView must exist in this layout, or findViewById returns null
        // and the later setText calls fail.
        return R.layout.debug_activity_function;
    }

    /**
     * 实例化presenter
     */
    @Nullable
    @Override
    public Object initPresenter() {
        // Returns no presenter; this screen does its work directly in the activity.
        return null;
    }

    /**
     * 初始化控件和监听
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Colours the status bar cyan, in contrast to the see-through window set in
        // beforeSetContent.
        StatusBarHelper.setColor(activity, ContextCompat.getColor(context, R.color.md_cyan_800));


        // Every field below must be bound here before render runs, since render and showBasicInfo
        // use them without null checks.
        titlebar = findViewById(R.id.titlebar);
        text_language = findViewById(R.id.text_language);
        text_push = findViewById(R.id.text_push);
        et_language = findViewById(R.id.et_language);
        et_push = findViewById(R.id.et_push);
        st_check_support_google_service = findViewById(R.id.st_check_support_google_service);

        //获取当前国家对应的区别号 如中国+86
        tv_coutrycode = findViewById(R.id.tv_coutrycode);
        tv_appid = findViewById(R.id.tv_appid);
        tv_sign = findViewById(R.id.tv_sign);
        tv_zone = findViewById(R.id.tv_zone);
        tv_phonecode = findViewById(R.id.tv_phonecode);
        tv_api_token = findViewById(R.id.tv_api_token);
        tv_uid = findViewById(R.id.tv_uid);
        tv_baseurl = findViewById(R.id.tv_baseurl);
        tv_umeng_pushtoken = findViewById(R.id.tv_umeng_pushtoken);
        tv_fcm_pushtoken = findViewById(R.id.tv_fcm_pushtoken);
        //手机信息
        tv_phone_model = findViewById(R.id.tv_phone_model);
        tv_phone_version = findViewById(R.id.tv_phone_version);
        tv_phone_brand = findViewById(R.id.tv_phone_brand);
        tv_phone_screen = findViewById(R.id.tv_phone_screen);
        //apk版本信息
        tv_version_code = findViewById(R.id.tv_version_code);
        tv_version_name = findViewById(R.id.tv_version_name);

        // Back and right-icon taps from the title bar go to backEvent and rightIconEvent.
        titlebar.setTitleBarEventsListenter(this);

        // The end icon of each text-field box acts as the dropdown arrow; it is kept in a field so
        // the dialog dismiss callback can rotate it back.
        language_switcher = text_language.getEndIconImageButton();
        language_switcher.setOnClickListener((v)->this.selectLanguage(v));
        pushChannel_switcher =text_push.getEndIconImageButton();
        pushChannel_switcher.setOnClickListener((v)->this.selectPushChannel(v));
    }

    @Override
    protected void renderTheme() {

    }


    /**
     * View references filled in by initView; each TextView's layout text is the label that
     * showBasicInfo appends a value to.
     */
    AppCompatImageButton  language_switcher ;
    AppCompatImageButton  pushChannel_switcher;
    ExtendedEditText et_language;
    ExtendedEditText et_push;
    SuperTextView st_check_support_google_service;
    TextView tv_coutrycode ;
    TextView tv_appid ;
    TextView tv_sign ;
    TextView tv_zone ;
    TextView tv_phonecode;
    TextView tv_api_token;
    TextView tv_uid;
    TextView tv_baseurl;
    TextView tv_umeng_pushtoken;
    TextView tv_fcm_pushtoken;
    TextView tv_phone_model;
    TextView tv_phone_version;
    TextView tv_phone_brand;
    TextView tv_phone_screen;
    TextView tv_version_code;
    TextView tv_version_name;
    TitleBarView titlebar ;
    /**
     * Text-field boxes whose width and bottom line set the size and anchor of the selection
     * dialogs.
     */
    TextFieldBoxes text_language,text_push;
    /**
     * 将数据绑定到View上
     */
    @Override
    public void render() {
        // Basic info is filled first; the lines after it set the language and push fields and the
        // Play services row.
        showBasicInfo();
        et_language.setText(userManager.getSettingLanguage());
        // An empty channel means no channel has taken effect, so only a hint is shown and the
        // field stays empty.
        String pushChannel= userManager.getEffectPushChannel();
        if(TextUtils.isEmpty(pushChannel)){
          et_push.setHint("推送未成功PUT到Apeman服务器");
        }else{
            et_push.setText("生效推送通道: "+pushChannel);
        }


        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        // 查询该手机GMS是不是可用
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
             st_check_support_google_service.setRightString("Support");
        } else {
            st_check_support_google_service.setRightString("Un-Support");
        }
        // Reads a JSON sample from resources, only to log it after cleanup.
        String debugStringJson_nomal = getString(R.string.debugStringJson_normal);
        getString(R.string.debugStringJson_split);
        // The Java literal "\\\\" is the regex \\, which matches one backslash, so replaceAll
        // removes every backslash from the serialized text.
        final String   msg_json = GsonHelper.toJsonString(debugStringJson_nomal).replaceAll("\\\\","");
        Log.i(TAG,"去掉字符串中包含的反斜杠 json : "+msg_json);
        // subString then strips one leading and one trailing double quote, if present, from the
        // backslash-free text.
        String msg_json_sub=subString(msg_json);
        Log.i(TAG,"去除字符串前后的双引号json : "+msg_json_sub);

    }
    /**
     * Each value is appended to the text the view already holds, so calling this twice would add
     * each value a second time.
     */
    private void showBasicInfo() {
        String umeng_pushToken = userManager.getUmengToken();
        String fcm_pushToken = userManager.getFCMToken();
        // Empty or null tokens become "None", so a missing token is easy to see on screen and in
        // the log.
        if(TextUtils.isEmpty(umeng_pushToken)){
            umeng_pushToken = "None";
        }
        if(TextUtils.isEmpty(fcm_pushToken)){
            fcm_pushToken = "None";
        }
        tv_umeng_pushtoken.setText("Umeng_PushToken: "+umeng_pushToken);
        tv_fcm_pushtoken.setText("FCM_PushToken: "+fcm_pushToken);
        Log.i(TAG,"Umeng_PushToken: "+umeng_pushToken);
        Log.i(TAG,"fcm_pushToken: "+fcm_pushToken);

        tv_coutrycode.setText(tv_coutrycode.getText().toString()+ SystemUtil.GetCountryZipCode(context));
        // The server URL is looked up by the country's dialling code. If no node URL is set for
        // that country, the global base host is shown instead.
        String nodeServerBaseUrl = CameraUserManager.getDefault().getCountryNodeServerBaseWebUrl(SystemUtil.GetCountryZipCode(context));
        String baseURL;
        if(TextUtils.isEmpty(nodeServerBaseUrl)){
            baseURL = ThemeBuilder.Companion.getInstance().getGlobalBaseHost();
        }else{
            baseURL = nodeServerBaseUrl;
        }
        tv_baseurl.setText(tv_baseurl.getText().toString()+baseURL);
        tv_appid.setText(tv_appid.getText().toString()+ThemeBuilder.Companion.getInstance().getPlatformAppID());
        // The timestamp is in whole seconds, for example 1700000000123 ms / 1000 gives 1700000000,
        // and it is passed as text to getSign.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign also depends on login state, so it is shown together with the value of isLogin.
        String sign = userManager.getSign(timestamp,userManager.isLogin());
        tv_sign.setText(tv_sign.getText().toString()+sign);
        tv_zone.setText(tv_zone.getText().toString()+ SystemUtil.getCurrentTimezone());
        tv_phonecode.setText(tv_phonecode.getText().toString()+ SystemUtil.getUUID(context));

        // The token and uid are read only when logged in; otherwise both rows show "UN-Login".
        if(userManager.isLogin()){
            UserToken userToken = userManager.getUserToken();
            // The assert states that a logged-in user always has a token. Android runtimes
            // normally don't enable asserts, so a null token would fail at getUid instead.
            assert userToken != null;
            String uid = userToken.getUid();
            String api_token = userToken.getApi_token();
            tv_api_token.setText(tv_api_token.getText().toString()+api_token);
            tv_uid.setText(tv_uid.getText().toString()+uid);
        }else{
            tv_api_token.setText(tv_api_token.getText().toString()+"UN-Login");
            tv_uid.setText(tv_uid.getText().toString()+"UN-Login");
        }

        //手机信息
        tv_phone_model.setText(tv_phone_model.getText().toString()+Build.MODEL);
        tv_phone_version.setText(tv_phone_version.getText().toString()+Build.VERSION.RELEASE);
        tv_phone_brand.setText(tv_phone_brand.getText().toString()+Build.BRAND);
        // The screen size is shown as width*height, for example 1080*2340.
        tv_phone_screen.setText(tv_phone_screen.getText().toString()+ DisplayHelper.getScreenWidth(context) + "*" + DisplayHelper.getScreenHeight(context));
        // The version code and name come from the application context held by ContextHolder, not
        // from this activity.
        tv_version_code.setText(tv_version_code.getText().toString()+AppInfoUtil.getVerCode(ContextHolder.getContext()));
        tv_version_name.setText(tv_version_name.getText().toString()+AppInfoUtil.getVerName(ContextHolder.getContext()));
    }

    // 解决转义字符
    public static String stringReplace(String s1) {
        // Removes every double-quote character anywhere in the string, unlike subString, which
        // only trims the ends.
        return s1.replace("\"", "");
    }
    /**
     * Trims at most one quote from each end. For example "\"a\"" becomes a, a lone "\"" becomes an
     * empty string, and an empty string is returned unchanged.
     */
    private String subString(String text){
        // indexOf returns 0 only when the first character is a quote; -1 (no quote) or a later
        // index leaves the text alone.
        if(text.indexOf("\"")==0){//第一位是"
            text=text.substring(1);//去除第一位
        }
        if(text.endsWith("\"")){//最后一位是"
            text=text.substring(0,text.length()-1);//去除最后一位
        }
        return  text;
    }
    /**
     * 接收Rx事件
     */
    @Override
    public void recvRxEvents(Object rxPostEvent) {

    }

    /**
     * 网络连接恢复
     */
    @Override
    public void netReConnected(int connectType, String connectName) {

    }

    /**
     * 网络断开
     */
    @Override
    public void netDisConnected() {

    }

    /**
     * 处理标题栏的返回事件
     */
    @Override
    public void backEvent() {
        // The title bar's back button simply closes this screen.
        finish();
    }

    /**
     * 处理标题栏的右边按钮事件
     */
    @Override
    public void rightIconEvent() {
    }
    /**
     * The flag is flipped before the animation starts, because createRotateAnimation reads
     * mIsExpand to pick the rotation direction.
     */
    public void selectLanguage(View view) {
        //   条目展开状态取反
        mIsExpand = !mIsExpand;
        //   开启切换箭头的动画
        startSwitcherAnimation(language_switcher);

        //show ListSelectDialog
        showLanguageSelector();
    }
    /**
     * This method shares mIsExpand with the language selector, so the flag's meaning depends on
     * the two dialogs never being open at once.
     */
    public void selectPushChannel(View view) {
        //   条目展开状态取反
        mIsExpand = !mIsExpand;
        //   开启切换箭头的动画
        startSwitcherAnimation(pushChannel_switcher);

        //show ListSelectDialog
        showPushChannelSelector();
    }
    /**
     * Re-checks Play services on demand and shows the result both as a toast and in the row, which
     * render first set.
     */
    public void st_check_support_google_service(View view) {

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

        // 查询该手机GMS是不是可用
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            ToastHelper.showLong(context,"support");
            st_check_support_google_service.setRightString("Support");
        } else {
            st_check_support_google_service.setRightString("Un-Support");
            ToastHelper.showLong(context,"Un-Support");
        }
    }


    /**
     * Opens the RxJava demo through the result proxy. The listener only logs the result code, and
     * returning null satisfies its return type.
     */
    public void openRxjava2method(View view) {
        // The request code is fixed at 1. The listener ignores reqCode, so the value only matters
        // to the proxy.
        int requestCode = 1;
        Proxy.INSTANCE.with(ContextHolder.getContext())
                .listener((reqCode, resCode, intent) -> {
                    //可以根据requestCode和resultCode做一些相关操作
                    //返回null就行
                    Log.i(TAG,"resultCode:"+resCode);
                    return null;
                })
                .launch(new Intent(context, RxJava2DemoCoreActivity.class), requestCode);
    }

    /**
     * Below Android M nothing happens, since overlay permission is granted at install on those
     * versions.
     */
    public void openDrawOverlaySettings(View view){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /* 获取Settings类里面的ACTION_MANAGE_OVERLAY_PERMISSION字段 */
            try {
                // The action string is read by reflection: field.get(null) reads the static
                // field's value. Any failure in this path falls through to the catch block.
                Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            /* 新建Intent 字符串意图 等于字段值"android.settings.ACTION_MANAGE_OVERLAY_PERMISSION"*/
                Intent intent = new Intent(field.get(null).toString());
            /*设置Intent开启一个新Task任务 为方式发起的需要*/
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            /* 把包名设置给Intent数据 */
                intent.setData(Uri.parse("package:" + context.getPackageName()));
            /* 开启ACTION_MANAGE_OVERLAY_PERMISSION */
                context.startActivity(intent);
            } catch (Exception e) {
                // On any exception, the app's own details page in system settings is opened
                // instead, as a fallback.
                e.printStackTrace();                    //手机上可能会抛出异常
            /* 创建Intent ACTION_APPLICATION_DETAILS_SETTINGS(设置 应用详情设置界面) */
                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            /* 获取包名 给Intent设置数据 */
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            /* 开启APPLICATION_DETAILS_SETTINGS*/
                startActivity(intent);
            }
        }
    }

    public void webViewDebug(View view){
        // Opens the shared web view screen with a fixed test page and the title "Hello".
        CommWebViewActivity.OpenCommWebViewActivity(context,"http://www.baidu.com","Hello");

    }public void openMultiSelectable(View view){
         // These launchers open one demo screen each, with no extras. Some use the base class's
         // helper and some build an explicit Intent from activity.
         startActivity(context, MultiSelectableActivity.class);

    }
    public void openGoogleLogin(View view){
        startActivity(context, GoogleServerAuthCodeActivity.class);

    }
    public void openFacebookLogin(View view){
        startActivity(context, FacebookLoginSimpleCoreActivity.class);

    }public void openDebugSlider(View view){
        startActivity(new Intent(activity, MyDebugSliderCoreActivity.class));

    }public void openDebugDialog(View view){
        startActivity(new Intent(activity, DebugDialogActivity.class));

    }public void openSocketDebug(View view){
        startActivity(new Intent(activity, SocketDemoCoreActivity.class));

    }
    public void openDebugLaout(View view){
        startActivity(new Intent(activity, DebugLayoutActivity.class));

    }public void openSeekbarDemo(View view){
        startActivity(new Intent(activity, SeekbarDemoActivity.class));

    }
    public void showNotifycationInBoxStyle(View view){
        // Posts a test notification in inbox style with a fixed title and body.
        AppNotificationHelper.getInstance().sendNotificationInboxStyle(  "Obtafen Message Title",  "Message content");
    }public void showNotifycation(View view){
        // Posts a plain test notification, using the application context.
        AppNotificationHelper.getInstance().showNotification(ContextHolder.getContext(),"Obtafen Message Title","Message content");

    }

    /**
     * 提取语言支持资源列表
     */
    private void showLanguageSelector(){
        // The dialog lists the language names from this array resource in their stored order.
        String[]supportLanguageList= LanguageHelper.getStringArray(R.array.support_language_array);
        List<SelectBean>dataDropList=new ArrayList<>();
        String curLanguage = userManager.getSettingLanguage();
        SelectBean  data=null;
        for (String s:supportLanguageList) {
            data=new SelectBean();
            data.name=s;
            // An entry is marked selected only on an exact, case-sensitive match with the saved
            // language; if none match, nothing is preselected.
            if (data.name.equals(curLanguage))
                data.select=true;
            dataDropList.add(data);
        }
        // The dialog is as wide as the text box and 50 dp tall per entry. For example, 4 languages
        // give 200 dp, which is converted to pixels.
        new ListSelectDialog.Builder().setContext(context)
                .setFragmentManager(getSupportFragmentManager())
                .setDialogWidth(text_language.getWidth())
                .setDialogHeight(DisplayHelper.dp2px(context,dataDropList.size()*50))
                .setTargetView(text_language.getBottomLine())
                .setDismiss(true)
                .setListData(dataDropList)
                .setDialogShowDismissListener(new DialogShowDismissListener() {
                    @Override
                    public void onDialogShow() {

                    }

                    // Dismissing flips the flag back and rotates the arrow the other way, so every
                    // open is paired with a close.
                    @Override
                    public void onDialogDismiss() {
                        //退出选项将箭头的方向进行切换
                        mIsExpand = !mIsExpand;
                        startSwitcherAnimation(language_switcher);
                    }
                })
                .setDialogSelectCallback((selectName)->{
                    // Saving the language and then reading back getSettingLocale means the locale
                    // comes from the stored setting, not from the raw name.
                    et_language.setText(selectName);
                    //设置语言
                    Context context = ContextHolder.getContext();
                    userManager.settingLanguage(selectName);
                    Locale locale = userManager.getSettingLocale();
                    // The app is restarted right after switching, so that every screen reloads its
                    // strings in the new language.
                    LanguageHelper.switchLanguage(context,locale);
                    //切换语言需要重启App,不然值就停留在之前的语言
                    RebootHelper.restartApp(context);
                })
                .create()
                .show();
    }
    /**
     * 推送通道选择列表
     */
    private void showPushChannelSelector(){
        // The names must match the switch cases below exactly; a name with no matching case is
        // saved but not registered.
        String[]supportPushChannelList= { "Umeng","FCM"};
        List<SelectBean>dataDropList=new ArrayList<>();
        // Preselects the channel that has taken effect, not just the one configured, so after a
        // failed registration no entry may be marked.
        String curPushChannel = userManager.getEffectPushChannel();
        SelectBean  data=null;
        for (String s:supportPushChannelList) {
            data=new SelectBean();
            data.name=s;
            if (data.name.equals(curPushChannel))
                data.select=true;
            dataDropList.add(data);
        }
        new ListSelectDialog.Builder().setContext(context)
                .setFragmentManager(getSupportFragmentManager())
                .setDialogWidth(text_push.getWidth())
                .setDialogHeight(DisplayHelper.dp2px(context,dataDropList.size()*50))
                .setTargetView(text_push.getBottomLine())
                .setDismiss(true)
                .setListData(dataDropList)
                .setDialogShowDismissListener(new DialogShowDismissListener() {
                    @Override
                    public void onDialogShow() {

                    }

                    @Override
                    public void onDialogDismiss() {
                        //退出选项将箭头的方向进行切换
                        mIsExpand = !mIsExpand;
                        startSwitcherAnimation(pushChannel_switcher);
                    }
                })
                .setDialogSelectCallback((selectPushChannelName)->{

                    // The choice is shown and saved first, and registration then starts at once;
                    // the field is set again only when the server returns a success code.
                    et_push.setText(selectPushChannelName);
                    //设置
                    userManager.setConfigurePushChannel(selectPushChannelName);
                    //你选择Ok  就会立即注册
                    switch (selectPushChannelName){
                        case "Umeng":
                            // The "Umeng" branch does not call showLoading, but each callback
                            // still calls dismissLoading.
                            userManager.registerUmengPush( true, new HttpRequestCallback<BaseResponse>() {
                                @Override
                                public void requesting() {

                                }

                                @Override
                                public void requestSuccess(BaseResponse baseResponse) {
                                    dismissLoading();
                                    // A response is counted as success only when its code equals
                                    // SUCCESS_CODE; any other code is shown in a long toast with
                                    // the server message.
                                    if(baseResponse.getCode()==HttpCode.SUCCESS_CODE){
                                        et_push.setText(selectPushChannelName);
                                    }else{
                                        ToastHelper.showLong(context, "接口执行错误：Code" + baseResponse.getCode()+"\nError msg: "+baseResponse.getMsg());
                                    }
                                }

                                @Override
                                public void requestDataEmpty() {
                                    // An empty response only hides the loading view, with no
                                    // message.
                                    dismissLoading();
                                }

                                @Override
                                public void requestError(ApiException e) {
                                    dismissLoading();
                                    // Network or API failures show the exception's code and
                                    // message.
                                    ToastHelper.showLong(context, "Error code：" + e.getCode()+"\nError msg: "+e.getMessage());
                                }
                            });
                            break;
                        case "FCM":
                            // The loading view is shown before the FCM request, and each callback
                            // below hides it.
                            showLoading("");
                            // The FCM path passes each Disposable to addDispose, so the request is
                            // tracked by the activity's disposables.
                            userManager.registerFCMPush(  true, (inputDisposable)->addDispose(inputDisposable), new HttpRequestCallback<BaseResponse>() {
                                @Override
                                public void requesting() {

                                }

                                @Override
                                public void requestSuccess(BaseResponse baseResponse) {
                                    dismissLoading();
                                    if(baseResponse.getCode()==HttpCode.SUCCESS_CODE){
                                        et_push.setText(selectPushChannelName);
                                    }else{
                                        ToastHelper.showLong(context, "接口执行错误：Code" + baseResponse.getCode()+"\nError msg: "+baseResponse.getMsg());
                                    }
                                }

                                @Override
                                public void requestDataEmpty() {
                                    dismissLoading();
                                }

                                @Override
                                public void requestError(ApiException e) {
                                    dismissLoading();
                                    ToastHelper.showLong(context, "Error code：" + e.getCode()+"\nError msg: "+e.getMessage());
                                }
                            });
                            break;
                    }


                })
                .create()
                .show();
    }
    /**
     * Parses a fixed 14-digit timestamp in yyyyMMddHHmmss form in two ways and logs both, for
     * comparing the helpers.
     */
    public void   debugTimeParse(){
        String  debugTime    = "20200309155221";
        long dataLong= MyDateUtils.getLongTime(debugTime);
        Date date = DateUtil.stringToDate(debugTime,"yyyyMMddHHmmss");
        // The parsed Date goes to epoch milliseconds and back to text in yyyy/MM/dd HH:mm:ss form.
        String convertTime=DateUtil.longToString(DateUtil.dateToLong(date),"yyyy/MM/dd HH:mm:ss");

        Log.i(TAG,"convertTime "+convertTime+" dataLong:"+dataLong);


        StringBuilder stringBuilder=new StringBuilder();
        // Manual slicing, used only when the length is exactly 14: [0,4) year, [4,6) month, [6,8)
        // day, [8,10) hour, [10,12) minute and [12,14) second. The separators give the same layout
        // as convertTime.
        if(debugTime.length()==14){
              stringBuilder.append(debugTime.substring(0,4))
                      .append("/") .append(debugTime.substring(4,6))
                      .append("/")
                      .append(debugTime.substring(6,8))
                      .append(" ")
                      .append(debugTime.substring(8,10))
                .append(":")
                .append(debugTime.substring(10,12))
                    .append(":")
                    .append(debugTime.substring(12,14));
            Log.i(TAG,"stringBuilder "+stringBuilder.toString());
        }

    }
       //下拉框展开，收起动画的默认时间
    private static final int DEFAULT_DURATION = 300;
    /**
     * mIsExpand is true while a dropdown is open. The durations start at DEFAULT_DURATION, which
     * is 300 ms.
     */
    public boolean mIsExpand = false;
    private int mDuration = DEFAULT_DURATION;
    private int mExpandDuration = DEFAULT_DURATION;
    private int mCollapseDuration = DEFAULT_DURATION;
    /**
     * Only mDuration == 0 falls back to 300 ms. Otherwise the open or close duration is picked
     * from mIsExpand, and both are currently 300.
     */
    public void  startSwitcherAnimation(View switcher){

        Animation roateAnimation
                = createRotateAnimation(switcher,mDuration == 0 ? DEFAULT_DURATION : (mIsExpand ? mExpandDuration : mCollapseDuration));

        switcher.startAnimation(roateAnimation);
    }
    /**
     * The rotation pivot is the view's centre: >> 1 halves the size, so a width of 48 px gives a
     * pivot X of 24.
     */
    private RotateAnimation createRotateAnimation(View view, int duration) {
        int pivotX = view.getWidth() >> 1;
        int pivotY = view.getHeight() >> 1;
        // When opening, the arrow turns from 0 to -180 degrees; when closing, it turns from -180
        // back to 0. Each pair of open and close returns it to where it started.
        RotateAnimation rotateAnimation = new RotateAnimation((mIsExpand ? 0 : -180),
                (!mIsExpand ? 0 : -180), pivotX, pivotY);
        rotateAnimation.setDuration(duration);
        // fillAfter keeps the final angle after the animation ends; without it the arrow would
        // snap back to 0 degrees.
        rotateAnimation.setFillAfter(true);
        return rotateAnimation;
    }

}
