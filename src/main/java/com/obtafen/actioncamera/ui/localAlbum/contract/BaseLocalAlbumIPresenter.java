package com.obtafen.actioncamera.ui.localAlbum.contract;

import com.talbelia.fastdev.mvp.IPresenter;

/**
 * Presenter contract for local album screens, typed by the view contract it reports to.
 */
public interface BaseLocalAlbumIPresenter<V extends BaseLocalAlbumContractView> extends IPresenter {
}
