/*
 * Checks how a Case built over a FakeChip lists media and answers deletes. A later page that
 * repeats the same files adds none, and deleteMediaFiles maps each requested source to whether the
 * camera deleted it. The fake's gallery answers reach the case through CameraCompat.factoryLookup,
 * which tearDown restores after a release.
 */
package m.mifan.acase.core

import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.coreManager.Chip
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CaseDeleteTest {

    /**
     * Saved before the test replaces it, so tearDown can put the real lookup back.
     */
    private val defaultLookup = CameraCompat.factoryLookup

    @After
    fun tearDown() {
        CameraCompat.release()
        CameraCompat.factoryLookup = defaultLookup
    }

    /**
     * path is what the chip's delete receives; source is the key deleteMediaFiles takes and
     * answers by.
     */
    private fun media(name: String) = MediaInfo().apply { path = "/DCIM/$name"; source = "src/$name" }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun pagesListEachFileOnceAndDeleteAnswersPerSourceOfListedFiles() = runBlocking {
        val files = listOf(media("a.mp4"), media("b.jpg"))
        val sent = mutableListOf<List<MediaInfo>>()
        val chip = FakeChip(mapOf(
            "gallery.getMediaFiles" to { _ -> files },
            "gallery.deleteCameraMediaFiles" to { a ->
                val list = a[0] as List<MediaInfo>
                sent.add(list)
                // the camera deletes a.mp4 and refuses b.jpg
                val finish = a[2] as (List<MediaInfo>, List<MediaInfo>) -> Unit
                finish(list.filter { it.path.endsWith("a.mp4") }, list.filter { !it.path.endsWith("a.mp4") })
            }
        ))
        CameraCompat.factoryLookup = { chip.factory() }
        val case = CameraCompat.getCase(Chip.MStart, RuntimeEnvironment.getApplication())
        assertEquals(2, case.getMediaFiles(-1, 0).size)
        // the chip answers a later page with the same files: none is listed twice
        assertEquals(0, case.getMediaFiles(-1, 1).size)

        // src/never-listed.mp4 was never returned by a listing, so it maps to false and is left
        // out of the single call sent to the chip.
        val result = case.deleteMediaFiles(listOf("src/a.mp4", "src/b.jpg", "src/never-listed.mp4"))

        assertEquals(mapOf("src/a.mp4" to true, "src/b.jpg" to false, "src/never-listed.mp4" to false), result)
        assertEquals(listOf("/DCIM/a.mp4", "/DCIM/b.jpg"), sent.single().map { it.path })
        // a deleted file is no longer known: asking again sends nothing
        assertEquals(mapOf("src/a.mp4" to false), case.deleteMediaFiles(listOf("src/a.mp4")))
        // Still one call: the repeated request for a.mp4 never reached the chip.
        assertEquals(1, sent.size)
    }
}
