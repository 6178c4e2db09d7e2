/*
 * Shows the camera download queue as a list and lets the user pause, resume, or pause and resume
 * all tasks. render attaches to the DownloadTasksManager singleton and asks the presenter for the
 * task list, which comes back in renderDownloadList; that method fills the adapter and sets the
 * title bar's right-hand text to either "pause all" or "download all". Progress arrives later as
 * DownLoadUpdateRxEvent through recvRxEvents, which updates the matching rows in place. The
 * data-changed listener registered in render must be removed in onDestroy, and onClickRightText
 * uses the current right-hand text to decide which bulk action to run.
 */
package com.obtafen.actioncamera.ui.cameraAlbum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.cameraAlbum.viewBinder.DownloadListViewBinder;
import com.obtafen.coreManager.base.BaseCoreRlfdActivity;
import com.obtafen.coreManager.callback.DownLoadActionListener;
import com.obtafen.coreManager.contract.DownloadListViewContract;
import com.obtafen.coreManager.fileDownloadManager.DownLoadUpdateRxEvent;
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManager;
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManagerModel;
import com.obtafen.coreManager.presenter.DownloadListPresenter;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.utils.BarModeColorUtils;
import com.talbelia.fastdev.widget.multview.BaseMultiStateView;
import com.talbelia.fastdev.widget.multview.MultViewEventsListener;
import com.talbelia.fastdev.widget.refresh.BaseSwipeRefreshLayout;
import com.talbelia.fastdev.widget.rv.BaseRecyclereView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

