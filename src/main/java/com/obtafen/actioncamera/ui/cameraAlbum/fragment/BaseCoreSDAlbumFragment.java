/*
 * Keeps a camera SD-card album list in step with the device. It works on the items list and
 * adapter from the base list fragment, filling, pruning, flagging and clearing items in place.
 * Each change is followed by an adapter refresh and, where the list can become empty, a switch
 * between the content, empty, loading and error views. Loading starts with showMultViewLoading and
 * data arrives through renderLoadFileList, while deletions, download progress and selection
 * changes edit the list afterwards. A selection is tracked both in selectedSet and in each
 * FileInfoBean's selected flag, matched by path; subclasses supply the empty-view text and image
 * and the no-more-files handling.
 */
package com.obtafen.actioncamera.ui.cameraAlbum.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.cameraAlbum.DataTools;
import com.obtafen.actioncamera.ui.cameraAlbum.viewBinder.SDAlbumViewBinder;
import com.obtafen.actioncamera.ui.device.activity.MatchDevGuideCoreActivity;
import com.obtafen.coreManager.base.BaseCoreRlfdFragment;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.coreManager.fileDownloadManager.DownLoadUpdateRxEvent;
import com.talbelia.apemancore.utils.FileTools;
import com.talbelia.fastdev.mvp.BasePresenter;
import com.talbelia.fastdev.mvp.IContractView;
import com.talbelia.fastdev.widget.multview.MultViewEventsListener;
import com.talbelia.fastdev.widget.multview.MultiStateView;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.jetbrains.annotations.NotNull;

/**
 * Generic parameters pass the presenter, view contract, list, refresh layout and state view types
 * through to the base list fragment unchanged.
 */
