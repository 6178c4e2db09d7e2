/*
 * Host-free counterpart of five Hi3559OldCGIService calls: the same work mode, type and value
 * arguments without serverip, each still returning an Observable of the raw response body.
 */
package com.obtafen.hisicore.oldCGI;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public interface IHi3559OldCGI {
    Observable<ResponseBody> getCapability(int workmode, int type);

    Observable<ResponseBody> setParamEffectValue(int workmode, int type, String value);

    /**
     * 设置当前工作模式
     *
     * @param workmode
     */
    Observable<ResponseBody> setCurWorkmode(int workmode);

    /**
     * 获取当前工作模式
     */
    Observable<ResponseBody> getCurWorkmode();

    /**
     * 获取系统工作状态,比如卡的状态
     */
    Observable<ResponseBody> getSysWorkStatus();
}
