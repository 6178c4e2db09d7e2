package com.obtafen.coreManager.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Which camera SD-card files a list loads: all of them, only videos or only images.
 */
@IntDef({SDFileLoadType.ALL, SDFileLoadType.VIDEO, SDFileLoadType.IMAGE})
@Retention(RetentionPolicy.SOURCE)
public @interface SDFileLoadType {
    int ALL = 0;
    int VIDEO = 1;
    int IMAGE = 2;
}
