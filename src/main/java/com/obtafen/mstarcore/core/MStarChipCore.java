/*
 * Supplies the MStar implementation of each chip-core module that AbsChipCore requires. The
 * sync-data module is one shared INSTANCE. The connect, setting, gallery and preview modules are
 * newly constructed on every call. Callers that need module state to persist must therefore keep
 * the object they received rather than call the getter again.
 */
package com.obtafen.mstarcore.core;

import com.obtafen.chipCorefactory.component.Connect;
import com.obtafen.chipCorefactory.component.Gallery;
import com.obtafen.chipCorefactory.component.Preview;
import com.obtafen.chipCorefactory.component.Setting;
import com.obtafen.chipCorefactory.component.SyncData;
import com.obtafen.chipCorefactory.factory.AbsChipCore;
import com.obtafen.mstarcore.component.MStarConnect;
import com.obtafen.mstarcore.component.MStarPreview;
import com.obtafen.mstarcore.component.MStarSetting;
import com.obtafen.mstarcore.component.MStartGallery;
import com.obtafen.mstarcore.component.MStartSyncData;

public class MStarChipCore extends AbsChipCore {

    @Override
    public SyncData getSyncDataModule() {
        return MStartSyncData.INSTANCE;
    }

    @Override
    public Connect getConnectModule() {
        return new MStarConnect();
    }

    @Override
    public Setting getSettingModule() {
        return new MStarSetting();
    }

    @Override
    public Gallery getGalleryModule() {
        return new MStartGallery();
    }

    @Override
    public Preview getPreviewModule() {
        return new MStarPreview();
    }
}
