package m.mifan.acase.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.chipCorefactory.factory.AbsChipCore
import com.obtafen.chipCorefactory.factory.ChipFactory
import com.obtafen.coreManager.Chip
import com.obtafen.allwinner.create.AllWinnerFactory
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.icatch.create.ICatchFactory
import com.obtafen.mstarcore.create.MStarFactory
import com.talbelia.fastdev.ContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.FutureTask
import m.mifan.acase.icatch.IcatchCase

/**
 * Program A's way to the cameras that are not Hisi: it recognises the chip family of the camera at
 * an address (checkDevice) and keeps the one attached [Case].
 *
 * Each family is reached through its chip factory (com.obtafen.chipCorefactory): ICatchFactory,
 * MStarFactory and AllWinnerFactory. [factoryLookup] can replace them (a test of a failing camera).
 */
object CameraCompat {

    private const val TAG = "CameraCompat"

    /** Families in the order their probes are believed, as Program B does. */
    private val FAMILIES = listOf(Chip.Icatch, Chip.MStart, Chip.AllwV5)

    /** The chip factory of a family, or null for a family that is not a compat one. */
    @JvmStatic
    var factoryLookup: (Chip) -> ChipFactory<*>? = { chip -> defaultFactory(chip) }

    /** How long checkDevice waits for the families to answer, in ms. */
    @JvmStatic
    var probeTimeoutMs: Long = 4000

    private val noneCase = Case(Chip.None, null)

    @Volatile
    private var current: Case = noneCase

    private fun defaultFactory(chip: Chip): ChipFactory<*>? = when (chip) {
        Chip.Icatch -> ICatchFactory.create()
        Chip.MStart -> MStarFactory.create()
        Chip.AllwV5 -> AllWinnerFactory.create()
        else -> null
    }

    /**
     * The chip family of the camera at ip (the camera host override, when set, replaces it), or
     * null when no compat family answers (a Hisi camera, or none). Blocks up to [probeTimeoutMs]:
     * every family is asked at once; the first in the order iCatch, MStar, Allwinner that connects
     * wins. The probe connections are released again.
     */
    @JvmStatic
    fun checkDevice(ip: String): Chip? {
        val address = DeviceConnectManager.cameraAddress(ip)
        if (address.isEmpty()) return null
        ConnectProvider.ipString = address
        initModuleContext(null)
        val cores = onLooperThread {
            FAMILIES.mapNotNull { chip ->
                val core = try {
                    factoryLookup(chip)?.createChip() as? AbsChipCore
                } catch (e: Throwable) {
                    Log.w(TAG, "$chip: $e")
                    null
                }
                core?.let { chip to it }
            }
        }
        if (cores.isEmpty()) return null
        return runBlocking(Dispatchers.IO) {
            val probes = cores.map { (chip, core) ->
                chip to async {
                    val mode = withTimeoutOrNull(probeTimeoutMs) {
                        try {
                            core.connectModule.connect()
                        } catch (e: Exception) {
                            Log.i(TAG, "$chip probe failed: $e")
                            null
                        }
                    }
                    try {
                        core.connectModule.releaseDevice()
                    } catch (e: Exception) {
                        Log.i(TAG, "$chip probe release: $e")
                    }
                    mode != null
                }
            }
            probes.firstOrNull { it.second.await() }?.first
        }
    }

    /**
     * Runs block on this thread when it has a looper, else on the main thread: the families' modules
     * make their handlers when first built (checkDevice runs off the main thread).
     */
    private fun <T> onLooperThread(block: () -> T): T {
        if (Looper.myLooper() != null) return block()
        val task = FutureTask(block)
        Handler(Looper.getMainLooper()).post(task)
        return task.get()
    }

    /** The attached case; a case of chip None (all calls fail) when no compat camera is attached. */
    @JvmStatic
    fun getCase(): Case = current

    /**
     * Attaches a case of a family: its chip factory builds the modules the case drives. Connect
     * it with [Case.connectTo].
     */
    @JvmStatic
    fun getCase(chip: Chip, context: Context): Case {
        initModuleContext(context)
        val factory = factoryLookup(chip) ?: throw IllegalStateException("$chip camera support is not in this build")
        val manager = ChipManager.getInstance()
        manager.setChipFactory(factory)
        val modules = Case.Modules(manager)
        val case = if (chip == Chip.Icatch) IcatchCase(modules) else Case(chip, modules)
        val old = current
        current = case
        if (old !== noneCase && old !== case) old.release()
        return case
    }

    /** True while a compat camera is attached (its album and controls go through the case). */
    @JvmStatic
    fun isNeedCompat(): Boolean = current.chip != Chip.None

    /** Lets the attached camera go; getCase() then returns the None case. */
    @JvmStatic
    fun release() {
        current.release()
    }

    internal fun onReleased(case: Case) {
        if (current === case) current = noneCase
    }

    private fun initModuleContext(context: Context?) {
        val app = context?.applicationContext ?: try {
            ContextHolder.getContext()
        } catch (e: Throwable) {
            null
        } ?: return
        ChipCoreModuleContext.init(app)
    }
}
