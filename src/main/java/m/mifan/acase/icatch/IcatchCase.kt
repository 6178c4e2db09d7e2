package m.mifan.acase.icatch

import android.util.Log
import com.obtafen.coreManager.Chip
import com.obtafen.icatch.compoment.ICatchPreview
import m.mifan.acase.core.Case

/**
 * The case of an iCatch camera: besides the common calls it reads file thumbnails from the
 * camera through the iCatch module.
 */
class IcatchCase(modules: Case.Modules) : Case(Chip.Icatch, modules) {

    /** The thumbnail bytes of the camera file with this handle, or null when the camera has none. */
    fun getThumbnail(fid: Int): ByteArray? = try {
        ICatchPreview.getICatchThumbnail(fid)
    } catch (e: Exception) {
        Log.w("IcatchCase", "thumbnail $fid: $e")
        null
    }
}
