/*
 * Runs the login screen's three sign-in paths: email and password, Google and Facebook. Results go
 * to the view contract (loading, errors, success). Before logging in, every path points the shared
 * HTTP client at a region node base URL, taken from a per-country cache in the user manager or
 * fetched from the server. The email path chains callbacks: loginByEmail, then
 * requestBaseUrlByAccount when the cache is empty, then loginRequest, then
 * syngGetUserInfoByEmailLoginType. The Google and Facebook paths fill an OpenLoginUserInfoBody and
 * run it through an RxJava chain: base URL lookup, submission, then profile fetch. A takeWhile
 * stage ends that chain after any failed step.
 */
package com.obtafen.actioncamera.ui.acount.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.contract.LoginVContract;
import com.obtafen.coreManager.helper.SystemUtil;
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager;
import com.obtafen.coreManager.user.CameraUserManager;
import com.obtafen.platformapi.define.LoginType;
import com.obtafen.coreManager.user.UserManager;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.GoogleTokenBean;
import com.obtafen.serviceApi.GoogleUserinfo;
import com.obtafen.serviceApi.OpenLoginUserInfoBody;
import com.obtafen.serviceApi.RegionNodeBaseUrlBean;
import com.obtafen.serviceApi.UserInfo;
import com.obtafen.serviceApi.UserToken;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.obtafen.platformapi.tools.MD5Util;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.helper.GsonHelper;
import com.talbelia.fastdev.mvp.BasePresenter;
import com.talbelia.fastdev.rx.RxSchedulersHelper;
import com.talbelia.rxhttp.exception.ApiException;
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Scope;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONObject;

/**
 * Serves as its own contract model and reports every outcome through mContractView; each network
 * subscription is registered with addDispose.
 */
public class LoginPresenter extends BasePresenter<LoginVContract.Model, LoginVContract.View> implements LoginVContract.Model {

    /**
     * Request code given to startActivityForResult for the Google sign-in intent, so the activity
     * can recognise that result.
     */
    public static final int RC_GET_AUTH_CODE = 9003;
    /**
     * Holds the saved token, the current UserInfo and the per-country cache of region base URLs
     * that the login paths read and write.
     */
    private UserManager userManager;
    private Context context;
    private Activity activity;
    /**
     * Read once at construction. Keys the cached region base URL and is saved as each user's last
     * country code; the open-login bodies read the country code again from SystemUtil instead.
     */
    private String countryZipCode;

    /**
     * Replaced with a new client on every loginByGoogle call.
     */
    private GoogleSignInClient mGoogleSignInClient;




    /**
     * Context comes from ContextHolder and is used for resources and country lookup, while the
     * passed activity is used for the calls that need one: the Google sign-in intent, Facebook
     * login and the Play services dialog.
     */
    public LoginPresenter(LoginVContract.View contractView,Activity activity) {
        super(contractView);
        this.context = ContextHolder.getContext();
        this.countryZipCode = SystemUtil.GetCountryZipCode(context);
        this.userManager = CameraUserManager.getDefault();
        this.activity = activity;
    }

    @Override
    public void start() {

    }

    /**
     * Fetches the profile after loginRequest has saved the token. Before storing the user, it
     * stamps the profile with the account, the hashed password it was given and the email login
     * type. Loading was already dismissed in loginRequest, so success only reports loginSuccess.
     */
    private void syngGetUserInfoByEmailLoginType(final String account, final String passwd) {
        addDispose(ServiceCoreApiManager.getInstance().getUserInfo(new HttpRequestCallback<BaseResponse<UserInfo>>() {
            @Override
            public void requesting() {

            }

            @Override
            public void requestSuccess(BaseResponse<UserInfo> userInfoBaseResponse) {
                final UserInfo userInfo = userInfoBaseResponse.getData();
                userInfo.setAccount(account);
                userInfo.setPasswd(passwd);
                userInfo.setLoginType(LoginType.EMAIL_LOGIN_TYPE);
                userManager.setUser(userInfo);
                mContractView.loginSuccess();
            }

            @Override
            public void requestDataEmpty() {
                mContractView.dismissLoading();
            }

            @Override
            public void requestError(ApiException e) {
                mContractView.dismissLoading();
                mContractView.unHandleError(e.getCode(), e.getMessage());

            }
        }));
    }

