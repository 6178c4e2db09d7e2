/*
 * Integer message-type values for system, feedback, activity, free-trial and warranty-review
 * messages.
 */
package com.obtafen.platformapi.define;

public @interface MessageType {
    /**
     * 系统消息：1
     */
    int msgType01 = 1;
    /**
     * 反馈消息：7
     */
    int msgType07 = 7;
    /**
     * 系统活动消息：14
     */
    int msgType14 = 14;
    /**
     * 免费试用消息：15
     */
    int msgType15 = 15;
    /**
     * 保修审核回复：16
     */
    int msgType16 = 16;
}