public class DownloadListActivity extends
        BaseCoreRlfdActivity<DownloadListPresenter, DownloadListViewContract.View,
                BaseRecyclereView, BaseSwipeRefreshLayout, BaseMultiStateView>
        implements DownloadListViewContract.View,
        TitleBarView.TitleBarEventsListenter,
        TitleBarView.TitleBarRigthTextListenter,
        DownLoadActionListener {
    private String TAG = DownloadListActivity.class.getSimpleName();

    @BindView(R.id.rootView)
    LinearLayout rootView;
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.multiStateView)
    BaseMultiStateView multiStateView;
    @BindView(R.id.swipe_refresh_layout)
    BaseSwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.rv)
    BaseRecyclereView recyclereView;
    private DownloadListViewBinder downloadListViewBinder;
    /**
     * Shared with DownloadListViewBinder, so the binder and this screen see the same selection.
     */
    private TreeSet<DownloadTasksManagerModel> selectedSet;
    private DownloadTasksManager downloadTasksManager;
    /**
     * Held in a final field so that the same listener instance is passed to both add and remove on
     * the manager.
     */
    private final DownloadTasksManager.PostNotifyDataChangedListener postNotifyDataChangedListener = () -> adapter.notifyDataSetChanged();

    @Override
    protected void onDestroy() {
        // Null when render never ran, so there is no listener to detach.
        if (downloadTasksManager != null) {
            downloadTasksManager.removePostNotifyDataChangedListener(postNotifyDataChangedListener);
        }
        super.onDestroy();
    }

    @Override
    protected BaseRecyclereView registerRecyclerView() {
        return recyclereView;
    }

    @Override
    protected RecyclerView.LayoutManager registerLayoutManager() {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected BaseSwipeRefreshLayout registerSwipeRefreshLayout() {
        return swipe_refresh_layout;
    }

    @Override
    protected BaseMultiStateView registerMultiStateView() {
        return multiStateView;
    }


    /**
     * Starts the screen with an empty extras Bundle and no result expected.
     */
    public static void startDownloadListActivity(Context context) {
        Intent intent = new Intent(context, DownloadListActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.comn_activity_title_rv_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setSwipeToRefreshEnabled(false);
        titlebar.setTitle(getString(R.string.title_download_list));
        titlebar.setTitleBarEventsListenter(this);
        titlebar.setTitleBarRigthTextListenter(this);
        initMultView();

        selectedSet = new TreeSet<>();
        // The binder is assigned inside the register call, so the action listener can only be set
        // on it afterwards.
        adapter.register(DownloadTasksManagerModel.class, downloadListViewBinder = new DownloadListViewBinder(selectedSet));


        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turns off change animations so that frequent notifyItemChanged calls for progress do not
        // cross-fade the row on every update.
        animator.setSupportsChangeAnimations(false);
        downloadListViewBinder.setDownLoadActionListener(this);
    }

    @Override
    public void render() {
        // Registers the listener before onCreate and before the list is loaded, so that no manager
        // notification is missed.
        downloadTasksManager = DownloadTasksManager.getInstance();
        downloadTasksManager.addPostNotifyDataChangedListener(postNotifyDataChangedListener);
        downloadTasksManager.onCreate();
        mPresenter.loadDownloadList();
    }

    @Override
    protected void loadData(boolean isRefresh, int page) {

    }

    @Override
    public DownloadListPresenter initPresenter() {
        return new DownloadListPresenter(this);
    }

    /**
     * Updates every row whose download URL matches the event, not just the first, setting
     * progress, status and speed, then refreshes that position only.
     */
    @Override
    public void recvRxEvents(Object rxPostEvent) {
        //Download Task Update Event
        if (rxPostEvent instanceof DownLoadUpdateRxEvent) {
            DownLoadUpdateRxEvent downLoadUpdateRxEvent = (DownLoadUpdateRxEvent) rxPostEvent;
            String downLoad_url = downLoadUpdateRxEvent.getDownloadUrl();
            int formatPercent = downLoadUpdateRxEvent.getFormatPercent();
            int downLoadStatu = downLoadUpdateRxEvent.getDownLoadStatu();
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof DownloadTasksManagerModel) {
                    DownloadTasksManagerModel dmodel = (DownloadTasksManagerModel) item;
                    if (dmodel.getDownloadUrl().equals(downLoad_url)) {
                        dmodel.setDownload_progress(formatPercent);
                        dmodel.setDownLoadStatus(downLoadStatu);
                        dmodel.setSpeed(downLoadUpdateRxEvent.getSpeed());
                        //通知刷新item
                        adapter.notifyItemChanged(i);
                    }
                }
            }

        }
    }

    @Override
    public void netReConnected(int connectType, String connectName) {

    }

    @Override
    public void netDisConnected() {

    }

    /**
     * 初始化多状图
     */
    private void initMultView() {
        loadingMSVView.setLoadingBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        emptyMultView.setTipText("").setActionText(null).setTipsImage(R.drawable.viewstate_no_download).setTipTextColor(ContextCompat.getColor(context, R.color.white))
                .setMultViewEventsListener(new MultViewEventsListener() {
                    @Override
                    public void onEventRefresh() {

                    }

                    @Override
                    public void onClickAction() {

                    }
                });


        errorMultView.setTipText("")
                .setTipsImage(R.drawable.viewstate_net_exception)
                .setTipTextColor(ContextCompat.getColor(context, R.color.white))
                .setMultViewEventsListener(new MultViewEventsListener() {
                    @Override
                    public void onEventRefresh() {
                        setMultLoading();
                        loadData(true, 1);
                    }

                    @Override
                    public void onClickAction() {
                        setMultLoading();
                        loadData(true, 1);
                    }
                });
    }

    /**
     * Status is read from the manager only while it reports ready; otherwise no task counts as
     * downloading. Only tasks in FileDownloadStatus.progress count. Example: 3 tasks all in
     * progress set the right text to pause all, while 2 of 3 or none set it to download all.
     */
    @Override
    public void renderDownloadList(List<DownloadTasksManagerModel> downloadTasksManagerModelList) {
        boolean isDownLoadTask = false;
        List<DownloadTasksManagerModel> downloadingTask = new ArrayList<>();
        for (DownloadTasksManagerModel downloadTasksManagerModel : downloadTasksManagerModelList) {
            if (downloadTasksManager.isReady()) {
                int id = downloadTasksManagerModel.getId();
                long totalSize = downloadTasksManager.getTotal(id);
                long soFar = downloadTasksManager.getSoFar(id);
                boolean isDownload = downloadTasksManager.isDownloaded(id);
                int downloadStatus = downloadTasksManager.getStatus(id, downloadTasksManagerModel.getPath());
                // Only FileDownloadStatus.progress counts toward downloadingTask; other statuses
                // are just logged.
                if (downloadStatus == FileDownloadStatus.progress) {
                    downloadingTask.add(downloadTasksManagerModel);
                    isDownLoadTask = true;
                }

                Log.i(TAG, "------id:" + id + " totalSize:" + totalSize + " soFar:" + soFar + " isDownload:" + isDownload + " downloadStatus:" + downloadStatus);
            }

        }

        // Appends to the existing items rather than replacing them, then ends loading and
        // load-more because the whole list arrives at once.
        items.addAll(downloadTasksManagerModelList);
        adapter.notifyDataSetChanged();
        loadEnd();
        if (isDownLoadTask) {
            Log.i(TAG, "Found Downloading Task size:" + downloadingTask.size());
            //如果正是需要判断正在下载的数量与页面上Item列表页的item数量是否相等，如果相等说明，全部处于下载中
            if (downloadingTask.size() == downloadTasksManagerModelList.size()) {
                titlebar.setRightText(getString(R.string.pause_all_downloaded));
            } else {
                titlebar.setRightText(getString(R.string.download_all));
            }
        } else {
            Log.i(TAG, "Not Found Downloading Task! All Task is Paused ! ");
            titlebar.setRightText(getString(R.string.download_all));
        }
    }


    @Override
    public void notFoundDownloadList() {
        loadEnd();
    }

    private void loadEnd() {
        notifyLoadingFinished();
        setLoadmoreEnd(true);
    }

    @Override
    public void backEvent() {
        finish();
    }

    @Override
    public void rightIconEvent() {

    }

    /**
     * The action is chosen by comparing the shown text with the two string resources and then
     * swapping the text; any other text does nothing.
     */
    @Override
    public void onClickRightText(final String rightActionText) {
        if (rightActionText.equals(getString(R.string.download_all))) {
            //全部恢复下载
            DownloadTasksManager.getInstance().resumeAllDownloadTaskList();
            titlebar.setRightText(getString(R.string.pause_all_downloaded));

        } else if (rightActionText.equals(getString(R.string.pause_all_downloaded))) {
            //全部暂停下载
            DownloadTasksManager.getInstance().pauseAllTask();
            titlebar.setRightText(getString(R.string.download_all));
        }
    }

    /**
     * Pausing passes the model, while resuming below passes only the download ID.
     */
    @Override
    public void pauseDownload(int downloadID, @NotNull DownloadTasksManagerModel downloadModel, int position) {
        downloadTasksManager.pauseDownloadTask(downloadModel);
    }

    @Override
    public void resumeDownload(int downloadID, @NotNull DownloadTasksManagerModel downloadModel, int position) {
        downloadTasksManager.resumeDownloadTask(downloadID);
    }

    @Override
    public void deleteDownload(int downloadID, @NotNull DownloadTasksManagerModel downloadModel, int position) {

    }

    @Override
    protected void renderTheme() {
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);
        rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_normal));
        titlebar.setBackIcon(R.drawable.nav_return);
        titlebar.setTitleTextColor(ContextCompat.getColor(context, R.color.theme_text_color));
    }
}
