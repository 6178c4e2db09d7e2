package com.obtafen.coreManager.supporDevice;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The camera solutions the app can drive, as the strings DevConnectManager stores for the
 * connected device ("3559" for HiSilicon, the Chip names for the others).
 */
@StringDef({SupportSolutionProviderType.HISI_3559, SupportSolutionProviderType.MSTART,
        SupportSolutionProviderType.ALLWV5, SupportSolutionProviderType.ICATCH})
@Retention(RetentionPolicy.SOURCE)
public @interface SupportSolutionProviderType {
    String HISI_3559 = "3559";
    String MSTART = "MStart";
    String ALLWV5 = "AllwV5";
    String ICATCH = "Icatch";
}
