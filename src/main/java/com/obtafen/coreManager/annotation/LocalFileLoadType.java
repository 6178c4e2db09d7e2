package com.obtafen.coreManager.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Which phone-album files a list loads: all of them, only videos or only images.
 */
@IntDef({LocalFileLoadType.ALL, LocalFileLoadType.VIDEO, LocalFileLoadType.IMAGE})
@Retention(RetentionPolicy.SOURCE)
public @interface LocalFileLoadType {
    int ALL = 0;
    int VIDEO = 1;
    int IMAGE = 2;
}
