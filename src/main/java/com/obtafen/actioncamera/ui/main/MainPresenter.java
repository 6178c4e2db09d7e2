/*
 * Presenter for the main screen. It checks whether notifications are allowed and, if they are not,
 * shows a tips dialog through the given FragmentManager. When the user manager still holds cached
 * local files waiting to be shared, it asks the view, after one second, to remind the user to
 * share them.
 */
package com.obtafen.actioncamera.ui.main;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import android.util.Log;

import com.obtafen.actioncamera.dialogFactory.PermissionTipsDialog;
import com.obtafen.coreManager.contract.MainViewContract;
import com.obtafen.coreManager.devicemanager.DevManager;
import com.obtafen.coreManager.devicemanager.IDevManager;
import com.obtafen.coreManager.user.CameraUserManager;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.mvp.BasePresenter;
import com.talbelia.fastdev.utils.NotificationsUtils;

import java.util.ArrayList;

public class MainPresenter extends BasePresenter<MainViewContract.Model, MainViewContract.View> implements MainViewContract.Model {

  private IDevManager devmanager;
  /**
   * Context taken from ContextHolder in the constructor; the permission check and the dialog use
   * it.
   */
  private Context context;

  public MainPresenter(MainViewContract.View contractView) {
    super(contractView);
    devmanager = DevManager.getInstance();
    context = ContextHolder.getContext();
  }

  @Override
  public void start() {

  }

  @Override
  public void checkNotificationPermisson(FragmentManager manager) {
    boolean havePermission = NotificationsUtils.check(context);
    Log.i(TAG, "havePermission:" + havePermission);
    // Nothing is shown when the permission is already granted.
    if (!havePermission) {
      new PermissionTipsDialog()
          .requestOpenPushPerm(context, manager, null);
    }
  }

  @Override
  public void debug() {

  }

  @Override
  public void remindShareLastDownloadFile() {
    ArrayList<String> willShareLocalFiles = CameraUserManager.getDefault()
        .getCacheWillShareLocalFiles();
    // A null or empty cache schedules nothing, so the view is only reminded when at least one file
    // waits.
    if (willShareLocalFiles != null && willShareLocalFiles.size() > 0) {
      // postDelayed takes milliseconds, so the view callback runs about one second later on the
      // handler from BasePresenter.
      weakHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          mContractView.remindShareLastDownloadFile();
        }
      }, 1000);

    }
  }
}
