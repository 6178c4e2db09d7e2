package com.obtafen.platformapi.define;

/**
 * Review statuses are strings, so compare them as text, not as ints.
 */
public @interface ApplyStatus {
    /** 审核状态 通过*/
    String passed = "1";
    /** 审核状态 拒绝*/
    String un_passed = "2";
}
