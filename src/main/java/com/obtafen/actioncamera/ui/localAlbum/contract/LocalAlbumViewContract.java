package com.obtafen.actioncamera.ui.localAlbum.contract;

/**
 * Contract of the "all files" local album page.
 */
public interface LocalAlbumViewContract {

    interface View extends BaseLocalAlbumContractView {
    }

    interface Model extends BaseLocalAlbumModel {
        void doSomethingWorkHere();
    }
}
