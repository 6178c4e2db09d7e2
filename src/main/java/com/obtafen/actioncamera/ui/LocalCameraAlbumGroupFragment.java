/*
 * Hosts two album pages in a pager that cannot be swiped: the local album at index 0 and the
 * camera album at index 1. The user switches between them from a title-bar drop-down dialog. The
 * right title icon turns an edit flag on or off for the page in view; when embedded in
 * MainActivity, it also hides or shows that activity's bottom tab menu and a spacer view.
 * Download-finish events refresh a task-count badge and move the matching file from the
 * pending-share cache to the downloaded-share cache. Once nothing is pending, the files are shared
 * at once if the fragment is resumed, or a NotifyUserShareDownloadFiles event is posted otherwise.
 */
package com.obtafen.actioncamera.ui;

import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Space;

import butterknife.BindView;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.rxEvents.NotifyDownloadTaskRuning;
import com.obtafen.actioncamera.rxEvents.NotifyUserShareDownloadFiles;
import com.obtafen.actioncamera.ui.cameraAlbum.activity.DownloadListActivity;
import com.obtafen.actioncamera.ui.cameraAlbum.fragment.CameraAlbumGroupCoreFragment;
import com.obtafen.actioncamera.ui.localAlbum.fragment.LocalAlbumGroupFragment;
import com.obtafen.actioncamera.ui.main.MainActivity;
import com.obtafen.coreManager.base.BaseCoreFragment;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.coreManager.fileDownloadManager.DownloadFinishTaskRxEvent;
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManager;
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManagerModel;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.user.CameraUserManager;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.adapter.TabFragmentPagerAdapter;
import com.talbelia.fastdev.utils.FileUtil;
import com.talbelia.fastdev.widget.ProhibitScrollableViewPager;
import com.talbelia.rxhttp.rx.RxBus;
import com.elbelix.ui.AlbumDirSelectDialogDelegate;

import java.util.ArrayList;
import java.util.List;

import m.mifan.acase.ui.dialog.AlbumDirSelectDialog;

import org.jetbrains.annotations.NotNull;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 本地相册与相机相册切换界面
 */
