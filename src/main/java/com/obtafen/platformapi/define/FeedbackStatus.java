package com.obtafen.platformapi.define;

/**
 * 反馈状态 1=反馈中；2=已处理
 */
public @interface FeedbackStatus {

    /** 反馈中 */
    int handleing = 1;
    /** 已处理 */
    int handled = 2;
}
