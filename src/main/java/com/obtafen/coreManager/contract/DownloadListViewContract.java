package com.obtafen.coreManager.contract;

import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManagerModel;
import com.talbelia.fastdev.mvp.IContractView;
import com.talbelia.fastdev.mvp.IModel;
import java.util.List;

/**
 * MVP contract of the list of camera-file downloads.
 */
public interface DownloadListViewContract {
    interface View extends IContractView {
        void renderDownloadList(List<DownloadTasksManagerModel> downloadTasksManagerModelList);
        void notFoundDownloadList();
    }

    interface Model extends IModel {
        void loadDownloadList();
    }
}
