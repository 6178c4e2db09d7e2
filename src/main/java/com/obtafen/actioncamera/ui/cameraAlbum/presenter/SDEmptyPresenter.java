/*
 * Presenter for the empty SD album view; it only hands the view to BasePresenter, and start does
 * nothing, so it holds no loading logic of its own.
 */
package com.obtafen.actioncamera.ui.cameraAlbum.presenter;

import com.obtafen.coreManager.contract.SDAlbumEmptyViewContract;
import com.talbelia.fastdev.mvp.BasePresenter;

/**
 * TF空相册Presenter
 */
public class SDEmptyPresenter extends BasePresenter<SDAlbumEmptyViewContract.Model,SDAlbumEmptyViewContract.View> implements SDAlbumEmptyViewContract.Model {

    private String TAG = SDEmptyPresenter.class.getSimpleName();

    public SDEmptyPresenter(SDAlbumEmptyViewContract.View view) {
        super(view);
    }

    @Override
    public void start() {

    }

}
