/*
 * Turns an album pick, a camera shot or a crop into a readable local file path, over two activity
 * round trips when cropping. getByAlbum and getByCamera start the first request; the host passes
 * each result to onActivityResult, which either returns a path or starts the crop and returns null
 * until the CROP result comes back. The camera and crop output locations are kept in static fields
 * between the call that starts a request and the result that reads it. Files go under the cache
 * directory's "picture_select" folder.
 */
package com.obtafen.coreManager.mediaSelector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture for PictureSelectCoreActivity: from the album (request 17), from the camera
 * (request 18), optionally cropped (request 19), and turns the result into a local file path.
 * The camera and crop apps get content links (the app's "<package>.fileprovider") to write into.
 */
public final class PictureSelectUtils {

    public static final int GET_BY_ALBUM = 17;
    public static final int GET_BY_CAMERA = 18;
    public static final int CROP = 19;

    /**
     * Set by getByCamera and read when the GET_BY_CAMERA result arrives, since the camera's reply
     * carries no link; a newer camera request overwrites it.
     */
    private static Uri takePictureUri;
    /**
     * Set when a crop starts; its path is what the CROP result returns. It stays null if no crop
     * was started in this process.
     */
    private static File cropPictureFile;

    private PictureSelectUtils() {
    }

    public static void getByAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, GET_BY_ALBUM);
    }

    public static void getByCamera(Activity activity) {
        takePictureUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                newFile(activity, "camera_"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The read and write grants let the camera app write the shot into the content link.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takePictureUri);
        activity.startActivityForResult(intent, GET_BY_CAMERA);
    }

    /**
     * The path of the picked (or cropped) picture, or null while a crop is still to come or when
     * nothing was picked. With crop on, an album or camera result starts the crop first.
     */
    public static String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                          boolean cropEnabled, int cropWidth, int cropHeight,
                                          int ratioWidth, int ratioHeight) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        Uri picked;
        if (requestCode == GET_BY_ALBUM) {
            // An album reply carries the picked link in its intent; a missing intent yields null.
            picked = data == null ? null : data.getData();
        } else if (requestCode == GET_BY_CAMERA) {
            picked = takePictureUri;
        } else if (requestCode == CROP) {
            // The cropped file's path is returned even if the crop app did not write to it.
            return cropPictureFile == null ? null : cropPictureFile.getPath();
        } else {
            return null;
        }
        if (picked == null) {
            return null;
        }
        if (cropEnabled) {
            cropPictureFile = newFile(activity, "crop_");
            Uri cropPictureUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cropPictureFile);
            Intent crop = new Intent("com.android.camera.action.CROP");
            crop.setDataAndType(picked, "image/*");
            crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // the write grant reaches the output link through the clip data
            crop.setClipData(ClipData.newRawUri(null, cropPictureUri));
            crop.putExtra("crop", "true");
            crop.putExtra("aspectX", ratioWidth);
            crop.putExtra("aspectY", ratioHeight);
            crop.putExtra("outputX", cropWidth);
            crop.putExtra("outputY", cropHeight);
            crop.putExtra("return-data", false);
            crop.putExtra(MediaStore.EXTRA_OUTPUT, cropPictureUri);
            activity.startActivityForResult(crop, CROP);
            // The path arrives later, on the CROP result, which the host must pass back into this
            // method.
            return null;
        }
        // A file link already names a local path; any other link, such as a content link, is
        // copied into the cache.
        if ("file".equals(picked.getScheme())) {
            return picked.getPath();
        }
        return copyToFile(activity, picked);
    }

    private static File newFile(Activity activity, String prefix) {
        File dir = new File(activity.getCacheDir(), "picture_select");
        dir.mkdirs();
        // For example, prefix "crop_" gives crop_<current millis>.jpg.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private static String copyToFile(Activity activity, Uri uri) {
        File out = newFile(activity, "album_");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // A null stream from the resolver gives no path.
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            // The data is copied in 8 KB chunks until read reports no more bytes.
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            // Any failure, such as an unreadable link, denied access or an I/O error, yields null
            // instead of throwing.
            return null;
        }
    }
}
