/*
 * Declares the operations in three styles. Callback methods start a request, deliver a typed
 * result through HttpRequestCallback or RequestDataCallback, and return a Disposable? or
 * CompositeDisposable? handle. The request* methods and one setCurParameter overload instead
 * return an Observable<ResponseBody>? for the caller to subscribe to or combine. The two task
 * methods return nothing and report only through coreManager callbacks. Every return type is
 * nullable, so callers must handle null from any of these methods.
 * getMenuSupportParamsObervableArray yields an array of Observable<ResponseBody>, the element type
 * that loadMenuEffectiveValue takes in its list next to the work-mode names.
 */
package com.obtafen.hisicore.newCGI

import com.obtafen.coreManager.callback.LoadingProcessCallback
import com.obtafen.coreManager.callback.RenderWorkModeListCallback
import com.obtafen.coreManager.callback.TaskLoadWorkmodeMenuSupportParams
import com.obtafen.coreManager.callback.UpdateResolutionCallback
import com.obtafen.coreManager.callback.WorkmodeStatusCallback
import com.obtafen.coreManager.dataModel.FileInfoBean
import com.obtafen.hisiApi.bean.CurWorkmode
import com.obtafen.hisiApi.bean.SurportAllWorkmode
import com.obtafen.hisiApi.bean.SystemWorkStateBean
import com.talbelia.apemancore.net.callback.HttpRequestCallback
import com.talbelia.apemancore.net.callback.RequestDataCallback
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import java.util.HashMap

/**
 * The Hisi "new" CGI set (cameras whose hardversion is "NewAPP"): work modes, menus, parameters,
 * files and the system state, as Program A's Hi3559NewCGIManager offers them.
 */
interface IHi3559NewCGI {
    /**
     * getCurWorkmodeSurportMainMenu also receives itemArray and valueArray as MutableLists, so an
     * implementation is free to write into them. setCurParameter exists both with a callback,
     * returning a Disposable?, and without one, returning an Observable<ResponseBody>?.
     * setCurParameterCall hands back its Boolean? directly, with no callback or stream.
     */
    fun getSurportAllWorkmode(httpRequestCallback: HttpRequestCallback<SurportAllWorkmode>): Disposable?
    fun getCurWorkMode(httpRequestCallback: HttpRequestCallback<CurWorkmode>): Disposable?
    fun setCurWorkMode(workmode: String, httpRequestCallback: HttpRequestCallback<Boolean>): Disposable?
    fun getCurWorkmodeSurportMainMenu(workmode: String, httpRequestCallback: HttpRequestCallback<HashMap<String, String>>,
                                      itemArray: MutableList<String>, valueArray: MutableList<String>): Disposable?
    fun getWorkModeMenuEffectiveParam(workmode: String, menu: String, httpRequestCallback: HttpRequestCallback<String>): Disposable?
    fun setCurParameter(workmode: String, menuname: String, value: String, httpRequestCallback: HttpRequestCallback<Boolean>): Disposable?
    fun setCurParameterCall(workmode: String, name: String, value: String): Boolean?
    fun setCurParameter(workmode: String, menuname: String, value: String): Observable<ResponseBody>?
    fun getFileTypeCount(httpRequestCallback: HttpRequestCallback<HashMap<String, String>>): Disposable?
    fun getFileListInfo(start: Int, end: Int, httpRequestCallback: HttpRequestCallback<MutableList<FileInfoBean>>): Disposable?
    fun getSystemWorkState(httpRequestCallback: HttpRequestCallback<SystemWorkStateBean>): Disposable?
    fun getMenuSupportParamsObervableArray(workModeMenus: MutableList<String>): Array<Observable<ResponseBody>>?
    fun loadMenuEffectiveValue(observableList: MutableList<Observable<ResponseBody>>, loadWorkModeArray: MutableList<String>,
                               requestDataCallback: RequestDataCallback<Boolean>): CompositeDisposable?
    fun requestAllWorkMode(): Observable<ResponseBody>?
    fun requestWorkModeStatu(): Observable<ResponseBody>?
    fun requestOpticsISOParameterSet(): Observable<ResponseBody>?
    fun requestOpticsEVParameterSet(): Observable<ResponseBody>?
    fun requestOpticsAWBParameterSet(): Observable<ResponseBody>?
    fun requestOpticsSceneParameterSet(): Observable<ResponseBody>?
    fun requestLoopingTime(): Observable<ResponseBody>?
    fun requestVideoResolution(): Observable<ResponseBody>?
    fun requestBurstResolution(): Observable<ResponseBody>?
    fun requestPhotoResolution(): Observable<ResponseBody>?
    fun requestEVEffectiveValue(): Observable<ResponseBody>?
    fun requestISOEffectiveValue(): Observable<ResponseBody>?
    fun requestAWBEffectiveValue(): Observable<ResponseBody>?
    fun requestSceneEffectiveValue(): Observable<ResponseBody>?
    fun isHisiNewAppApiProcessTask(loadingProcessCallback: LoadingProcessCallback, renderWorkModeListCallback: RenderWorkModeListCallback<*>,
                                   workmodeStatusCallback: WorkmodeStatusCallback)
    /**
     * Overloads the callback-based setCurWorkMode. This form returns nothing and reports through
     * the loading-progress, menu-parameter, resolution and work-mode-status callbacks passed in.
     */
    fun setCurWorkMode(selectworkMode: String, loadingProcessCallback: LoadingProcessCallback,
                       taskLoadWorkmodeMenuSupportParams: TaskLoadWorkmodeMenuSupportParams,
                       updateResolutionCallback: UpdateResolutionCallback, workmodeStatusCallback: WorkmodeStatusCallback)
}
