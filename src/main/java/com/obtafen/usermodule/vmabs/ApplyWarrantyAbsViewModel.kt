/*
 * Loads the supported-product list and submits warranty applications, reporting each through a
 * LoadResponse LiveData. The product list comes from a FeedbackManager RxJava observable, whose
 * callbacks switch to the main dispatcher on scope before touching LiveData or the loading dialog.
 * The warranty submit uses a WarrantyManager RequestCallback: startRequesting posts Loading, and
 * every other callback posts HideLoading. Success is posted only for code 1000.
 */
package com.obtafen.usermodule.vmabs

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.solvafen.core.base.BaseAppViewModel
import com.obtafen.frame.LoadResponse
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.serviceApi.SupportProduct
import com.obtafen.platformapi.feedback.FeedbackManager
import com.obtafen.platformapi.warranty.WarrantyManager
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class ApplyWarrantyAbsViewModel(lifecycleOwner: LifecycleOwner, context: Context):
    BaseAppViewModel(lifecycleOwner, context) {

    var applyResponse = MutableLiveData<LoadResponse<Boolean>>()
    var cacheSupportProductListLiveData = MutableLiveData<LoadResponse<List<SupportProduct>>>()
    fun getSupportProductList() {
        // Loading is posted and the dialog is shown before subscribing. Both are undone in onNext
        // or onError, but not in onComplete.
        cacheSupportProductListLiveData.value = LoadResponse.Loading()
        showLoading()
        FeedbackManager.getInstance().supportProductList.subscribe(object :
            Observer<BaseResponse<List<SupportProduct>>> {
            override fun onError(e: Throwable) {
                // setValue must run on the main thread, so the update goes through scope on
                // Dispatchers.Main.
                scope.launch(Dispatchers.Main) {
                    cacheSupportProductListLiveData.value = LoadResponse.HideLoading()
                    dismissLoading()
                }
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onComplete() {
            }

            override fun onNext(t: BaseResponse<List<SupportProduct>>) {
                scope.launch(Dispatchers.Main) {

                    // Success is posted only when data is non-null. HideLoading follows either
                    // way, so observers see Success and then HideLoading.
                    t.data?.let {
                        cacheSupportProductListLiveData.value = LoadResponse.Success(it)
                    }


                    cacheSupportProductListLiveData.value = LoadResponse.HideLoading()
                    dismissLoading()

                }
            }
        })
    }


    /**
     * Passes the six form values to commitWarranty in order. Unlike the product list, it does not
     * call showLoading and signals progress only through applyResponse.
     */
    fun getWarranty(
        aws_order_id: String,
        product_name: String,
        area: String,
        email: String,
        phone: String,
        origin: Int
    ){
        WarrantyManager.getInstance().commitWarranty(
            aws_order_id,product_name,area,email,phone,origin,object : RequestCallback<BaseResponse<Any?>>{
                override fun requestSuccess(baseResponse: BaseResponse<Any?>) {
                    // HideLoading is posted before the code check, so a success response with a
                    // code other than 1000 ends with HideLoading alone.
                    applyResponse.value = LoadResponse.HideLoading()
                    if(baseResponse.code == 1000){
                        applyResponse.value = LoadResponse.Success(true,msg = baseResponse.msg!!)
                    }
                }

                override fun completeRequest() {
                    applyResponse.value = LoadResponse.HideLoading()

                }

                override fun requestException(apiException: ApiException) {
                    applyResponse.value = LoadResponse.HideLoading()
                }

                override fun requestFailed(code: Int, msg: String?) {
                    applyResponse.value = LoadResponse.HideLoading()
                }

                override fun startRequesting() {
                    applyResponse.value = LoadResponse.Loading()
                }
            }
        )
    }
}
