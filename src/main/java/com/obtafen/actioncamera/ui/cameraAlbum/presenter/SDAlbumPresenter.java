/*
 * Loads the list of files on a camera's SD card for the album view and splits it into videos and
 * photos. When CameraCompat says compatibility is needed, both the count and the page loads go to
 * a CameraAlbumViewModel that is built on first use. Otherwise a CGI count request sets the total,
 * the page size and the page count, then tells the view to start loading. Each later page request
 * fetches an index range and renders the results. The paging fields are shared state, so loading
 * by page number relies on a successful getSDFilesCount having run first.
 */
package com.obtafen.actioncamera.ui.cameraAlbum.presenter;

import androidx.lifecycle.LifecycleOwner;
import android.content.Context;
import androidx.fragment.app.Fragment;
import android.util.Log;

import com.obtafen.actioncamera.compat.ui.camera.album.CameraAlbumViewModel;
import com.obtafen.coreManager.callback.LoadCallback;
import com.obtafen.coreManager.contract.SDGalleryViewContract;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.coreManager.dataModel.StartEndModel;
import com.obtafen.coreManager.devicemanager.DevManager;
import com.obtafen.coreManager.devicemanager.IDevManager;
import com.obtafen.coreManager.hisi.Hi3559ComnCGIManager;
import com.obtafen.coreManager.hisi.commCGI.IHi3559CommonCGI;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.fastdev.mvp.BasePresenter;
import com.talbelia.rxhttp.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import m.mifan.acase.core.CameraCompat;

/**
 * SD相册Presenter
 */
public class SDAlbumPresenter extends BasePresenter<SDGalleryViewContract.Model,SDGalleryViewContract.View> implements SDGalleryViewContract.Model {

    private String TAG = SDAlbumPresenter.class.getSimpleName();

    protected IDevManager devmanager = DevManager.getInstance();
    protected IHi3559CommonCGI commonCGIManager = Hi3559ComnCGIManager.getInstance();

    /**
     * Starts at 20 but is overwritten with the total file count once a count succeeds.
     */
    private int pageCount = 20;//分页查询每页数目
    private int totalFileCount; //图库总数量
    /**
     * Set only by a successful count; a page load whose number equals it tells the view that
     * load-more has ended.
     */
    private int pages;

    private CameraAlbumViewModel cameraAlbumViewModel;

    public SDAlbumPresenter(SDGalleryViewContract.View view) {
        super(view);
    }

    @Override
    public void start() {
    }

    @Override
    public StartEndModel getLoadStartEndIndexs(int loadPage) {
        // Turns a 1-based page number into a 1-based range with both ends included. With pageCount
        // 20, pages 3 and 45 files, page 2 gives 21 to 40, and page 3 gives 41 to 45 because 60
        // exceeds 45.
        StartEndModel startEndModel = new StartEndModel();
        // When the total is below one page, every page number maps to the whole range 1 to total.
        if(totalFileCount< pageCount){
            startEndModel.setStart(1);
            startEndModel.setEnd(totalFileCount);
        }else{
            if(loadPage==1){
                startEndModel.setStart(1);
                startEndModel.setEnd(pageCount);
            }else if(loadPage>1&&loadPage<pages){
                startEndModel.setStart( ((loadPage-1)*pageCount)+1);
                startEndModel.setEnd(loadPage*pageCount);
            }else if(loadPage==pages){
                startEndModel.setStart( ((loadPage-1)*pageCount)+1);
                if((pageCount*loadPage)==totalFileCount){
                    startEndModel.setEnd(loadPage*pageCount);
                }else if((pageCount*loadPage)>totalFileCount){
                    startEndModel.setEnd(totalFileCount);
                }else{
                    // Reached when pageCount times pages is still below the total, so no range can
                    // cover the remainder and callers get null.
                    startEndModel = null;
                }
            }else{
                // Page numbers below 1 or above pages also yield null.
                startEndModel = null;
            }
        }
        return startEndModel;
    }

