package m.mifan.acase.icatch

import android.content.Context
import com.obtafen.chipCorefactory.model.MediaInfo
import com.torbedex.obtafen.icatchplayfile.ICatchRemoteVideoPlayerActivity
import m.mifan.acase.core.CameraCompat

/**
 * Plays a video file of an iCatch camera: the player is the iCatch remote player screen, opened
 * with the camera's description of the file (from the album the case loaded last).
 */
object IcatchVideoPlayerActivity {

    @JvmStatic
    fun open(context: Context, sourceUrl: String) {
        val loaded = CameraCompat.getCase().loadedMedia
        val info = loaded.firstOrNull { it.source == sourceUrl || it.path == sourceUrl } ?: MediaInfo().apply {
            source = sourceUrl
            path = sourceUrl
            name = sourceUrl.substringAfterLast('/')
            type = 2
        }
        ICatchRemoteVideoPlayerActivity.openPlayerActivity(context, info, loaded.toMutableList())
    }
}
