/*
 * Shows local album pages for all files, videos and images under a tab strip that is kept in sync
 * with a pager, and drives a shared edit menu whose delete and share actions use the selection
 * held by the all-files page. After a delete, deletedUpdateUI refreshes the three pages and passes
 * the removed file names to the parent's camera album group. initView must run before any menu
 * click or rx event, because it creates the page fragments those paths use. Deletions reported by
 * NotifyDeleteLocalFilesSuc events are applied here only when not flagged bySelect.
 */
package com.obtafen.actioncamera.ui.localAlbum.fragment;

import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.dialogFactory.DialogManager;
import com.obtafen.actioncamera.rxEvents.NotifyDeleteLocalFilesSuc;
import com.obtafen.actioncamera.ui.LocalCameraAlbumGroupFragment;
import com.obtafen.actioncamera.widget.TabEntity;
import com.obtafen.coreManager.annotation.LocalFileLoadType;
import com.obtafen.coreManager.base.BaseCoreFragment;
import com.obtafen.coreManager.callback.GalleryEditMenuListener;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.widget.GalleryEditMenu;
import com.talbelia.apemancore.utils.FileTools;
import com.talbelia.apemancore.utils.ShareManager;
import com.talbelia.fastdev.adapter.TabFragmentPagerAdapter;
import com.talbelia.fastdev.widget.ProhibitScrollableViewPager;
import com.talbelia.fastdev.widget.toast.ToastHelper;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zhihu.matisse.internal.entity.Item;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class LocalAlbumGroupFragment extends BaseCoreFragment implements GalleryEditMenuListener {
    @BindView(R.id.tablayout)
    CommonTabLayout tablayout;
    @BindView(com.elbelix.obtafen.R.id.viewPager)
    ProhibitScrollableViewPager tabs_viewpager;
    @BindView(R.id.album_menu)
    GalleryEditMenu album_menu;
    /**
     * Created in initView and null before it; delete, share, edit and event handling all call into
     * these three pages without null checks.
     */
    public LocalAlbumAllFragmentCore localAlbumAllFragment;
    public LocalAlbumFilterFragmentCore albumVideoFragment;
    public LocalAlbumFilterFragmentCore albumImageFragment;
    private String TAG = LocalAlbumGroupFragment.class.getSimpleName();
    /**
     * One entry per title in gallery_tabs; tab index i must match page i in fragmentList, since
     * each index is passed straight between tab layout and pager.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Sets an empty arguments Bundle; the fragment reads no arguments.
     */
    public static LocalAlbumGroupFragment newInstance() {
        LocalAlbumGroupFragment fragment = new LocalAlbumGroupFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_local_album_group;
    }

    @Override
    public Object initPresenter() {
        return null;
    }

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        // The same title array feeds both the tab strip and the pager adapter, so its length
        // should equal the three pages added below.
        String[] tabList = LanguageHelper.getStringArray(R.array.gallery_tabs);
        for (int i = 0; i < tabList.length; i++) {
            mTabEntities.add(new TabEntity().setTitle(tabList[i]));
        }
        localAlbumAllFragment = LocalAlbumAllFragmentCore.newInstance(LocalFileLoadType.ALL);
        albumVideoFragment = LocalAlbumFilterFragmentCore.newInstance(2);
        albumImageFragment = LocalAlbumFilterFragmentCore.newInstance(1);
        // Order all, video, image fixes which tab shows which page.
        fragmentList.add(localAlbumAllFragment);
        fragmentList.add(albumVideoFragment);
        fragmentList.add(albumImageFragment);
        tablayout.setTabData(mTabEntities);
        tabs_viewpager.setAdapter(new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentList, tabList));
        // A limit of 3 exceeds the two neighbours three pages need, so no page is torn down off
        // screen and notifyEdit and deletedUpdateUI can reach every page whichever tab is shown.
        tabs_viewpager.setOffscreenPageLimit(3);
        tabs_viewpager.setScrollble(true);
        // Tab clicks move the pager and page changes move the tab highlight, keeping both on the
        // same index whichever one the user touches.
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabs_viewpager.setCurrentItem(position, true);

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
                tablayout.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the all-files page without animation, with the tab set to match.
        tabs_viewpager.setCurrentItem(0, false);
        tablayout.setCurrentTab(0);

        album_menu.setMenuListener(this);
        // The menu is shown without its download entry; onDownloadClick has an empty body.
        album_menu.showDownload(false);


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

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void recvRxEvents(Object rxPostEvent) {
        // Events flagged bySelect are dropped here; deletes by selection from this fragment reach
        // deletedUpdateUI through the dialog listener in onDeleteClick.
        if (rxPostEvent instanceof NotifyDeleteLocalFilesSuc) {
            NotifyDeleteLocalFilesSuc events = (NotifyDeleteLocalFilesSuc) rxPostEvent;
            boolean bySelect = events.bySelect;
            if (!bySelect) {
                ArrayList<String> deletedFilenameList = events.deletedFileNames;
                deletedUpdateUI(bySelect, deletedFilenameList);
            }
        }

    }

    @Override
    public void netReConnected(int connectType, String connectName) {

    }

    @Override
    public void netDisConnected() {

    }

    @Override
    public void onDeleteClick() {
        // Only the all-files page's selection is read, so items picked on the video or image page
        // are not sent to the dialog.
        ArrayList<Uri> localFiles = localAlbumAllFragment.getSelectedSetFilePath();
        if (localFiles.size() == 0) {
            ToastHelper.showShort(context, getString(R.string.tips_please_select_first));
        } else {
            //弹出确认删除对话框
            boolean isdeleteCameraFile = false;
            // The dialog gets a null camera list and isdeleteCameraFile false, so only local files
            // are removed.
            boolean needDeleteLocal = true;
            new DialogManager().showDeleteCameraFilesDialog(context, null, isdeleteCameraFile, needDeleteLocal, localFiles, getFragmentManager(), true, new DialogManager.DeleteFileStatuListener() {
                @Override
                public void updateDeleteCameraFilesSuccess(ArrayList<String> deletedCameraFileNames) {

                }

                @Override
                public void updateDeleteLocalFilesSuccess(ArrayList<String> deletedFileNames) {
                    // Passes true, so deletedUpdateUI ignores deletedFileNames and rebuilds the
                    // names from the all-files page's selectedSet.
                    deletedUpdateUI(true, deletedFileNames);
                }

                @Override
                public void doAddDispose(Disposable disposable) {
                    // Registers the dialog's subscription with this fragment so it is disposed
                    // along with it.
                    addDispose(disposable);
                }
            });
        }
    }

    /**
     * Both branches update the all-files page first, then check whether it still finds files; if
     * none remain, the video and image pages are emptied outright instead of updated. Both end by
     * sending names to the parent's camera album group, which requires the parent to be a
     * LocalCameraAlbumGroupFragment or the cast fails.
     */
    private void deletedUpdateUI(boolean bySelect, ArrayList<String> deletedFilenameList) {
        // 更新fragment内容-改变数据源
        if (!bySelect) {
            //local all
            localAlbumAllFragment.updateDeleteFiles(deletedFilenameList);
            if (localAlbumAllFragment.isFoundLocalAlbumFiles()) {
                //local video
                albumVideoFragment.updateDeleteFiles(deletedFilenameList);
                //local image
                albumImageFragment.updateDeleteFiles(deletedFilenameList);

            } else {
                //local video
                albumVideoFragment.emptyByDelete();
                //local image
                albumImageFragment.emptyByDelete();

            }

            //camera
            ((LocalCameraAlbumGroupFragment) getParentFragment()).cameraAlbumGroupFragment.updateLocalDeleteFlag(deletedFilenameList);


        } else {

            // Names are rebuilt from the selected items' content uris, not taken from the dialog's
            // callback.
            ArrayList<String> deleteFileNameList = new ArrayList<>();
            TreeSet<Item> selectedSet = localAlbumAllFragment.selectedSet;
            for (Item item : selectedSet) {
                String filePath = FileTools.getFilePathFromContentUri(item.uri, context);
                // Items whose uri resolves to an empty path are skipped, so no empty name is sent
                // to the camera group.
                if (!TextUtils.isEmpty(filePath)) {
                    String fileName = FileTools.getFileName(filePath);
                    deleteFileNameList.add(fileName);
                }
            }
            //local all
            localAlbumAllFragment.updateDeleteSuccess();
            if (localAlbumAllFragment.isFoundLocalAlbumFiles()) {
                //local video
                albumVideoFragment.updateDeleteSuccess();
                //local image
                albumImageFragment.updateDeleteSuccess();

            } else {
                //local video
                albumVideoFragment.emptyByDelete();
                //local image
                albumImageFragment.emptyByDelete();

            }
            if (!localAlbumAllFragment.isFoundLocalAlbumFiles()) {
            }
            //camera
            ((LocalCameraAlbumGroupFragment) getParentFragment()).cameraAlbumGroupFragment.updateLocalDeleteFlag(deleteFileNameList);
        }


    }

    @Override
    public void onShareClick() {
        // Uses the same all-files selection as delete; an empty selection shows a toast instead of
        // opening the share sheet.
        ArrayList<Uri> selectedUris = localAlbumAllFragment.getSelectedSetFilePath();
        if (selectedUris.size() == 0) {
            ToastHelper.showShort(context, getString(R.string.tips_please_select_first));
        } else {
            ShareManager.getInstance().openShare(activity, selectedUris);
        }
    }

    @Override
    public void onDownloadClick() {

    }

    /**
     * The group counts as having files exactly when the all-files page reports that it does.
     */
    public boolean isFoundLocalAlbumFiles() {

        return localAlbumAllFragment.isFoundLocalAlbumFiles();
    }


    /**
     * Switches edit mode on all three pages at once and shows or hides the menu to match, so pages
     * never disagree on edit state.
     */
    public void notifyEdit(boolean isEdit) {
        localAlbumAllFragment.enableEdit(isEdit);
        albumVideoFragment.enableEdit(isEdit);
        albumImageFragment.enableEdit(isEdit);
        showAlbumEditMenu(isEdit);
    }
    public void showAlbumEditMenu(boolean isEdit) {
        if (isEdit) {
            album_menu.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden menu takes no layout space.
            album_menu.setVisibility(View.GONE);
        }
    }

}