    /**
     * Posts the account and MD5 hash. Any server reply first hides loading and is then dispatched
     * on its code.
     */
    private void loginRequest(final String account, final String md5passwd) {
        addDispose(ServiceCoreApiManager.getInstance().login(account, md5passwd, new HttpRequestCallback<BaseResponse<UserToken>>() {
            @Override
            public void requesting() {
            }

            @Override
            public void requestSuccess(BaseResponse<UserToken> baseResponse) {
                mContractView.dismissLoading();
                int code = baseResponse.getCode();
                String msg = baseResponse.getMsg();
                switch (code) {
                    // A successful login saves the token and the device country under the returned
                    // uid before fetching the profile, so the profile request runs after the token
                    // is stored.
                    case HttpCode.SUCCESS_CODE:
                        UserToken userToken = baseResponse.getData();
                        userManager.saveUserToken(userToken);
                        userManager.saveUserLastCountryCode(userToken.getUid(), countryZipCode);
                        syngGetUserInfoByEmailLoginType(account, md5passwd);
                        break;
                    case HttpCode.ACCOUNT_NOT_EXISTED:
                        mContractView.accountNotExist();
                        break;
                    case HttpCode.ACCOUNT_FORMAT_ERROR:
                        mContractView.accountFormatError();
                        break;
                    case HttpCode.LOGIN_PASSWD_ERROR:
                        mContractView.loginPasswdError();
                        break;
                    // Codes without a dedicated view callback pass through unchanged with the
                    // server message.
                    default:
                        mContractView.unHandleError(code, msg);
                        break;
                }
            }

            @Override
            public void requestDataEmpty() {
                mContractView.dismissLoading();
            }

            @Override
            public void requestError(ApiException apiException) {
                mContractView.dismissLoading();
                mContractView.unHandleError(apiException.getCode(), apiException.getMessage());
            }
        }));
    }

    @Override
    public void loginByEmail(final String account, String originPasswd) {
        mContractView.showLoading("");
        String md5passwd = MD5Util.md5Encode(originPasswd);
        String url = userManager.getCountryNodeServerBaseWebUrl(countryZipCode);
        if (!TextUtils.isEmpty(url)) {
            RetrofitOkhttpClient.getInstance().setBaseUrl(url);
            loginRequest(account, md5passwd);
        } else {
            requestBaseUrlByAccount(account, md5passwd);
        }
    }

