package com.obtafen.chipCorefactory

import com.obtafen.chipCorefactory.component.Connect
import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.component.Preview
import com.obtafen.chipCorefactory.component.Setting
import com.obtafen.chipCorefactory.component.SyncData
import com.obtafen.chipCorefactory.factory.AbsChipCore
import com.obtafen.chipCorefactory.factory.ChipFactory

/**
 * Holds the chip family of the connected camera: its SupportChip and the modules of the core its
 * factory built. One instance per process.
 *
 * setChipFactory builds the core once and keeps its five modules, so every later call reaches the
 * same gallery and preview objects until another factory is set. Reading a module before any
 * factory is set throws IllegalStateException.
 */
class ChipManager private constructor() {

    @Volatile
    private var factory: ChipFactory<*>? = null

    @Volatile
    private var modules: Modules? = null

    /** The chip of the connected camera; null until one is chosen. */
    @get:JvmName("supportChipValue")
    @set:JvmName("supportChipValue")
    @Volatile
    var supportChip: SupportChip? = null

    fun getSupportChip(): SupportChip? = supportChip

    fun setSupportChip(supportChip: SupportChip) {
        this.supportChip = supportChip
    }

    /** The factory last set, or null. */
    val chipFactory: ChipFactory<*>?
        get() = factory

    /**
     * Builds the factory's chip core and takes its modules. The chip must be an AbsChipCore.
     */
    @Synchronized
    fun setChipFactory(factory: ChipFactory<*>) {
        val chip = factory.createChip()
        require(chip is AbsChipCore) { "${factory.javaClass.name} does not build an AbsChipCore" }
        modules = Modules(
            chip.connectModule,
            chip.syncDataModule,
            chip.settingModule,
            chip.galleryModule,
            chip.previewModule
        )
        this.factory = factory
    }

    val connectModule: Connect get() = current().connect
    val syncDataModule: SyncData get() = current().syncData
    val settingModule: Setting get() = current().setting
    val galleryModule: Gallery get() = current().gallery
    val previewModule: Preview get() = current().preview

    /** True once a factory has been set. */
    fun hasChip(): Boolean = modules != null

    private fun current(): Modules =
        modules ?: throw IllegalStateException("No camera chip chosen yet: setChipFactory first")

    private class Modules(
        val connect: Connect,
        val syncData: SyncData,
        val setting: Setting,
        val gallery: Gallery,
        val preview: Preview
    )

    companion object {
        private val instance = ChipManager()

        @JvmStatic
        fun getInstance(): ChipManager = instance

        /**
         * The same single instance; F names the factory type the caller works with.
         */
        @JvmStatic
        @JvmName("getTypedInstance")
        fun <F : ChipFactory<*>> getInstance(): ChipManager = instance
    }
}