public class LocalCameraAlbumGroupFragment extends BaseCoreFragment
    implements TitleBarView.TitleBarEventsListenter, TitleBarView.TitleDropDownEventListener,
    TitleBarView.TitleBarRightIcon1EventListener {
  private String TAG = LocalCameraAlbumGroupFragment.class.getSimpleName();

  @BindView(R.id.titlebar)
  TitleBarView titlebar;
  @BindView(com.elbelix.obtafen.R.id.viewPager)
  ProhibitScrollableViewPager viewpager;
  /**
   * Found by id in initView rather than bound, so it is null until initView runs.
   */
  public Space bottom_tempView;

  /**
   * Pages in pager order, so index 0 is always local and index 1 is always camera.
   */
  private List<Fragment> fragmentList = new ArrayList<>();
  /**
   * Edit flags for each page; rightIconEvent flips them, and selectLocal/selectCamera read them to
   * restore the icon state after a page switch.
   */
  public boolean isEdit_Local = false;
  public boolean isEdit_camera = false;
  /**
   * When the chosen page is not in edit mode, these decide whether selectLocal/selectCamera show
   * the right icon.
   */
  public boolean isEditCamera_IconEnable = false;
  public boolean isEditLocal_IconEnable = false;
  /** 当前选中 */
  private int currentItem = 0;
  public LocalAlbumGroupFragment localAlbumGroupFragment;
  public CameraAlbumGroupCoreFragment cameraAlbumGroupFragment;
  private DownloadTasksManager downloadTasksManager;
  private QBadgeView badgeView;

  /**
   * Set to true only when setCurrentItem receives 1, and nothing here resets it. It selects the
   * back behaviour, the badge anchor, and whether MainActivity's bottom menu is touched.
   */
  public boolean isFromActivity = false;
  /**
   * True between onFragmentResume and onFragmentPause; it decides between sharing directly and
   * posting NotifyUserShareDownloadFiles.
   */
  private boolean visibleFragment = false;

  /**
   * initView reads the index back from the "currentItem" argument, so 0 opens local and 1 opens
   * camera.
   */
  public static LocalCameraAlbumGroupFragment newInstance(int currentItem) {
    LocalCameraAlbumGroupFragment fragment = new LocalCameraAlbumGroupFragment();
    Bundle args = new Bundle();
    args.putInt("currentItem", currentItem);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_local_camera_album_group;
  }

  @Override
  public Object initPresenter() {
    return null;
  }

  /**
   * Also sets the mode: passing 1 marks the fragment as launched from an activity. Any value other
   * than 0 gets the camera title, and the page changes without animation.
   */
  public void setCurrentItem(int currentItem) {

    if (currentItem == 1) {
      isFromActivity = true;
    }
    if (currentItem == 0) {
      titlebar.setTitle(LanguageHelper.getString(R.string.title_local));
    } else {
      titlebar.setTitle(LanguageHelper.getString(R.string.title_camera));
    }
    viewpager.setCurrentItem(currentItem, false);
  }

  @Override
  public void initView(View rootView, @Nullable Bundle savedInstanceState) {
    // Depends on the fragment having been created through newInstance; without arguments,
    // getArguments() returns null and this line throws.
    currentItem = getArguments().getInt("currentItem");

    bottom_tempView = (Space) findViewById(R.id.bottom_tempView);

    titlebar.setTitleBarEventsListenter(this);
    titlebar.setTitleDropDownEventListener(this);
    titlebar.setTitleBarRightIcon1EventListener(this);

    // Clearing first stops the pages from being added twice if the view is built again for the
    // same instance.
    fragmentList.clear();
    fragmentList.add(localAlbumGroupFragment = LocalAlbumGroupFragment.newInstance());
    fragmentList.add(
        cameraAlbumGroupFragment = CameraAlbumGroupCoreFragment.newInstance());

    viewpager.setAdapter(new TabFragmentPagerAdapter(
        getChildFragmentManager(), fragmentList));
    // With only two pages, a limit of 2 keeps both child fragments alive across page switches.
    viewpager.setOffscreenPageLimit(2);
    // Swiping is turned off, so the page changes only through setCurrentItem, selectLocal or
    // selectCamera.
    viewpager.setScrollble(false);

    // Must run after the adapter is set and before the spacer check below, because it is what sets
    // isFromActivity.
    setCurrentItem(currentItem);

    viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int index) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    if (isFromActivity) {
      bottom_tempView.setVisibility(View.GONE);
    } else {
      bottom_tempView.setVisibility(View.VISIBLE);
    }

    rightIconEnable(false);
  }

  @Override
  protected void renderTheme() {

  }

  /**
   * 得到当前选中
   */
  public int getCurrentItem() {
    // Reads the pager directly, because the currentItem field holds only the starting argument.
    return viewpager.getCurrentItem();
  }

  public void rightIconEnable(boolean isEnable) {
    titlebar.showRightIcon(isEnable);
  }

  @Override
  public void render() {
    // qureyDownloadTaskList dereferences downloadTasksManager, so a download event that arrives
    // before render would fail on null.
    downloadTasksManager=DownloadTasksManager.getInstance();
    downloadTasksManager.onCreate();
    qureyDownloadTaskList();
    // In activity mode, the right1 slot holds the download-list icon; the back icon depends on the
    // theme's brand name.
    if (isFromActivity) {
      titlebar.showRightlIcon(true);
      titlebar.setShowRight1Img(R.drawable.nav_download);
      if(themeFactory.getBrandName().equals("Victure Colorlife")){
        titlebar.setBackIcon(themeFactory.getNavBackWhiteResId());
      }else{
        titlebar.setBackIcon(R.drawable.nav_return);
      }




    }
  }

  @Override
  public void onFragmentFirstVisible() {

  }

  @Override
  public void onFragmentResume() {
    visibleFragment = true;
  }

  @Override
  public void onFragmentPause() {
    visibleFragment = false;
  }

  @Override
  public void recvRxEvents(Object rxPostEvent) {
    if (rxPostEvent instanceof DownloadFinishTaskRxEvent) {
      DownloadFinishTaskRxEvent downloadFinishTaskRxEvent = (DownloadFinishTaskRxEvent) rxPostEvent;
      // Each finished download refreshes the badge count first.
      qureyDownloadTaskList();
      boolean isImage = downloadFinishTaskRxEvent.isImage;
      // Only non-image downloads trigger a reload of the local album's file list.
      if (!isImage) {
        localAlbumGroupFragment.localAlbumAllFragment.reLoadAlbumFiles();
      }

      String downloadFinishFileName = downloadFinishTaskRxEvent.fileName;
      Log.i(TAG, "downloadFinishFileName:" + downloadFinishFileName);

      ArrayList<String> willSharedownloadedFiles = CameraUserManager.getDefault()
          .getCacheWillShareLocalFiles();
      // A missing downloaded-share cache is replaced by an empty list so that matches can be added
      // to it; the list is stored only when a match is found.
      if (willSharedownloadedFiles != null) {
        Log.i(TAG, willSharedownloadedFiles.toString());
      } else {
        willSharedownloadedFiles = new ArrayList<>();
      }
      ArrayList<FileInfoBean> willShareUndownloadFiles = CameraUserManager.getDefault()
          .getCacheWillShareUnDownloadFiles();
      // While files are still pending, look for one that matches; if none are pending but some are
      // already downloaded, share those right away.
      if (willShareUndownloadFiles != null && willShareUndownloadFiles.size() > 0) {
        String fileNameAbsPath;
        String downloadPath = FileUtil.getSDCARDPath() + "/Obtafen/";

        for (FileInfoBean fileInfoBean : willShareUndownloadFiles) {
          String filePath = fileInfoBean.getPath();
          String[] filePathSplit = filePath.split("/");
          // The match uses the last path segment only. For example, "DCIM/Movie/A001.MP4" gives
          // "A001.MP4", which is stored locally as SD card path + "/Obtafen/A001.MP4".
          String fileName = filePathSplit[filePathSplit.length - 1];
          if (fileName.equals(downloadFinishFileName)) {
            fileNameAbsPath = downloadPath + fileName;
            // Both caches are written back after every match, so the pending list shrinks by one
            // file per finished download.
            willSharedownloadedFiles.add(fileNameAbsPath);
            CameraUserManager.getDefault()
                .cacheWillShareLocalFiles(willSharedownloadedFiles);
            willShareUndownloadFiles.remove(fileInfoBean);
            CameraUserManager.getDefault()
                .cacheWillShareUnDownloadFiles(willShareUndownloadFiles);
            // Example: with three pending files, the first two finish events only move files, and
            // the third empties the list and starts the share.
            if (willShareUndownloadFiles.size() == 0) {
              if (visibleFragment) {
                CameraUserManager.getDefault().doShareCacheWillLocalFiles();
              } else {
                RxBus.getDefault().post(new NotifyUserShareDownloadFiles());
              }
            }
            // The loop stops at the first match, so it never advances after remove has changed the
            // list; a second file with the same name waits for another event.
            break;
          }
        }

        Log.i(TAG, willShareUndownloadFiles.toString());
      } else if (willSharedownloadedFiles.size() > 0) {
        if (visibleFragment) {
          CameraUserManager.getDefault().doShareCacheWillLocalFiles();
        } else {
          RxBus.getDefault().post(new NotifyUserShareDownloadFiles());
        }
      }
    }

    // A separate check, so a running-task notice only refreshes the badge.
    if (rxPostEvent instanceof NotifyDownloadTaskRuning) {
      qureyDownloadTaskList();
    }
  }

  @Override
  public void netReConnected(int netType, String netName) {

  }

  @Override
  public void netDisConnected() {

  }

  /***********************************************************************TitleBarEventsListenter*/
  @Override
  public void backEvent() {
    // In activity mode, back closes the host activity; when embedded, the left slot opens the
    // download list, which is also where the badge sits.
    if (isFromActivity) {
      getActivity().finish();
    } else {
      DownloadListActivity.startDownloadListActivity(context);
    }
  }

  @Override
  public void rightIconEvent() {
    // Only the flag of the page in view is flipped; neither branch changes the page, so at most
    // one of the two blocks runs.
    if (viewpager.getCurrentItem() == 0) {//local
      if (!isEdit_Local) {
        titlebar.setShowRightImg(R.drawable.nav_gallery_edit_on);
        isEdit_Local = true;
        // When embedded, the host activity is cast to MainActivity, so this assumes MainActivity
        // is the host.
        if (!isFromActivity) {
          bottom_tempView.setVisibility(View.GONE);
          ((MainActivity) getActivity()).setBottomTabMenuVisible(View.GONE);
        }
      } else {
        titlebar.setShowRightImg(R.drawable.nav_gallery_edit);
        isEdit_Local = false;
        if (!isFromActivity) {
          bottom_tempView.setVisibility(View.VISIBLE);
          ((MainActivity) getActivity()).setBottomTabMenuVisible(View.VISIBLE);
        }
      }
      // Tells the child which edit state it now has.
      localAlbumGroupFragment.notifyEdit(isEdit_Local);
    }
    if (viewpager.getCurrentItem() == 1) {//camera
      if (!isEdit_camera) {
        titlebar.setShowRightImg(R.drawable.nav_gallery_edit_on);
        isEdit_camera = true;
        if (!isFromActivity) {
          bottom_tempView.setVisibility(View.GONE);
          ((MainActivity) getActivity()).setBottomTabMenuVisible(View.GONE);
        }
      } else {
        titlebar.setShowRightImg(R.drawable.nav_gallery_edit);
        isEdit_camera = false;
        if (!isFromActivity) {
          bottom_tempView.setVisibility(View.VISIBLE);
          ((MainActivity) getActivity()).setBottomTabMenuVisible(View.VISIBLE);
        }
      }
      cameraAlbumGroupFragment.notifyEdit(isEdit_camera);
    }
  }

  /******************************************************************TitleDropDownEventListener*/
  @Override
  public void onDropDownClick(View view) {
    int defaultShowDir = AlbumDirSelectDialogDelegate.DIR_LOCAL;
    // The choice depends on comparing the localized title text: the local title gives DIR_LOCAL,
    // anything else gives DIR_CAMERA.
    if (TextUtils.equals(titlebar.getTitle(), LanguageHelper.getString(R.string.title_local))) {
      defaultShowDir = AlbumDirSelectDialogDelegate.DIR_LOCAL;
    } else {
      defaultShowDir = AlbumDirSelectDialogDelegate.DIR_CAMERA;
    }

    AlbumDirSelectDialogDelegate albumDirSelectDialogDelegate = new AlbumDirSelectDialogDelegate();
    AlbumDirSelectDialog albumDirSelectDialog = new AlbumDirSelectDialog(albumDirSelectDialogDelegate);

    albumDirSelectDialog.setSelectedCallback(new AlbumDirSelectDialog.Callback() {
      @Override
      public void onDismiss() {
        // Reverses the title bar's expand flag and animates the switcher back when the dialog
        // closes.
        titlebar.mIsExpand = !titlebar.mIsExpand;
        titlebar.startSwitcherAnimation();
      }

      @Override
      public void onCallback(int dir, @NotNull String dirName) {
        // This name is what onDropDownClick compares next time, so a local name that differs from
        // title_local would make the dialog default to DIR_CAMERA.
        titlebar.setTitle(dirName);
        // Only DIR_CAMERA selects the camera page; every other value falls back to local.
        if (dir == AlbumDirSelectDialogDelegate.DIR_CAMERA) {
          selectCamera();
        } else {
          selectLocal();
        }
      }
    });

    // The dialog is anchored to the title bar and opens on the directory worked out above.
    albumDirSelectDialog.show(getFragmentManager(), titlebar, defaultShowDir);
  }


  @Override
  protected void onHandleMessage(Message message) {
    super.onHandleMessage(message);


  }

  /**
   * Synchronized on the fragment. Both callbacks update the same badge, and "not found" counts as
   * 0. In activity mode the badge goes on the right1 icon with x offset 0; when embedded it goes
   * on the left icon with x offset 14.
   */
  public synchronized void qureyDownloadTaskList() {

    downloadTasksManager.queryTaskCounts(new DownloadTasksManager.GetTaskSizeCallback() {
      @Override
      public void notFoundDownloadList() {
        addBadgeAt(isFromActivity ? titlebar.getRight1IconRoot() : titlebar.getLeftIconRoot(), 0,
            isFromActivity ? 0 : 14);
      }

      @Override
      public void callbackDownLoadList(int size, List<DownloadTasksManagerModel> list) {

        addBadgeAt(isFromActivity ? titlebar.getRight1IconRoot() : titlebar.getLeftIconRoot(), size,
            isFromActivity ? 0 : 14);

      }
    });
  }


  /**
   * Creates one QBadgeView on first use and reuses it, rebinding it only when the target view
   * changes.
   */
  public Badge addBadgeAt(View view, int number, int offsetX) {
    if (badgeView == null) {
      badgeView = new QBadgeView(context);
      badgeView.setBadgeBackgroundColor(ContextCompat.getColor(context,R.color.colorAccent));
    }
    badgeView.setBadgeNumber(number);
    // The final true tells QBadgeView that the offsets and text size are in dp.
    badgeView.setGravityOffset(offsetX, 8, true);
    badgeView.setBadgeTextSize(10, true);
    if (badgeView.getTargetView() != view) {
      badgeView.bindTarget(view);
    }

    // A null drag listener leaves the badge not draggable.
    badgeView.setOnDragStateChangedListener(null);
    badgeView.setShowShadow(false);
    return badgeView;
  }


  @Override
  public void onRightIcon1Click(View view) {
    DownloadListActivity.startDownloadListActivity(context);

  }

  /** 显示相册选择面板 */
  private void selectLocal() {
    // After switching, the icon follows the page's own edit flag. In edit mode rightIconEnable is
    // not called, so the icon stays in whatever visibility it already had; the child's edit menu
    // and MainActivity's bottom menu change only when embedded.
    viewpager.setCurrentItem(0);
    if (isEdit_Local) {
      titlebar.setShowRightImg(R.drawable.nav_gallery_edit_on);
      if (!isFromActivity) {
        bottom_tempView.setVisibility(View.GONE);
        ((MainActivity) getActivity()).setBottomTabMenuVisible(View.GONE);
        localAlbumGroupFragment.showAlbumEditMenu(true);
      }
    } else {
      titlebar.setShowRightImg(R.drawable.nav_gallery_edit);
      rightIconEnable(isEditLocal_IconEnable);
      if (!isFromActivity) {
        bottom_tempView.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).setBottomTabMenuVisible(View.VISIBLE);
        localAlbumGroupFragment.showAlbumEditMenu(false);
      }
    }
  }

  /** 显示机拍选择面板 */
  private void selectCamera() {
    // Same as selectLocal, but for page 1 using the camera flags.
    viewpager.setCurrentItem(1);
    if (isEdit_camera) {
      titlebar.setShowRightImg(R.drawable.nav_gallery_edit_on);
      if (!isFromActivity) {
        bottom_tempView.setVisibility(View.GONE);
        ((MainActivity) getActivity()).setBottomTabMenuVisible(View.GONE);
        cameraAlbumGroupFragment.showAlbumEditMenu(true);
      }
    } else {
      titlebar.setShowRightImg(R.drawable.nav_gallery_edit);
      rightIconEnable(isEditCamera_IconEnable);
      if (!isFromActivity) {
        bottom_tempView.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).setBottomTabMenuVisible(View.VISIBLE);
        cameraAlbumGroupFragment.showAlbumEditMenu(false);
      }
    }
  }
}
