/*
 * Builds file URLs for the privacy policy and user agreement pages bundled in the app's assets,
 * adding the app name, privacy type value and email as query parameters. The two WebView
 * extensions just load those URLs.
 */
package com.obtafen.privacyagreement

import android.content.Context
import android.webkit.WebView

/**
 * @describe:拿到需要展示的用户协议和隐私政策的Url(请在拿到这个url后加载到安卓的WebView控件上)
 * @param appName 设置PP和用户协议的URL link中的app参数
 * @param countryCode 由用户输入的手机号码的国家代码（+86、+852……）拿到的国家code，用以转换为用户当前常用国家对应的国家code
 * @return 本地assets中隐私政策页面的url
 */
fun getPrivacyPolicyUrl(
    context: Context,
    countryCode: Int,
    appName: String,
    type: PrivacyType,
    email: String
): String {

    // 以下国家code使用美版隐私政策，其余使用欧版
    val html = when (countryCode) {
        // These calling codes pick the US privacy page. Any other code, including an unknown one,
        // falls through to the EU page.
        1, 501, 506, 595, 598, 1242, 1876, 51, 52, 53, 54, 55, 56 ->
            context.getString(R.string.privacy_policy_us_html_name)
        else ->
            context.getString(R.string.privacy_policy_eu_html_name)
    }

    return "file:///android_asset/" + html + "?appname=$appName&type=${type.value}&email=$email"
}

/**
 * @return 本地assets中用户协议页面的url
 */
fun getUserPolicyUrl(
    context: Context,
    appName: String,
    type: PrivacyType,
    email: String
): String {
    // The user agreement ignores the country and always uses the US page name.
    val html = context.getString(R.string.user_policy_us_html_name)
    return "file:///android_asset/" + html + "?appname=$appName&type=${type.value}&email=$email"
}

/**
 * @describe:加载隐私政策的Url
 */
fun WebView.loadPrivacyPolicy(
    countryCode: Int,
    appName: String,
    type: PrivacyType,
    email: String
) {
    loadUrl(getPrivacyPolicyUrl(context, countryCode, appName, type, email))
}

/**
 * @describe:加载用户协议的Url
 */
fun WebView.loadUserPolicy(
    appName: String,
    type: PrivacyType,
    email: String
) {
    loadUrl(getUserPolicyUrl(context, appName, type, email))
}
