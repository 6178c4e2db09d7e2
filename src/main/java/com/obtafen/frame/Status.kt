package com.obtafen.frame

/**
 * 数据来源的类型  可以是
 * 网络请求成功
 * 网络请求错误
 * 展示loading的状态
 */
enum class Status {
    /**
     * Default status of Response, and the one Response.success sets.
     */
    SUCCESS,   // 这里对应正常的网络请求
    ERROR,    // 这里对应请求错误这里定义错误的状态码以及错误信息
    LOADING   // 请求之前展示dialog的
}
