/*
 * Supplies this chip family's feature modules through the shared AbsChipCore contract. The
 * sync-data, connect and setting getters return their classes' INSTANCE fields, so every caller
 * shares those objects. Each gallery or preview request builds a new object, so state held in
 * those two is not shared between callers.
 */
package com.obtafen.hisicore.core;

import com.obtafen.chipCorefactory.component.Connect;
import com.obtafen.chipCorefactory.component.Gallery;
import com.obtafen.chipCorefactory.component.Preview;
import com.obtafen.chipCorefactory.component.Setting;
import com.obtafen.chipCorefactory.component.SyncData;
import com.obtafen.chipCorefactory.factory.AbsChipCore;
import com.obtafen.hisicore.component.HisConnect;
import com.obtafen.hisicore.component.HisiGallery;
import com.obtafen.hisicore.component.HisiPreview;
import com.obtafen.hisicore.component.HisiSetting;
import com.obtafen.hisicore.component.HisiSyncData;

public class HisChipCore extends AbsChipCore {

    @Override
    public SyncData getSyncDataModule() {
        return HisiSyncData.INSTANCE;
    }

    @Override
    public Connect getConnectModule() {
        return HisConnect.INSTANCE;
    }

    @Override
    public Setting getSettingModule() {
        return HisiSetting.INSTANCE;
    }


    @Override
    public Gallery getGalleryModule() {
        return new HisiGallery();
    }

    @Override
    public Preview getPreviewModule() {
        return new HisiPreview();
    }
}
