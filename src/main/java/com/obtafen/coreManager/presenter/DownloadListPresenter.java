/*
 * Asks the shared DownloadTasksManager for stored download tasks and passes the result to the
 * view, either the model list to render or a not-found signal. Nothing happens until
 * loadDownloadList is called, because start does nothing.
 */
package com.obtafen.coreManager.presenter;

import com.obtafen.coreManager.contract.DownloadListViewContract;
import com.obtafen.coreManager.devicemanager.DevManager;
import com.obtafen.coreManager.devicemanager.IDevManager;
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManager;
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManagerModel;
import com.talbelia.fastdev.mvp.BasePresenter;

import java.util.List;

public class DownloadListPresenter extends BasePresenter<DownloadListViewContract.Model, DownloadListViewContract.View>
    implements DownloadListViewContract.Model {
    private String TAG = DownloadListPresenter.class.getSimpleName();
    protected IDevManager devmanager = DevManager.getInstance();
    private DownloadTasksManager downloadTasksManager;

    public DownloadListPresenter(DownloadListViewContract.View contractView) {
        super(contractView);
    }

    @Override public void start() {

    }

    /**
     * Fetches the singleton on each call and keeps it in the field. The task count given to the
     * callback is ignored; only the model list reaches the view.
     */
    @Override public void loadDownloadList() {
        downloadTasksManager = DownloadTasksManager.getInstance();
        downloadTasksManager.queryTaskCounts(new DownloadTasksManager.GetTaskSizeCallback() {
            @Override public void notFoundDownloadList() {
                mContractView.notFoundDownloadList();
            }

            @Override public void callbackDownLoadList(int size, List<DownloadTasksManagerModel> modelList) {
                mContractView.renderDownloadList(modelList);
            }
        });
    }
}