    @Override
    public boolean onCheckGooglePlayServices(Activity activity) {
        boolean surportGoogleService;
        // 检查GooglePlay服务是否可用
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status == ConnectionResult.SUCCESS) {
            surportGoogleService = true;
        } else {
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity);
            if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                GoogleApiAvailability.getInstance()
                        .getErrorDialog(activity, status, 200).show();
            }
            surportGoogleService = false;
        }
        return surportGoogleService;
    }

    @Override
    public void loginByGoogle() {
        String serverClientId = context.getString(R.string.server_client_id);
        String suffix = ".apps.googleusercontent.com";
        // The check trims the resource value, so trailing whitespace does not fail it. A value
        // without the Google client suffix throws RuntimeException instead of starting sign-in.
        if (!serverClientId.trim().endsWith(suffix)) {
            String message = "Invalid server client ID in strings.xml, must end with " + suffix;
            Log.e(TAG, message);
            throw new RuntimeException(message);
        }
        // Asks for the Drive app-data scope, email, and a server auth code bound to the server
        // client id. That code is the input requestGoogleAccessTokenForUserInfoThenCommit later
        // exchanges for tokens.
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                        .requestServerAuthCode(serverClientId)
                        .requestEmail()
                        .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Only launches the sign-in UI; the account and auth code come back through the activity
        // result under RC_GET_AUTH_CODE.
        activity.startActivityForResult(signInIntent, RC_GET_AUTH_CODE);

    }

    @Override
    public void loginByFacebook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            Log.i("FACEBOOK", "isLoggedIn");
            getFacebookLoginInfo(accessToken);
        } else {
            Collection<String> permissions = Arrays.asList("email", "user_likes", "user_gender", "user_age_range", "user_status",
                    "user_photos", "user_birthday", "public_profile",
                    "user_friends", "user_location");
            LoginManager.getInstance()
                    .logInWithReadPermissions(activity, permissions);
        }
    }

    /**
     * Turns any stream error into an ApiException so the view always gets a code and message, and
     * hides loading.
     */
    private void handleThrowble(Throwable throwable) {
        ApiException apiException = ApiException.handleException(throwable);
        mContractView.dismissLoading();
        mContractView.unHandleError(apiException.getCode(), apiException.getMessage());
    }

    /**
     * Builds the stored user from the body that was submitted, not from the server reply. The
     * password is null because open logins carry none, and the whole body is kept as JSON on the
     * user. Token and last country code are saved first, so later calls such as getUserInfo run
     * with the new token.
     */
    private void updateUserInfoAndTokenAfterSummitOpenuserInfo(OpenLoginUserInfoBody userInfobody, BaseResponse<UserToken> baseResponse, @LoginType int loginType) {
        UserToken userToken = baseResponse.getData();
        userManager.saveUserToken(userToken);
        userManager.saveUserLastCountryCode(userToken.getUid(), countryZipCode);
        UserInfo userInfo = new UserInfo();
        userInfo.setNickname(userInfobody.getNickname());
        userInfo.setAccount(userInfobody.getEmail());
        userInfo.setCountry(userInfobody.getCountry());
        userInfo.setPhoto(userInfobody.getAvatar());
        userInfo.setLoginType(loginType);
        userInfo.setPasswd(null);
        userInfo.setOpenLoginUserInfoBody(GsonHelper.toJsonString(userInfobody));
        userManager.setUser(userInfo);
    }

    @Override
    public void requestGoogleAccessTokenForUserInfoThenCommit(String serverAuthCode) {
        String client_id = context.getString(R.string.client_id);
        String client_secret = context.getString(R.string.client_secret);
        String redirect_uri = context.getString(R.string.redirect_uri);
        String grant_type = "authorization_code";

        Observable<GoogleTokenBean> requestRefreshToken = ServiceCoreApiManager.getInstance().requestGoogleAccessToken(client_id, client_secret, serverAuthCode, redirect_uri, grant_type);
        final OpenLoginUserInfoBody userInfobody = new OpenLoginUserInfoBody();
        mContractView.showLoading("");

        // The doOnError steps only log. The error still reaches the subscriber's error handler,
        // which reports it through handleThrowble.
        addDispose(requestRefreshToken.doOnNext(googleTokenBean -> {
        })
                .doOnError(throwable -> Log.w(TAG, throwable))
                .takeWhile(googleTokenBean -> {
                    boolean execute = true;
                    String idToken = googleTokenBean.getId_token();
                    if (TextUtils.isEmpty(idToken)) {
                        mContractView.dismissLoading();
                        mContractView.unHandleError(-1, "Empty IdToken");
                        execute = false;
                    } else {
                        userInfobody.setToken(googleTokenBean.getId_token());
                    }
                    return execute;
                })
                .flatMap(googleTokenBean -> {
                    // The access token, not the id token, is what fetches the Google profile.
                    return ServiceCoreApiManager.getInstance().requestGoogleUserinfo(googleTokenBean.getAccess_token());
                })
                .doOnNext(googleUserinfo -> {
                    userInfobody.setOpen_id(googleUserinfo.getId());
                    // User type "1" marks Google ("2" is Facebook below). The same value is sent
                    // to the base URL lookup, so the two must agree.
                    userInfobody.setUser_type(String.valueOf(1));
                    userInfobody.setAppid(ThemeBuilder.Companion.getInstance().getPlatformAppID());
                    userInfobody.setCountry(SystemUtil.GetCountryZipCode(context));
                    userInfobody.setEmail(googleUserinfo.getEmail());
                    userInfobody.setNickname(googleUserinfo.getName());
                    userInfobody.setAvatar(googleUserinfo.getPicture());
                    userInfobody.setLocale(googleUserinfo.getLocale());
                    userInfobody.setSignature(null);

                })
                .doOnError(throwable -> Log.w(TAG, throwable))
                .flatMap(googleUserinfo -> {
                    return ServiceCoreApiManager.getInstance().requestBaseUrlByOpenLoginType(userInfobody.getOpen_id(), userInfobody.getUser_type());
                })
                .doOnNext(baseResponse -> {

                })
                .doOnError(throwable -> Log.w(TAG, throwable))
                .takeWhile(baseResponse -> {
                    boolean execute = true;
                    int code = baseResponse.getCode();
                    if (code != HttpCode.SUCCESS_CODE) {
                        mContractView.dismissLoading();
                        mContractView.unHandleError(code, baseResponse.getMsg());
                        execute = false;
                    } else {
                        RegionNodeBaseUrlBean regionNodeBaseUrlBean = baseResponse.getData();
                        userManager.saveCountryNodeServerBaseUrl(countryZipCode, GsonHelper.toJsonString(regionNodeBaseUrlBean));
                        RetrofitOkhttpClient.getInstance().setBaseUrl(regionNodeBaseUrlBean.getWeb());
                    }
                    return execute;
                })
                .flatMap(baseResponse -> {
                    // Sends the filled body, which now holds token, open id, type, app id,
                    // country, email, name, avatar and locale.
                    return ServiceCoreApiManager.getInstance().openLoginTypeSubmitUserinfo(userInfobody);
                })
                .doOnNext(baseResponse -> {

                })
                .doOnError(throwable -> Log.w(TAG, throwable))
                .takeWhile(baseResponse -> {
                    boolean execute = true;
                    mContractView.dismissLoading();
                    int code = baseResponse.getCode();
                    if (code != HttpCode.SUCCESS_CODE) {
                        mContractView.unHandleError(code, baseResponse.getMsg());
                        execute = false;
                    } else {
                        updateUserInfoAndTokenAfterSummitOpenuserInfo(userInfobody, baseResponse, LoginType.GOOGLE_LOGIN_TYPE);
                    }
                    return execute;
                })
                .flatMap(baseResponse -> {
                    return ServiceCoreApiManager.getInstance().getUserInfo();
                })
                .compose(RxSchedulersHelper.io_main())
                .subscribe(baseResponse -> {
                    int code = baseResponse.getCode();
                    if (code != HttpCode.SUCCESS_CODE) {
                        mContractView.unHandleError(code, baseResponse.getMsg());
                    } else {
                        updateRegisterTime(baseResponse);
                        mContractView.loginSuccess();
                        mContractView.dismissLoading();
                    }
                }, throwable -> handleThrowble(throwable)));
    }


    @Override
    public void getFacebookLoginInfo(final AccessToken accessToken) {
        mContractView.showLoading("");

        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                (object, response) -> {
                    if (object == null) {
                        mContractView.loginFailed();
                    } else {
                        String id = object.optString("id");
                        String name = object.optString("name");
                        String gender = object.optString("gender");
                        String emali = object.optString("email");
                        // The picture URL read here is only logged. The stored avatar is the
                        // large-picture Graph URL built from the id below.
                        JSONObject jsonObject = object.optJSONObject("picture");
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        String photo = jsonObject1.optString("url");
                        String locale = object.optString("locale");
                        Log.i("FACEBOOK", "id:" + id + " name :" + name + " gender:" + gender + " emali:" + emali + " photo:" + photo + "  locale: " + locale);
                        final OpenLoginUserInfoBody userInfobody = new OpenLoginUserInfoBody();
                        // The Facebook access token string itself is sent as the body's token.
                        userInfobody.setToken(accessToken.getToken());
                        userInfobody.setUser_type(String.valueOf(2));
                        userInfobody.setOpen_id(id);
                        userInfobody.setAppid(ThemeBuilder.Companion.getInstance().getPlatformAppID());
                        userInfobody.setCountry(SystemUtil.GetCountryZipCode(context));
                        userInfobody.setEmail(emali);
                        userInfobody.setNickname(name);
                        String url = "http://graph.facebook.com/" + id + "/picture?type=large";
                        userInfobody.setAvatar(url);
                        userInfobody.setLocale(locale);
                        userInfobody.setGender(gender);
                        userInfobody.setSignature(null);

                        Observable<BaseResponse<RegionNodeBaseUrlBean>> regionNodeBaseUrlBeanObservable = ServiceCoreApiManager.getInstance().requestBaseUrlByOpenLoginType(userInfobody.getOpen_id(), userInfobody.getUser_type());
                        // Same stages and stop rules as the Google chain: cache and switch the
                        // region URL, submit, save user and token, then merge the fetched register
                        // time.
                        addDispose(regionNodeBaseUrlBeanObservable.doOnNext(baseResponse -> {
                        })
                                .doOnError(throwable -> Log.w(TAG, throwable))
                                .takeWhile(baseResponse -> {
                                    boolean execute = true;
                                    int code = baseResponse.getCode();
                                    if (code != HttpCode.SUCCESS_CODE) {
                                        mContractView.dismissLoading();
                                        mContractView.unHandleError(code, baseResponse.getMsg());
                                        execute = false;
                                    } else {
                                        RegionNodeBaseUrlBean regionNodeBaseUrlBean = baseResponse.getData();
                                        userManager.saveCountryNodeServerBaseUrl(countryZipCode, GsonHelper.toJsonString(regionNodeBaseUrlBean));
                                        RetrofitOkhttpClient.getInstance().setBaseUrl(regionNodeBaseUrlBean.getWeb());
                                    }
                                    return execute;
                                })
                                .flatMap(baseResponse -> {
                                    return ServiceCoreApiManager.getInstance().openLoginTypeSubmitUserinfo(userInfobody);
                                })
                                .doOnNext(baseResponse -> {

                                })
                                .doOnError(throwable -> Log.w(TAG, throwable))
                                .takeWhile(baseResponse -> {
                                    boolean execute = true;
                                    mContractView.dismissLoading();
                                    int code = baseResponse.getCode();
                                    if (code != HttpCode.SUCCESS_CODE) {
                                        mContractView.unHandleError(code, baseResponse.getMsg());
                                        execute = false;
                                    } else {
                                        updateUserInfoAndTokenAfterSummitOpenuserInfo(userInfobody, baseResponse, LoginType.FACEBOOK_LOGIN_TYPE);
                                    }
                                    return execute;
                                })
                                .flatMap(baseResponse -> {
                                    return ServiceCoreApiManager.getInstance().getUserInfo();
                                })
                                .compose(RxSchedulersHelper.io_main())
                                .subscribe(baseResponse -> {
                                    int code = baseResponse.getCode();
                                    if (code != HttpCode.SUCCESS_CODE) {
                                        mContractView.unHandleError(code, baseResponse.getMsg());
                                    } else {
                                        updateRegisterTime(baseResponse);
                                        mContractView.loginSuccess();
                                        mContractView.dismissLoading();
                                    }
                                }, throwable -> handleThrowble(throwable)));
                    }
                });
        Bundle parameters = new Bundle();
        // The callback reads id, name, gender, email, picture.data.url and locale, so those fields
        // must stay in this list.
        parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        // Runs in the background; loading stays visible until the callback or the chain dismisses
        // it.
        request.executeAsync();
    }


    /**
     * Takes the user saved earlier in the chain and copies only the server's register time onto
     * it. Every other field keeps its locally built value. It needs setUser to have run first.
     */
    private void updateRegisterTime(BaseResponse<UserInfo> baseResponse) {
        UserInfo newest_userinfo = baseResponse.getData();
        UserInfo userInfo = userManager.getUser();
        userInfo.setRegister_time(newest_userinfo.getRegister_time());
        userManager.setUser(userInfo);
    }

    /**
     * Looks up the region node by account when nothing is cached. The result is cached under the
     * device's countryZipCode, not the account, and the client is switched before loginRequest so
     * the login goes to that node.
     */
    private void requestBaseUrlByAccount(final String account, final String md5passwd) {
        Disposable baseUrlDis = ServiceCoreApiManager.getInstance().requestBaseUrlByAccount(account, new HttpRequestCallback<RegionNodeBaseUrlBean>() {
            @Override
            public void requesting() {
            }

            @Override
            public void requestSuccess(RegionNodeBaseUrlBean regionNodeBaseUrlBean) {
                Log.i(TAG, regionNodeBaseUrlBean.toString());
                userManager.saveCountryNodeServerBaseUrl(countryZipCode, GsonHelper.toJsonString(regionNodeBaseUrlBean));
                RetrofitOkhttpClient.getInstance().setBaseUrl(regionNodeBaseUrlBean.getWeb());
                loginRequest(account, md5passwd);
            }

            @Override
            public void requestDataEmpty() {
                mContractView.dismissLoading();
            }

            @Override
            public void requestError(ApiException apiException) {
                mContractView.dismissLoading();
                mContractView.unHandleError(apiException.getCode(), apiException.getMessage());
            }
        });
        addDispose(baseUrlDis);

    }


}
