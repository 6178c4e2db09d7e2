package com.talbelia.apemancore.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileTools {

    /**
     * The part after the last "/", e.g. "/DCIM/100/IMG_1.JPG" gives "IMG_1.JPG"; a path without
     * "/" is returned whole.
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The file path the media store keeps for a content Uri, or null when the Uri has none (or is
     * not in the media store).
     */
    public static String getFilePathFromContentUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // A provider without a _data column or without read permission.
            e.printStackTrace();
        }
        return null;
    }
}
