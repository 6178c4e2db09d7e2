/*
 * Handles third-party sign-in in two network steps. It first asks the default platform server
 * which regional node serves the user, then logs in against that node. openBaseRequest saves the
 * identity in UMUtil.thirdPartyUserInfo, where EnterPassAbsViewModel later reads it to bind after
 * registration. It also rewrites the shared RetrofitOkhttpClient base URL twice, and it calls
 * thirdPartyLogin only after switching to the node's address. Results from both steps arrive on
 * otherLoginStatus: 1000 means logged in, and -1 is used when there is no node data or no error
 * code.
 */
package com.obtafen.usermodule.vmabs

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.solvafen.core.base.BaseAppViewModel
import com.obtafen.platformapi.PlatformBuilder
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.platformapi.bean.RegionNodeBaseUrlBean
import com.obtafen.platformapi.bean.ThirdPartyUserInfo
import com.obtafen.serviceApi.UserInfo
import com.obtafen.platformapi.sociallogin.ThirdPartyManager
import com.talbelia.fastdev.helper.GsonHelper
import com.obtafen.platformapi.tools.SystemUtil
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.bean.Status
import com.obtafen.usermodule.util.UMUtil
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient

open class LoginSelectAbsViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseAppViewModel(lifecycleOwner,context) {
    var otherLoginStatus: MutableLiveData<Status> = MutableLiveData()

    fun openBaseRequest(thirdPartyUserInfo: ThirdPartyUserInfo) {
        showLoading()
        // The identity is saved before any request, so it stays set even if the lookup fails, and
        // a later register will still try to bind it.
        UMUtil.thirdPartyUserInfo = thirdPartyUserInfo
        // Ask the global server for the user's regional node before logging in
        RetrofitOkhttpClient.getInstance().baseUrl = PlatformBuilder.instance.baseUrl

        ThirdPartyManager.getInstance()
                .thirdBaseUrl(thirdPartyUserInfo.open_id,thirdPartyUserInfo.user_type,object : RequestCallback<BaseResponse<RegionNodeBaseUrlBean?>> {
                    override fun requestSuccess(t: BaseResponse<RegionNodeBaseUrlBean?>?) {
                        Log.i("login", "openBaseRequest success")
                        // A response without data counts as a failure with code -1 and an empty
                        // message. Login is skipped, and the base URL stays on the platform
                        // default set above.
                        if (t == null || t.data == null) {
                            handler.post { otherLoginStatus.value = Status(-1, "") }
                            return
                        }
                        // The node JSON is stored under the code from SystemUtil.getCountryZipCode
                        // for this context.
                        UserManager.getInstance().saveCountryNodeServerBaseUrl(
                                SystemUtil.getCountryZipCode(context),
                                GsonHelper.toJsonString(t.data)
                        )
                        // The switch has to happen before thirdPartyLogin so the login goes to the
                        // node's web address. It also redirects every later request made through
                        // this shared client.
                        RetrofitOkhttpClient.getInstance().baseUrl = t.data!!.web
                        thirdPartyLogin(thirdPartyUserInfo)
                    }

                    override fun requestException(apiException: ApiException?) {
                        Log.i("login", "apiException= " + apiException)
                        handler.post {
                            // There is no code here, so -1 is posted with the exception's message,
                            // or with an empty string when the exception or its message is null.
                            otherLoginStatus.value = Status(-1, apiException?.message ?: "")
                        }
                    }

                    override fun requestFailed(code: Int, msg: String?) {
                        handler.post {
                            otherLoginStatus.value =
                                Status(code, msg
                                    ?: "")}

                    }

                    override fun startRequesting() {
                    }

                    override fun completeRequest() {
                    }

                })
    }

    /**
     * Posts Status(1000, "") once the identity is accepted. Failures pass the server's code
     * through, so requestFailed(401, null) becomes Status(401, ""). It relies on openBaseRequest
     * having already pointed the client at the regional node.
     */
    fun thirdPartyLogin(thirdPartyUserInfo: ThirdPartyUserInfo) {
        ThirdPartyManager.getInstance()
                .thirdPartyLogin(
                    thirdPartyUserInfo,
                        object : RequestCallback<UserInfo> {
                            override fun requestSuccess(userInfo: UserInfo) {
                                handler.post {
                                    otherLoginStatus.value =
                                        Status(
                                            1000, ""
                                        )
                                }
                            }

                            override fun requestFailed(code: Int, msg: String?) {
                                handler.post {
                                    otherLoginStatus.value =
                                        Status(code, msg ?: "")
                                }
                                Log.i("login", "第三方的登录失败")
                            }

                            // As in the lookup step, an exception is posted as code -1 with its
                            // message, or with an empty string.
                            override fun requestException(apiException: ApiException?) {
                                handler.post {
                                    otherLoginStatus.value =
                                        Status(-1, apiException?.message ?: "")
                                }
                            }

                            override fun startRequesting() {}
                            override fun completeRequest() {}

                        })

    }

}
