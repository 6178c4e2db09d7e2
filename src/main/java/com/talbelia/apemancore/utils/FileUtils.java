package com.talbelia.apemancore.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The shared external storage root when it is mounted, else the data directory.
     */
    public static String getRootPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return Environment.getDataDirectory().getAbsolutePath();
    }

    /**
     * Length in bytes of an existing regular file, -1 for null, a missing file or a directory.
     */
    public static long getFileLength(File file) {
        if (file == null || !file.isFile()) {
            return -1;
        }
        return file.length();
    }
}
