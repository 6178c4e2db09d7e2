package com.obtafen.actioncamera.ui.camera.contract;

import com.talbelia.fastdev.mvp.IPresenter;

/**
 * Presenter contract of the camera preview screens, typed by the view contract it reports to.
 */
public interface BaseIPresenter<V extends BaseCameraContractView> extends IPresenter {
}
