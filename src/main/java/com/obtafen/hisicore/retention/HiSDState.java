/*
 * Four upper-case memory card state texts, matched by exact string value.
 */
package com.obtafen.hisicore.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HiSDState {
    String SDOK = "SDOK";
    String SDFULL = "SDFULL";
    String SDNONE = "SDNONE";
    String SDERROR = "SDERROR";
}
