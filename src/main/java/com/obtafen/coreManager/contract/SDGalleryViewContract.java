package com.obtafen.coreManager.contract;

import com.obtafen.coreManager.callback.LoadCallback;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.coreManager.dataModel.StartEndModel;
import com.talbelia.fastdev.mvp.IContractView;
import com.talbelia.fastdev.mvp.IModel;
import java.util.List;

/**
 * MVP contract of the camera SD-card album.
 */
public interface SDGalleryViewContract {
    interface View extends IContractView {
        void startLoadFileList();
        void renderMultFileList(List<FileInfoBean> updateFileList, boolean newest);
        void renderVideoFileList(List<FileInfoBean> updateFileList, boolean newest);
        void renderImageFileList(List<FileInfoBean> updateFileList, boolean newest);
        void loadmoreEnd(boolean end);
        void notFoundAblum();
        void loadFailed();
    }

    interface Model extends IModel {
        StartEndModel getLoadStartEndIndexs(int loadPage);
        void getSDFilesCount();
        void getMultFilesInfo(boolean forceLoad, int loadPage, boolean newest);
        void getMultFilesInfo(int start, int end, boolean newest, LoadCallback loadCallback);
    }
}
