/*
 * Message read-state flags: zero means unread, one means read.
 */
package com.obtafen.platformapi.define;

public @interface MessageReadStatus {
    /**
     * 未读
     */
    int msg_unRead = 0;
    /**
     * 已读
     */
    int msg_readed = 1;
}
