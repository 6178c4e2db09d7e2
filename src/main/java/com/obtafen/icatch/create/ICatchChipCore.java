/*
 * Supplies the iCatch implementation of each chip-core module that AbsChipCore requires: sync
 * data, connection, settings, gallery and preview. The sync-data module comes from a companion
 * getInstance call, and settings, gallery and preview are shared INSTANCE objects, so every caller
 * gets the same ones. Only the connection module is built anew on each call.
 */
package com.obtafen.icatch.create;

import com.obtafen.chipCorefactory.component.Connect;
import com.obtafen.chipCorefactory.component.Gallery;
import com.obtafen.chipCorefactory.component.Preview;
import com.obtafen.chipCorefactory.component.Setting;
import com.obtafen.chipCorefactory.component.SyncData;
import com.obtafen.chipCorefactory.factory.AbsChipCore;
import com.obtafen.icatch.compoment.ICatchConnect;
import com.obtafen.icatch.compoment.ICatchGallery;
import com.obtafen.icatch.compoment.ICatchPreview;
import com.obtafen.icatch.compoment.ICatchSetting;
import com.obtafen.icatch.compoment.ICatchSyncData;

public class ICatchChipCore extends AbsChipCore {

    @Override
    public SyncData getSyncDataModule() {
        return ICatchSyncData.Companion.getInstance();
    }

    @Override
    public Connect getConnectModule() {
        return new ICatchConnect();
    }

    @Override
    public Setting getSettingModule() {
        return ICatchSetting.INSTANCE;
    }

    @Override
    public Gallery getGalleryModule() {
        return ICatchGallery.INSTANCE;
    }

    @Override
    public Preview getPreviewModule() {
        return ICatchPreview.INSTANCE;
    }
}
