package com.obtafen.hisicore.oldCGI;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constants of the old-app Hi3559 CGI.
 */
public final class Hi3559OldConstant {

    private Hi3559OldConstant() {
    }

    /**
     * The work modes an old-app device offers, in the order of their DvWorkMode codes: single
     * photo (0), timer photo (1), burst (10), normal video (20), loop/car video (21) and video
     * lapse (22). The device is not asked for them; the mode strip shows exactly these.
     */
    public static final List<String> workModeList = Collections.unmodifiableList(Arrays.asList(
            "NormalPhoto", "TimerPhoto", "Burst", "NormalVideo", "CarMode", "VideoLapse"));
}
