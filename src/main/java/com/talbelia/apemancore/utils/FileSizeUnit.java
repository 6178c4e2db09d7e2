/*
 * Formats byte counts and byte-per-second rates into B, KB, MB or GB using steps of 1024 and one
 * decimal place.
 */
package com.talbelia.apemancore.utils;

public class FileSizeUnit {

    public static String formatFilezie(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        String fileSizeString = "";
        // Below 1024 the whole number is printed, so 1023 gives "1023B" and a negative size also
        // lands here; 1536 gives "1.5KB".
        if (size < kb) {
            fileSizeString = String.format("%1$d", size) + "B";
        } else if (size < mb) {
            fileSizeString = String.format("%1$.1f", (float) size / kb) + "KB";
        } else if (size < gb) {
            // 5242880 / 1024 / 1024 gives "5.0MB". String.format uses the default locale, so the
            // decimal mark may be a comma.
            fileSizeString = String.format("%1$.1f", (float) size / kb / kb) + "MB";
        } else {
            // GB is the largest unit, so 2 TiB prints as "2048.0GB".
            fileSizeString = String.format("%1$.1f", (float) size / kb / kb / kb) + "GB";
        }
        return fileSizeString;

    }

    public static String formatFileSpeed(long speed) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        String speeString = "";
        if (speed < kb) {
            speeString = String.format("%1$d", speed) + "B/s";
        } else if (speed < mb) {
            speeString = String.format("%1$.1f", (float) speed / kb) + "KB/s";
        } else if (speed < gb) {
            speeString = String.format("%1$.1f", (float) speed / kb / kb) + "MB/s";
        } else {
            speeString = String.format("%1$.1f", (float) speed / kb / kb / kb) + "GB/s";
        }
        return speeString;
    }

}
