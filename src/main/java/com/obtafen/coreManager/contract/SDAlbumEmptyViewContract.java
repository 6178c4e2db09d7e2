package com.obtafen.coreManager.contract;

import com.talbelia.fastdev.mvp.IContractView;
import com.talbelia.fastdev.mvp.IModel;

/**
 * MVP contract of the filtered SD-card lists, which only show what the all-files list loads.
 */
public interface SDAlbumEmptyViewContract {
    interface View extends IContractView {
    }

    interface Model extends IModel {
    }
}
