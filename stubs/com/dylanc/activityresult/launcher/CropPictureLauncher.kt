// A stand-in of the activity-result launcher library's CropPictureLauncher for the build/tests.
package com.dylanc.activityresult.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import java.io.File

/**
 * Crops a picture through the system crop screen ("com.android.camera.action.CROP") into a new
 * image (a MediaStore entry, else a file of the app's cache) and hands its Uri to the callback (the
 * crop screen's own result Uri when it gives one); a cancelled or failed crop gives null.
 * Like any activity-result launcher it registers when the activity is constructed.
 */
class CropPictureLauncher(activity: ComponentActivity) {

    private var callback: ((Uri?) -> Unit)? = null
    private val launcher: ActivityResultLauncher<Uri> =
        activity.registerForActivityResult(CropContract()) { uri ->
            val cb = callback
            callback = null
            cb?.invoke(uri)
        }

    fun launch(input: Uri, callback: (Uri?) -> Unit) {
        this.callback = callback
        launcher.launch(input)
    }

    private class CropContract : ActivityResultContract<Uri, Uri?>() {
        private var output: Uri? = null

        override fun createIntent(context: Context, input: Uri): Intent {
            val name = "crop_${System.currentTimeMillis()}.jpg"
            // A MediaStore image entry, so the result is a content Uri the ContentResolver can
            // type and open; a file of the app's cache when the entry cannot be made.
            val out = try {
                context.contentResolver.insert(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    android.content.ContentValues().apply {
                        put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, name)
                        put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    })
            } catch (e: RuntimeException) {
                null
            } ?: Uri.fromFile(File(File(context.cacheDir, "crop").apply { mkdirs() }, name))
            output = out
            return Intent("com.android.camera.action.CROP")
                .setDataAndType(input, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("return-data", false)
                .putExtra(android.provider.MediaStore.EXTRA_OUTPUT, out)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            if (resultCode != Activity.RESULT_OK) return null
            return intent?.data ?: output
        }
    }
}
