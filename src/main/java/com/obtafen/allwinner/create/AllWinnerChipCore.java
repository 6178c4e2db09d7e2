package com.obtafen.allwinner.create;

import com.obtafen.allwinner.component.AWConnect;
import com.obtafen.allwinner.component.AWGallery;
import com.obtafen.allwinner.component.AWPreview;
import com.obtafen.allwinner.component.AWSetting;
import com.obtafen.allwinner.component.AWSyncData;
import com.obtafen.chipCorefactory.component.Connect;
import com.obtafen.chipCorefactory.component.Gallery;
import com.obtafen.chipCorefactory.component.Preview;
import com.obtafen.chipCorefactory.component.Setting;
import com.obtafen.chipCorefactory.component.SyncData;
import com.obtafen.chipCorefactory.factory.AbsChipCore;

/**
 * The Allwinner module set. Sync data is the shared AWSyncData object; the other modules are built
 * once per chip core, so one probe or session keeps its own connect, setting, gallery and preview.
 */
public class AllWinnerChipCore extends AbsChipCore {

    private final Connect connect = new AWConnect();
    private final Setting setting = new AWSetting();
    private final Gallery gallery = new AWGallery();
    private final Preview preview = new AWPreview();

    @Override
    public SyncData getSyncDataModule() {
        return AWSyncData.INSTANCE;
    }

    @Override
    public Connect getConnectModule() {
        return connect;
    }

    @Override
    public Setting getSettingModule() {
        return setting;
    }

    @Override
    public Gallery getGalleryModule() {
        return gallery;
    }

    @Override
    public Preview getPreviewModule() {
        return preview;
    }
}
