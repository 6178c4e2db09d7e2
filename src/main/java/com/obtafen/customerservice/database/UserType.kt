/*
 * Integer codes stored in RecordDataBean.userType that record which party sent a message.
 */
package com.obtafen.customerservice.database

/**
 * 用户的类型
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class UserType {
    companion object {
        const val ROBOT = 1     // 机器人
        const val CUSTOMER = 2  // 客户
        const val SERVICE = 3   // 真人客服
        const val SYSTEM = 4    // 系统
    }
}
