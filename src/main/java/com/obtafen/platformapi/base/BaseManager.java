/*
 * Shared base for the platform managers. init fills the protected fields with the platform
 * configuration, the Android context, the default MMKV store and the user manager. getSign builds
 * the request signature from the app id, a timestamp and, optionally, the stored user token.
 * addDispose and unDispose collect RxJava subscriptions so they can be cancelled together. init
 * must run before getSign, because getSign reads platformBuilder and userManager.
 */
package com.obtafen.platformapi.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.obtafen.platformapi.PlatformBuilder;
import com.obtafen.platformapi.tools.ByteUtil;
import com.obtafen.platformapi.user.IUserManager;
import com.obtafen.platformapi.user.UserManager;
import com.obtafen.serviceApi.UserToken;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class BaseManager {

    protected final Gson mGson = new Gson();
    protected PlatformBuilder platformBuilder;
    protected CompositeDisposable mCompositeDisposable;
    protected IUserManager userManager;
    protected MMKV mmkv;
    protected Context context;

    public BaseManager init() {
        platformBuilder = PlatformBuilder.Companion.getInstance();

        context = platformBuilder.getApplication();

        // MMKV.initialize must run before defaultMMKV below; the returned root path is only
        // printed.
        String rootDir = MMKV.initialize(context);
        System.out.println("mmkv root: " + rootDir);

        mmkv = MMKV.defaultMMKV();

        userManager = UserManager.getInstance();
        return this;
    }


    /**
     * 后台要求的签名，sign
     *
     * @param timestamp 当前时间
     * @param autToken 是否包括token一起签名 有些接口不需要
     * @return 签名后的结果
     */
    public String getSign(String timestamp, boolean autToken) {
        // The signature source is the app id, then the timestamp, then uid and api_token. For
        // example, app id a1, timestamp 100, uid u and token t give a1100ut.
        StringBuffer signSourceBuffer = new StringBuffer();
        signSourceBuffer.append(platformBuilder.getAppId());
        signSourceBuffer.append(timestamp);

        String secret = "";
        String uid = "";
        String api_token = "";
        // With autToken false, uid and api_token stay empty, so only the app id and timestamp are
        // signed.
        if (autToken) {
            UserToken userToken = userManager.getUserToken();
            if (userToken == null) {
                throw new RuntimeException("Please first Login");
            }
            uid = userToken.getUid();
            api_token = userToken.getApi_token();
        }

        // A token whose uid or api_token is empty is left out of the signature silently rather
        // than rejected.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(api_token)) {
            signSourceBuffer.append(uid);
            signSourceBuffer.append(api_token);
        }
        String signSource = signSourceBuffer.toString();

        try {
            Mac sha256_HMAC = Mac.getInstance(platformBuilder.getSignAlgorithm());
            // The app secret's bytes in the default charset are the MAC key, under the same
            // configured algorithm name.
            sha256_HMAC.init(new SecretKeySpec(platformBuilder.getAppSecret().getBytes(), platformBuilder.getSignAlgorithm()));

            byte[] macData = sha256_HMAC.doFinal(signSource.getBytes());

            // The MAC is turned into hex text, and that text, not the raw MAC, is Base64 encoded
            // without line breaks.
            String bytesHex = ByteUtil.bytes2Hex(macData);
            byte[] hexBytes = bytesHex.getBytes();
            secret = Base64.encodeToString(hexBytes, Base64.NO_WRAP);
        } catch (InvalidKeyException exception) {
            exception.printStackTrace();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }
        return secret;
    }


    /**
     * 内存泄漏
     *
     * @param disposable
     */
    public void addDispose(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * 内存泄漏
     */
    public void unDispose() {
        // clear disposes every collected subscription but keeps the container reusable by
        // addDispose.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }


}
