/*
 * Send-status codes stored in RecordDataBean.status, compared against incoming records by
 * ServiceContentBinder.
 */
package com.obtafen.customerservice.database

/*
 * 类的作用：聊天发送成功与失败的状态
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class Status {
    companion object {
        const val SUCCESS = 200
        const val NETWORK_EXCEPTION = 504
    }
}
