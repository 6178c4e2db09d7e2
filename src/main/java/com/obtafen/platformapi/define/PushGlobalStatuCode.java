/*
 * Integer push status codes for system messages, login on another device, feedback replies,
 * activities, warranty review and free tryouts. The values are not contiguous.
 */
package com.obtafen.platformapi.define;

public @interface PushGlobalStatuCode {

    /**
     * 通用系统消息
     */
    int generalSystemMessagePushCode = 2000;

    /**
     * 帐号在另一台设备上登录
     */
    int accountOtherLoginPushCode = 2011;


    /**
     * 反馈消息
     */
    int handleFeedbackPushCode = 2008;


    /**
     * 系统活动
     */
    int systemActivityPushCode = 2017;

    /**
     * Warranty Review
     */
    int WarrantyReviewPushCode = 2018;

    /**
     * Free Tryout Subscriptions
     */
    int freeTryoutPushCode = 2019;

}
