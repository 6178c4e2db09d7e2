package com.obtafen.chipCorefactory.factory

import com.obtafen.chipCorefactory.component.Connect
import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.component.Preview
import com.obtafen.chipCorefactory.component.Setting
import com.obtafen.chipCorefactory.component.SyncData

/**
 * The five modules one camera family supplies. Whether a getter returns a shared instance or a new
 * one each time is up to the family.
 */
abstract class AbsChipCore {
    abstract val syncDataModule: SyncData
    abstract val connectModule: Connect
    abstract val settingModule: Setting
    abstract val galleryModule: Gallery
    abstract val previewModule: Preview
}
