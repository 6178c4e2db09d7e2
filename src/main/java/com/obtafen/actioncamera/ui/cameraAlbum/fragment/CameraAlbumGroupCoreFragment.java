/*
 * Hosts three SD-card album tabs (all files, video and image) in a view pager with a tab bar, plus
 * a bottom edit menu for delete, share and download. Edit mode, selections and menu actions are
 * driven only through the all-files tab, whose selected files feed each menu action. RxBus events
 * for camera-file deletion and download-task clearing are passed on to the tabs. Whenever the
 * download list may have changed, the parent fragment, which must be a
 * LocalCameraAlbumGroupFragment, is asked to requery it.
 */
package com.obtafen.actioncamera.ui.cameraAlbum.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.compat.ui.camera.album.ICameraAlbumGroupFragmentCompat;
import com.obtafen.actioncamera.compat.ui.camera.album.MediaFileDelete;
import com.obtafen.actioncamera.dialogFactory.DialogManager;
import com.obtafen.actioncamera.rxEvents.NotifyDeleteCameraFilesSuc;
import com.obtafen.actioncamera.rxEvents.NotifyDeleteLocalFilesSuc;
import com.obtafen.actioncamera.ui.LocalCameraAlbumGroupFragment;
import com.obtafen.actioncamera.widget.TabEntity;
import com.obtafen.coreManager.Chip;
import com.obtafen.coreManager.annotation.SDFileLoadType;
import com.obtafen.coreManager.base.BaseCoreFragment;
import com.obtafen.coreManager.callback.GalleryEditMenuListener;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.coreManager.fileDownloadManager.ClearAllDownloadTaskRxEvent;
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManager;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.widget.GalleryEditMenu;
import com.talbelia.fastdev.adapter.TabFragmentPagerAdapter;
import com.talbelia.fastdev.widget.ProhibitScrollableViewPager;
import com.talbelia.fastdev.widget.toast.ToastHelper;
import com.talbelia.rxhttp.rx.RxBus;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import m.mifan.acase.core.CameraCompat;

