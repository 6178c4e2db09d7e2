/*
 * Holds a single integer code reporting an empty photo album.
 */
package com.obtafen.platformapi.define;

public @interface HandleCode {
    /**
     * HTTP_CODE
     *
     * 相册目前是空的
     */
    int PHOTO_NULL = 3000;
}
