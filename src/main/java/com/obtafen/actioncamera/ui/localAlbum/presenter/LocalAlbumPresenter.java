/*
 * Concrete presenter for the local album screen: it takes all album loading, permission and
 * observer behaviour from BaseLocalAlbumPresenter, and its start and doSomethingWorkHere add
 * nothing of their own.
 */
package com.obtafen.actioncamera.ui.localAlbum.presenter;

import com.obtafen.actioncamera.ui.localAlbum.contract.BaseLocalAlbumContractView;
import com.obtafen.actioncamera.ui.localAlbum.contract.LocalAlbumViewContract;

public class LocalAlbumPresenter extends BaseLocalAlbumPresenter<LocalAlbumViewContract.Model, LocalAlbumViewContract.View>
        implements LocalAlbumViewContract.Model {
    public LocalAlbumPresenter(BaseLocalAlbumContractView contractView) {
        super(contractView);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void doSomethingWorkHere() {

    }


}
