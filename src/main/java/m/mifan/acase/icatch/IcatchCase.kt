package m.mifan.acase.icatch

import android.util.Log
import com.obtafen.coreManager.Chip
import com.obtafen.coreManager.R
import com.obtafen.icatch.compoment.ICatchPreview
import com.talbelia.fastdev.ContextHolder
import m.mifan.acase.core.Case
import m.mifan.acase.core.WorkState

/**
 * The case of an iCatch camera: besides the common calls it reads file thumbnails from the
 * camera through the iCatch module, and names its work modes, which the camera reports by number
 * only (3, 42, 43).
 */
class IcatchCase(modules: Case.Modules) : Case(Chip.Icatch, modules) {

    /** The thumbnail bytes of the camera file with this handle, or null when the camera has none. */
    fun getThumbnail(fid: Int): ByteArray? = try {
        ICatchPreview.getICatchThumbnail(fid)
    } catch (e: Exception) {
        Log.w("IcatchCase", "thumbnail $fid: $e")
        null
    }

    override suspend fun getDeviceWorkState(): WorkState? = super.getDeviceWorkState()?.apply {
        val context = ContextHolder.getContext()
        workModeList.forEach {
            it.nameAlias = when (workModeToShutterMode(it.name)) {
                SHUTTER_RECORD -> context.getString(R.string.mode_normalvideo)
                SHUTTER_PHOTO -> context.getString(R.string.mode_normal_photo)
                SHUTTER_AUTO_CAPTURE -> context.getString(R.string.mode_VideLapse)
                else -> it.name
            }
        }
    }
}