public abstract class BaseCoreSDAlbumFragment<
        P extends BasePresenter,
        V extends IContractView,
        RV extends RecyclerView,
        swipeRefreshLayout extends SwipeRefreshLayout,
        multiStateView extends MultiStateView
        >
        extends BaseCoreRlfdFragment<P, V, RV, swipeRefreshLayout, multiStateView> {
    private String TAG = BaseCoreSDAlbumFragment.class.getSimpleName();

    /**
     * Not assigned in this class, but enableEdit dereferences it, so it must be set before edit
     * mode is toggled.
     */
    protected SDAlbumViewBinder sdAlbumViewBinder;


    protected static final int SPAN_COUNT = 3;
    /**
     * Stays null until initView runs, so every selection and deletion method here depends on
     * initView having been called first.
     */
    protected List<FileInfoBean> selectedSet = null;

    /**
     * Set by showMultViewLoading; while it is true, further calls skip clearing the list and
     * showing the loading view.
     */
    protected boolean isNotifyDataLoading = false;//文件列表数据正在加载中

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        // The base initView runs first because the empty, error and loading views set up below
        // come from the base fragment.
        super.initView(rootView, savedInstanceState);
        setSwipeToRefreshEnabled(false);//SD卡模式不需要下拉刷新
        selectedSet =   new ArrayList<FileInfoBean>();

        initMultEmptyView();
        initErrorMultView();
        // The loading view gets a transparent background.
        loadingMSVView.setLoadingBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
    }


    /**
     * Empties the list and shows the error view when the device is not connected. Nothing happens
     * unless context, activity and items all exist when this is called.
     */
    public  void notifyDeviceUnConnect() {

        if (context != null && getActivity() != null && items != null) {
            // The new Handler uses the calling thread's looper, so the clear and error switch run
            // as a later message on that thread, not inside the caller.
            new Handler().post(() -> {
                //自动连接未连接上

                if(items.size()>0){
                    cleanItems();
                    adapter.notifyDataSetChanged();
                }

                setMultError();

            });
        }
    }


    /**
     * Clears the shared list without notifying the adapter; every caller here follows it with
     * notifyDataSetChanged.
     */
    public void cleanItems() {
        if(items != null){
            items.clear();
        }
    }

    /**
     * Drops any old rows and shows the loading state before a new file list is fetched.
     */
    public void showMultViewLoading() {
        //开始加载更新数据
        if (!isNotifyDataLoading) {
            isNotifyDataLoading = true;
            cleanItems();
            adapter.notifyDataSetChanged();
            setMultLoading();
        }
    }

    /**
     * 刷新文件列表
     */
    public  void renderLoadFileList(final List<FileInfoBean> updateFileList, final boolean newest) {

        // DataTools.filterSDFileList merges updateFileList into items itself. The callback redraws
        // from items and ignores the multFileList it receives, so the screen shows whatever the
        // filter left in items.
        DataTools.filterSDFileList(items, updateFileList,newest,new DataTools.DataFilterCallback() {
            @Override
            public void filerFileListCallback(Items multFileList, boolean newest) {
                Log.i(TAG, "SD Items size : "+items.size());

                adapter.notifyDataSetChanged();
                // Ends the base fragment's loading and refresh indicators once the new rows are on
                // screen.
                notifyLoadingFinished();//加载结束  下拉刷新结束
            }

            @Override
            public void notLoadMoreAblum() {
                // Forwards the filter's no-more-files signal to the subclass.
                notLoadMoreSDAblumFile();


            }
        });



    }


    /**
     * Called when DataTools reports that no further SD files can be loaded.
     */
    protected abstract void notLoadMoreSDAblumFile();


    /**
     * The empty view shows subclass-provided text and image in white, with no action button; both
     * listener callbacks are left empty, so tapping it does nothing.
     */
    protected void initMultEmptyView() {
        emptyMultView
                .setTipText(getEmptyTipWords())
                .setActionText(null)
                .setTipsImage(getEmptyTipImage())
                .setTipTextColor(ContextCompat.getColor(context, R.color.white))
                .setMultViewEventsListener(new MultViewEventsListener() {

                    @Override
                    public void onEventRefresh() {

                    }

                    @Override
                    public void onClickAction() {

                    }
                });

    }

    protected abstract int getEmptyTipImage();

    protected abstract String  getEmptyTipWords();

    /**
     * The disconnected view has no text, only an image and a styled action. Both its refresh and
     * action events open the device matching guide.
     */
    private void initErrorMultView() {
        errorMultView
                .setTipText(null)
                .setTipsImage(R.drawable.viewstate_gallery_disconnect)
                .setActionText(null)
                .setActionBackground(R.drawable.btn_white_corner_15)
                .setActionTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setMultViewEventsListener(new MultViewEventsListener() {
            @Override
            public void onEventRefresh() {
                MatchDevGuideCoreActivity.startMatchDevGuideActivity(context);
            }

            @Override
            public void onClickAction() {
                MatchDevGuideCoreActivity.startMatchDevGuideActivity(context);
            }
        });
    }






    /**
     * 删除相册文件后，更新UI
     *
     * @param deletedFilenameList
     */
    public void updateDeleteFiles(final List<String> deletedFilenameList) {
        // With an empty list there is nothing to match, so the view state is not changed either.
        if (items.size() == 0) {
            return;
        }

        List<Item> multItemRemoveList = new ArrayList<>();
        for (String deletedFileName : deletedFilenameList) {

            // Entries are matched by the file-name part of their path, not the full path. Only
            // FileInfoBean entries are compared; other entry types in items are skipped.
            for (int i = 0; i < items.size(); i++) {

                Object item_data = items.get(i);

                FileInfoBean fileInfoBean = null;
                if(!(item_data instanceof FileInfoBean)){
                    continue;
                }
                fileInfoBean = ((FileInfoBean) item_data);

                String fileName = FileTools.getFileName(fileInfoBean.getPath());
                if (fileName.equals(deletedFileName)) {
                    items.remove(item_data);
                    // Removing shifts later entries down by one, so the index is stepped back.
                    // Example: in [header, A.mp4, B.jpg] with A.mp4 deleted, A goes, B moves to
                    // index 1, and i-- makes the loop check index 1 again.
                    i--;
                }
            }
        }

        items.removeAll(multItemRemoveList);



        adapter.notifyDataSetChanged();

        // Picks the content or empty view from whatever remains in items.
        if (items.size() > 0) {
            setMultContent();
        } else {
            setMultEmpty();
        }

    }

    /**
     * Marks entries whose file name appears in fileList as no longer local. Nothing is removed and
     * the state view is left as it is.
     */
    public void updateLocalDeleteFlag(ArrayList<String> fileList) {
        if (items.size() == 0) {
            return;
        }
        for (String localDeleteFileName : fileList) {

            for (int i = 0; i < items.size(); i++) {

                Object item_data = items.get(i);

                FileInfoBean fileInfoBean = null;
                if(!(item_data instanceof FileInfoBean)){
                    continue;
                }
                fileInfoBean = ((FileInfoBean) item_data);

                String fileName = FileTools.getFileName(fileInfoBean.getPath());
                if (fileName.equals(localDeleteFileName)) {

                    fileInfoBean.setLocal(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }



    /**
     * Removes every file in selectedSet from the list, then clears the selection.
     */
    public void filterUpdateDeleteSelectedSuccess() {
        if (items.size() == 0) {
            return;
        }

        for (FileInfoBean fileInfoBean: selectedSet) {
            items.remove(fileInfoBean);
        }
        selectedSet.clear();

        //remove child empty group
        DataTools.filterDeletedData(items);

        // Runs after DataTools.filterDeletedData, so the empty check counts only what is left
        // after group entries are pruned.
        adapter.notifyDataSetChanged();
        if (items.size() > 0) {
            setMultContent();
        } else {
            setMultEmpty();
        }



    }

    /**
     * Called after the SD card is formatted: drops all rows and the selection and shows the empty
     * view.
     */
    public void emptyByFormatSDCard() {
        items.clear();

        selectedSet.clear();

        adapter.notifyDataSetChanged();

        setMultEmpty();

        //退出编辑模式
        ((CameraAlbumGroupCoreFragment) getParentFragment()).notifyEdit(false);



    }

    /**
     * Only stops the loading indicators; items and the current state view are left unchanged.
     */
    public void notFoundGallery(){
        notifyLoadingFinished();

    }


    /**
     * Removes only the first selectedSet entry with the same path. The item's selected flag is
     * cleared and the list redrawn only if such an entry was found.
     */
    public void disSelectedItem(@NotNull FileInfoBean item) {
        if (items.size() == 0) {
            return;
        }
        boolean isRemove=false;
        for (int i =0 ; i < selectedSet.size() ; i++) {
            FileInfoBean fileInfoBean = selectedSet.get(i);
            if (fileInfoBean.getPath().equals(item.getPath())) {
                //相同
                selectedSet.remove(i);
                isRemove=true;
                break;
            }

        }
        if(isRemove){
            for (Object itemsObj : items) {
                if(!(itemsObj instanceof FileInfoBean)){
                    continue;
                }

                FileInfoBean itemData = ((FileInfoBean) itemsObj);

               if(itemData.getPath().equals(item.getPath())){
                   itemData.setSelected(false);
                   break;
               }
            }

            adapter.notifyDataSetChanged();
        }

        Log.i(TAG, "selectedSet size : " + selectedSet.size());

    }

    /**
     * Nothing is selected when the list is empty. There is no duplicate check before adding, and
     * disSelectedItem removes one matching entry per call.
     */
    public void selectedItem(@NotNull FileInfoBean item) {
        if (items.size() == 0) {
            return;
        }
        selectedSet.add(item);

        for (Object itemsObj : items) {
            if(!(itemsObj instanceof FileInfoBean)){
                continue;
            }

            FileInfoBean itemData = ((FileInfoBean) itemsObj);

            // Only the first list entry with a matching path is flagged; the loop stops there.
            if(itemData.getPath().equals(item.getPath())){
                itemData.setSelected(true);
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * Turning edit mode off clears the selection set; turning it on keeps the set as it is.
     */
    public void enableEdit(boolean canEdit) {
        sdAlbumViewBinder.enableEdit(canEdit);
        if (!canEdit) {
            selectedSet.clear();
        }

    }

    /**
     * 列表下载进度变更
     *
     * @param downLoadUpdateRxEvent
     */
    public void updateDownLoadStatus(DownLoadUpdateRxEvent downLoadUpdateRxEvent) {
        //刷新列表下载进度状态


        if (items.size() == 0) {
            return;
        }
        // Rows are matched by comparing their origin file URL with the event's download URL.
        String downLoad_url = downLoadUpdateRxEvent.getDownloadUrl();
        int formatPercent = downLoadUpdateRxEvent.getFormatPercent();
        int downLoadStatus = downLoadUpdateRxEvent.getDownLoadStatu();

        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
           if(item instanceof FileInfoBean){
               FileInfoBean fileInfoBean = (FileInfoBean) item;
               if (fileInfoBean.getOriginFileUrl().equals(downLoad_url)) {
                   fileInfoBean.setDownload_progress(formatPercent);
                   // Statuses 1, 2, 4 and 6 set the download flag and any other value clears it;
                   // for example, status 3 leads to setDownload(false).
                   switch (downLoadStatus) {
                       case 1:
                       case 2:
                       case 4:
                       case 6:
                           fileInfoBean.setDownload(true);
                           break;
                       default:
                           fileInfoBean.setDownload(false);
                           break;
                   }

                   fileInfoBean.setDownLoadStatus(downLoadStatus);

                   // Only the changed row is rebound. The loop keeps going, so every row with the
                   // same URL is updated.
                   adapter.notifyItemChanged(i);
               }
           }
        }

    }

    public Items getItems() {
        return  items;
    }

    /**
     * True whenever items holds any entry, including entries that are not files.
     */
    public boolean isFoundAlbumFiles() {
        return items.size() > 0;
    }

    /**
     * Returns a new list holding the same FileInfoBean objects. Callers can change the list
     * without touching selectedSet, but changes to the beans are shared.
     */
    public ArrayList<FileInfoBean> getSelectedSetFilePath() {
        ArrayList<FileInfoBean> selectFilePathList = new ArrayList<>();
        for (FileInfoBean fileInfoBean : selectedSet) {
            selectFilePathList.add(fileInfoBean);
        }

        return  selectFilePathList;
    }
}