    @Override
    public void getSDFilesCount() {
        // This path hands the work to the view model, passing 0 for the count step; page loads
        // pass loadPage+1 instead.
        if(CameraCompat.isNeedCompat()){
            lazyCameraAlbumViewModelCheck();
            cameraAlbumViewModel.loadMediaFiles(0);
        }else{
            // Leaving the compatibility path releases any view model built earlier before the CGI
            // request is used.
            releaseCameraAlbumViewModel();
            commonCGIManager.getFileCount(new HttpRequestCallback<Integer>() {
                @Override
                public void requesting() {
                }

                @Override
                public void requestSuccess(Integer tempTotalFileCount) {
                    totalFileCount = tempTotalFileCount;
                    // A zero count and an empty response both show the not-found state; only a
                    // request error shows a load failure.
                    if(totalFileCount==0){
                        mContractView.notFoundAblum();
                    }else {
                        //每页数目取文件总数,即一页加载全部文件
                        pageCount = totalFileCount;
                        if(totalFileCount>pageCount){
                            int remainder = totalFileCount%pageCount;
                            int pageInts = totalFileCount/pageCount;
                            pages = remainder>0?pageInts+1:pageInts;
                        }else{
                            pages=1;
                            pageCount = totalFileCount;
                        }
                        // For 37 files this leaves pageCount at 37 and pages at 1, so a page-1
                        // load asks for files 1 to 37 and then reports that load-more has ended.
                        Log.i(TAG,"相册文件总数:"+totalFileCount+" 相册文件pages:"+pages);
                        mContractView.startLoadFileList();
                    }

                }

                @Override
                public void requestDataEmpty() {
                    mContractView.notFoundAblum();
                }

                @Override
                public void requestError(ApiException e) {
                    mContractView.loadFailed();
                }
            });
        }
    }

    private void lazyCameraAlbumViewModelCheck(){
        // Built at most once and then reused. The view must be a Fragment that is also a
        // LifecycleOwner for the casts to succeed. If construction throws, the trace is printed
        // and the field stays null, so the next call tries again.
        if(cameraAlbumViewModel==null){
            try {
                LifecycleOwner lifecycleOwner = (LifecycleOwner)mContractView;
                Context context = ((Fragment)mContractView).getContext();
                cameraAlbumViewModel = new CameraAlbumViewModel(lifecycleOwner,context);
                cameraAlbumViewModel.setEvent(mContractView);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void releaseCameraAlbumViewModel(){
        if(cameraAlbumViewModel!=null){
            cameraAlbumViewModel.release();
            cameraAlbumViewModel =null;
        }
    }


    @Override
    public synchronized void getMultFilesInfo(boolean forceLoad,int loadPage,boolean newest) {
        if(CameraCompat.isNeedCompat()){
            lazyCameraAlbumViewModelCheck();
            // Page numbers shift by one on this path, so page 1 becomes 2 in the view model call.
            cameraAlbumViewModel.loadMediaFiles(loadPage+1);
        }else{
            releaseCameraAlbumViewModel();
            // Uses totalFileCount, pageCount and pages from the last count, so the range only
            // makes sense after getSDFilesCount has succeeded.
            StartEndModel startEndModel = getLoadStartEndIndexs(loadPage);
            int start = startEndModel.getStart();
            int end = startEndModel.getEnd();
            getMultFilesInfo(start, end, newest, ()->{
                // Runs only after this page has rendered successfully; reaching the last page
                // tells the view that no more pages remain.
                if(loadPage==pages){
                    mContractView.loadmoreEnd(true);
                    Log.i(TAG,"Have Loadmore End ,Total pages have loaded finish. loadPage:"+loadPage);
                }
            });
        }

    }

    @Override
    public synchronized void getMultFilesInfo(int start,int end,boolean newest,LoadCallback loadCallback) {
        // The returned request goes to addDispose, and start and end are sent as decimal strings.
        addDispose(commonCGIManager.getMultFilesInfo(String.valueOf(start), String.valueOf(end), new HttpRequestCallback<List<FileInfoBean>>() {
            @Override
            public void requesting() {
            }

            @Override
            public void requestSuccess(List<FileInfoBean> updateFileList) {
                // The view gets the whole batch first, then the videos, then the photos, each with
                // the same newest flag, and only then does loadCallback run.
                mContractView.renderMultFileList(updateFileList,newest);
                List<FileInfoBean> tempVideofileList = new ArrayList<>();
                List<FileInfoBean> tempImagefileList = new ArrayList<>();
                for (FileInfoBean fileInfoBean:updateFileList){
                    String filePath = fileInfoBean.getPath();
                    // The extension test ignores case, so clip.mp4 and CLIP.MP4 both count as
                    // video; files with other extensions appear only in the full list.
                    if(filePath.toUpperCase().endsWith(".MP4")){
                        tempVideofileList.add(fileInfoBean);
                    }
                    if(filePath.toUpperCase().endsWith(".JPG")){
                        tempImagefileList.add(fileInfoBean);
                    }
                }
                mContractView.renderVideoFileList(tempVideofileList,newest);
                mContractView.renderImageFileList(tempImagefileList,newest);
                if(loadCallback!=null){
                    loadCallback.loadSucess();
                }
            }

            @Override
            public void requestDataEmpty() {
                // Unlike the count request, an empty page response is reported as a load failure.
                mContractView.loadFailed();
            }

            @Override
            public void requestError(ApiException e) {
                mContractView.loadFailed();
            }
        }));
    }


}
