/*
 * Stand-in for: the iCatch sample app library's StreamInfoConvert (not served by any registry).
 */
package com.icatch.mobilecam.DataConvert;

import com.icatch.mobilecam.data.entity.StreamInfo;

/**
 * Splits the text at its first '?' into a codec name and '&'-separated KEY=integer pairs, skipping
 * pairs with no key or a non-integer value; a repeated key keeps its last value.
 */
public final class StreamInfoConvert {
    private StreamInfoConvert() {
    }

    /**
     * Parses "CODEC?W=1920&H=1080&BR=4000000&FPS=30&" (FPS optional, then 30). Null for an empty text or one
     * without W and H.
     */
    public static StreamInfo convertToStreamInfoBean(String info) {
        if (info == null || info.isEmpty()) {
            return null;
        }
        int q = info.indexOf('?');
        String codec = q < 0 ? info : info.substring(0, q);
        int width = -1;
        int height = -1;
        int bitrate = 0;
        int fps = 30;
        if (q >= 0) {
            for (String pair : info.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String key = pair.substring(0, eq);
                int value;
                try {
                    value = Integer.parseInt(pair.substring(eq + 1).trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                switch (key) {
                    case "W":
                        width = value;
                        break;
                    case "H":
                        height = value;
                        break;
                    case "BR":
                        bitrate = value;
                        break;
                    case "FPS":
                        fps = value;
                        break;
                    default:
                        break;
                }
            }
        }
        if (width < 0 || height < 0) {
            return null;
        }
        return new StreamInfo(codec, width, height, bitrate, fps);
    }
}
