package com.obtafen.coreManager.mediaSelector;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens PictureSelectCoreActivity to pick (and optionally crop) one picture. The picked file's
 * path comes back to the activity's onActivityResult under the given request code, as the
 * "image_Path" extra.
 */
public class PictureSelector {

    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    /**
     * cropWidth/cropHeight are the output size in px, ratioWidth:ratioHeight the crop frame's
     * aspect; they are used only when cropEnabled.
     */
    public void selectPicture(boolean cropEnabled, int cropWidth, int cropHeight, int ratioWidth, int ratioHeight) {
        Intent intent = new Intent(activity, PictureSelectCoreActivity.class)
                .putExtra(PictureSelectCoreActivity.ENABLE_CROP, cropEnabled)
                .putExtra(PictureSelectCoreActivity.CROP_WIDTH, cropWidth)
                .putExtra(PictureSelectCoreActivity.CROP_HEIGHT, cropHeight)
                .putExtra(PictureSelectCoreActivity.RATIO_WIDTH, ratioWidth)
                .putExtra(PictureSelectCoreActivity.RATIO_HEIGHT, ratioHeight);
        activity.startActivityForResult(intent, requestCode);
    }
}