public class CameraAlbumGroupCoreFragment extends BaseCoreFragment
        implements GalleryEditMenuListener, ICameraAlbumGroupFragmentCompat {

    /**
     * The all-files tab. Every menu action reads its selection from here, and deletion by
     * selection is applied only to this tab.
     */
    public SDMultFileAlbumFragmentCore sdMultFileAlbumFragment;
    public SDAlbumFilterFragment sdVideoFragment;
    public SDAlbumFilterFragment sdImageFragment;

    private String TAG = CameraAlbumGroupCoreFragment.class.getSimpleName();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Tracks whether this fragment is between onFragmentResume and onFragmentPause.
     */
    public boolean isVisible = false;
    /**
     * The pager's view id comes from a different R class than the other bound views.
     */
    @BindView(com.elbelix.obtafen.R.id.viewPager)
    ProhibitScrollableViewPager tabs_viewpager;
    @BindView(R.id.album_menu) GalleryEditMenu album_menu;
    @BindView(R.id.tablayout) CommonTabLayout tablayout;
    /**
     * Created on the first delete that takes the MediaFileDelete path and reused after that.
     */
    private MediaFileDelete mMediaFileDelete;

    public static CameraAlbumGroupCoreFragment newInstance() {
        Bundle args = new Bundle();
        CameraAlbumGroupCoreFragment fragment = new CameraAlbumGroupCoreFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_camera_group_no_title;
    }

    @Override
    public Object initPresenter() {
        // No presenter is used; the base fragment receives null.
        return null;
    }

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        //init tabs viewpage
        String[] tabList = LanguageHelper.getStringArray(R.array.gallery_tabs);

        // One tab entry is added per title in the gallery_tabs string array.
        for (int i = 0; i < tabList.length; i++) {
            mTabEntities.add(new TabEntity().setTitle(tabList[i]));
        }

        // Fragments are added in the same order as the titles, because the tab and pager listeners
        // below map tab position and page position one to one.
        sdMultFileAlbumFragment = SDMultFileAlbumFragmentCore.newInstance(SDFileLoadType.ALL);
        fragmentList.add(sdMultFileAlbumFragment);
        sdVideoFragment = SDAlbumFilterFragment.newInstance(2);
        fragmentList.add(sdVideoFragment);//视频列表
        sdImageFragment = SDAlbumFilterFragment.newInstance(1);
        fragmentList.add(sdImageFragment);//图片列表



        tablayout.setTabData(mTabEntities);
        tabs_viewpager.setAdapter(new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentList, tabList));
        // With three pages, an offscreen limit of 3 keeps every tab's fragment created, so events
        // sent to all three tabs find their views in place.
        tabs_viewpager.setOffscreenPageLimit(3);
        tabs_viewpager.setScrollble(true);//可滑动
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabs_viewpager.setCurrentItem(position, false);//false:去掉加载动画过程
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        tabs_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tablayout.setCurrentTab(position);//使用该方法，滑动的时候tab指示标志也会跟着滑动

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager and the tab bar are both set to the first page so they start in agreement.
        tabs_viewpager.setCurrentItem(0, false);
        tablayout.setCurrentTab(0);
        // This fragment receives the delete, share and download clicks from the edit menu.
        album_menu.setMenuListener(this);


    }
    @Override
    protected void renderTheme() {
    }

    @Override
    public void render() {
    }

    @Override
    public void onFragmentFirstVisible() {
    }

    @Override
    public void onFragmentResume() {
        this.isVisible = true;
    }

    @Override
    public void onFragmentPause() {
        this.isVisible = false;
    }


    @Override
    public void recvRxEvents(Object rxPostEvent) {
        // A deletion made by selection is applied only to the all-files tab. A deletion by file
        // names is applied to all three tabs.
        if (rxPostEvent instanceof NotifyDeleteCameraFilesSuc) {
            NotifyDeleteCameraFilesSuc notifyDeleteCameraFilesSuc = ((NotifyDeleteCameraFilesSuc) rxPostEvent);
            boolean bySelect = notifyDeleteCameraFilesSuc.bySelect;
            if (bySelect) {
                // When this returns true, the parent's download task list is queried again.
                boolean isEmpty = sdMultFileAlbumFragment.updateDeleteSelectedSuccess();
                if (isEmpty) {
                    ((LocalCameraAlbumGroupFragment) getParentFragment()).qureyDownloadTaskList();
                }
            } else {
                ArrayList<String> deletedFilenameList = notifyDeleteCameraFilesSuc.delectListFileName;
                Log.i(TAG, "deletedFilenameList : " + deletedFilenameList.size() + " Data String : " + deletedFilenameList.toString());

                sdMultFileAlbumFragment.updateDeleteFiles(deletedFilenameList);
                sdVideoFragment.updateDeleteFiles(deletedFilenameList);
                sdImageFragment.updateDeleteFiles(deletedFilenameList);
            }
        }

        // Local-file deletions only log the names here when bySelect is false; when it is true
        // nothing is done.
        if (rxPostEvent instanceof NotifyDeleteLocalFilesSuc) {
            NotifyDeleteLocalFilesSuc events = (NotifyDeleteLocalFilesSuc) rxPostEvent;
            boolean bySelect = events.bySelect;
            if (!bySelect) {
                List<String> deletedFilenameList = events.deletedFileNames;
                Log.i(TAG, "deletedFilenameList : " + deletedFilenameList.size() + " Data String : " + deletedFilenameList.toString());
            }
        }


        //格式化完成
        if (rxPostEvent instanceof ClearAllDownloadTaskRxEvent) {
            //刷新列表
            ((LocalCameraAlbumGroupFragment) getParentFragment()).qureyDownloadTaskList();
            // Empties the all-files tab and, through it, the video and image tabs.
            sdMultFileAlbumFragment.emptyAllByFormatSDCard();

        }

    }
    @Override
    public void netReConnected(int connectType, String connectName) {


    }
    @Override
    public void netDisConnected() {


    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }




    /**
     * 底部标签栏删除事件
     */
    @Override
    public void onDeleteClick() {

        // The selection always comes from the all-files tab; an empty selection shows a toast and
        // stops.
        ArrayList<FileInfoBean> selectedFiles = sdMultFileAlbumFragment.getSelectedSetFilePath();
        if (selectedFiles.size() == 0) {
            ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_please_select_first));
            return;
        }
        // Which deletion flow is used depends only on whether the camera's chip is Chip.None.
        if (CameraCompat.getCase().getChip() != Chip.None) {
            if (mMediaFileDelete == null) mMediaFileDelete = new MediaFileDelete(getViewLifecycleOwner(), requireContext());
            mMediaFileDelete.delete(getFragmentManager(), selectedFiles, files -> {
                boolean isEmpty = sdMultFileAlbumFragment.updateDeleteSelectedSuccess();
                if (isEmpty) ((LocalCameraAlbumGroupFragment) getParentFragment()).qureyDownloadTaskList();
                // Re-posting as a by-name delete makes every tab drop the deleted files. The
                // callback value must be an ArrayList at runtime for the cast to succeed.
                RxBus.getDefault().post(new NotifyDeleteCameraFilesSuc(false, (ArrayList<String>) files));
                // The callback must return a value, so null is returned.
                return null;
            });
        } else {
            // The older dialog flow updates only the all-files tab on success and posts no by-name
            // event for the other tabs.
            new DialogManager().showDeleteCameraFilesDialog(context, selectedFiles, true, false, null,
                    getFragmentManager(), true, new DialogManager.DeleteFileStatuListener() {
                        @Override
                        public void updateDeleteCameraFilesSuccess(ArrayList<String> fileList) {
                            boolean isEmpty = sdMultFileAlbumFragment.updateDeleteSelectedSuccess();

                            if (isEmpty) {
                                //刷新下载列表
                                ((LocalCameraAlbumGroupFragment) getParentFragment()).qureyDownloadTaskList();
                            }
                        }

                        @Override
                        public void updateDeleteLocalFilesSuccess(ArrayList<String> fileList) {
                            // Posted with bySelect true, so this fragment's own handler of
                            // NotifyDeleteLocalFilesSuc takes no action on it.
                            RxBus.getDefault().post(new NotifyDeleteLocalFilesSuc(true, fileList));
                        }

                        @Override
                        public void doAddDispose(Disposable disposable) {
                            // The dialog's disposable is handed to this fragment's addDispose.
                            addDispose(disposable);
                        }
                    });
        }
    }


    /**
     * 底部标签栏分享事件
     */
    @Override
    public void onShareClick() {
        ArrayList<FileInfoBean> selectedFiles = sdMultFileAlbumFragment.getSelectedSetFilePath();
        if (selectedFiles.size() == 0) {
            ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_please_select_first));
            return;
        }

        // After sharing, the parent requeries its download list and runs its right-icon handler.
        new DialogManager().showShareDialog(context, selectedFiles, getFragmentManager(), () -> {
            //刷新通知下载中 下载完毕 列表
            ((LocalCameraAlbumGroupFragment) getParentFragment()).qureyDownloadTaskList();
            ((LocalCameraAlbumGroupFragment) getParentFragment()).rightIconEvent();

        });
    }


    /**
     * 底部标签栏下载事件
     */
    @Override
    public void onDownloadClick() {
        ArrayList<FileInfoBean> selectedFiles = sdMultFileAlbumFragment.getSelectedSetFilePath();
        if (selectedFiles.size() == 0) {
            ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_please_select_first));
            return;
        }
        // onCreate is called on the shared manager each time, before the selected files are added
        // as download tasks.
        DownloadTasksManager downloadTasksManager = DownloadTasksManager.getInstance();
        downloadTasksManager.onCreate();
        downloadTasksManager.addDownloadTaskList(selectedFiles, () -> {
            //刷新通知下载中 下载完毕 列表
            ((LocalCameraAlbumGroupFragment) getParentFragment()).qureyDownloadTaskList();
            ((LocalCameraAlbumGroupFragment) getParentFragment()).rightIconEvent();

        });
    }

    @Override
    public void notifyEdit(boolean isEdit) {
        sdMultFileAlbumFragment.enableEdit(isEdit);
        sdVideoFragment.enableEdit(isEdit);
        sdImageFragment.enableEdit(isEdit);
        showAlbumEditMenu(isEdit);
    }

    @Override
    public void showAlbumEditMenu(boolean isEdit) {
        // The menu is removed from layout with GONE when hidden, not only made invisible.
        if (isEdit) {
            album_menu.setVisibility(View.VISIBLE);
        } else {
            album_menu.setVisibility(View.GONE);
        }

    }

    /**
     * Checks only the all-files tab.
     */
    public boolean isFoundCameraAlbumFiles() {
        return sdMultFileAlbumFragment.isFoundAlbumFiles();
    }


    @Override
    public void updateLocalDeleteFlag(ArrayList<String> deletedFilenameList) {
        sdMultFileAlbumFragment.updateLocalDeleteFlag(deletedFilenameList);
        sdVideoFragment.updateLocalDeleteFlag(deletedFilenameList);
        sdImageFragment.updateLocalDeleteFlag(deletedFilenameList);
    }


}
