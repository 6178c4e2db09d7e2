package com.talbelia.apemancore.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.IOException;

/**
 * Sizes a local picture against the screen for the zoom view. Scales are screen pixels per image
 * pixel. A "long" image is at least 3 times as tall as wide, a "wide" one at least 3 times as
 * wide as tall, a "small" one fits within half the screen both ways. EXIF rotation by 90 or 270
 * degrees swaps width and height. A file that cannot be read counts as none of these and gets
 * scale 1.
 */
public class ImageUtil {

    private static final float RATIO = 3f;

    public static boolean isLongImage(Context context, String path) {
        int[] size = getImageSize(path);
        return size[0] > 0 && size[1] >= size[0] * RATIO;
    }

    public static boolean isWideImage(Context context, String path) {
        int[] size = getImageSize(path);
        return size[1] > 0 && size[0] >= size[1] * RATIO;
    }

    public static boolean isSmallImage(Context context, String path) {
        int[] size = getImageSize(path);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return size[0] > 0 && size[1] > 0
                && size[0] <= dm.widthPixels / 2 && size[1] <= dm.heightPixels / 2;
    }

    /**
     * A long image starts filling the screen width.
     */
    public static float getLongImageMinScale(Context context, String path) {
        int[] size = getImageSize(path);
        if (size[0] <= 0) {
            return 1f;
        }
        return (float) context.getResources().getDisplayMetrics().widthPixels / size[0];
    }

    /**
     * Up to twice the width-filling scale.
     */
    public static float getLongImageMaxScale(Context context, String path) {
        return getLongImageMinScale(context, path) * 2f;
    }

    /**
     * Double tap on a wide image zooms until it fills the screen height.
     */
    public static float getWideImageDoubleScale(Context context, String path) {
        int[] size = getImageSize(path);
        if (size[1] <= 0) {
            return 1f;
        }
        return (float) context.getResources().getDisplayMetrics().heightPixels / size[1];
    }

    /**
     * A small image is shown at its own pixel size at least.
     */
    public static float getSmallImageMinScale(Context context, String path) {
        return 1f;
    }

    /**
     * At most it fills the screen width or height, whichever comes first.
     */
    public static float getSmallImageMaxScale(Context context, String path) {
        int[] size = getImageSize(path);
        if (size[0] <= 0 || size[1] <= 0) {
            return 1f;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min((float) dm.widthPixels / size[0], (float) dm.heightPixels / size[1]);
    }

    /**
     * True when the file decodes as a BMP, whatever its name says.
     */
    public static boolean isBmpImageWithMime(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mime = options.outMimeType;
        return mime != null && (mime.equalsIgnoreCase("image/bmp") || mime.equalsIgnoreCase("image/x-ms-bmp"));
    }

    /**
     * {width, height} as displayed, {0, 0} when unreadable.
     */
    private static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = Math.max(options.outWidth, 0);
        int h = Math.max(options.outHeight, 0);
        int degrees = getExifDegrees(path);
        return degrees == 90 || degrees == 270 ? new int[]{h, w} : new int[]{w, h};
    }

    /**
     * Rotation the EXIF header asks for: 0, 90, 180 or 270.
     */
    private static int getExifDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
