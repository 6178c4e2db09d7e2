/*
 * Shows a single dialog, app-wide, saying the camera connection was lost, and limits how often it
 * can pop up. show first checks the time of the last call, then builds the dialog on the current
 * activity's FragmentManager only if no copy is visible. Its left button opens Wi-Fi settings and
 * its right button finishes that activity. dismiss closes the dialog and clears the reference so
 * the next show builds a new one.
 */
package com.obtafen.actioncamera.dialogFactory;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.helper.SystemUtil;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.helper.ActivityManageHelper;
import com.ly.genjidialog.GenjiDialog;

public class CameraLostConnectDialog {
  /**
   * Dialog currently on screen, or null after dismiss; checked so that a visible dialog is never
   * stacked.
   */
  private GenjiDialog devLostConnectTipsDialog = null;
  /**
   * 在指定的时间内只show一次
   */
  private long firstTime = 0;

  /**
   * Holder idiom: INSTANCE is created when getInstance first touches this class, and class loading
   * keeps that creation thread-safe.
   */
  private static class CameraLostConnectDialogHolder {
    private final static CameraLostConnectDialog INSTANCE = new CameraLostConnectDialog();
  }

  public static CameraLostConnectDialog getInstance() {
    return CameraLostConnectDialogHolder.INSTANCE;
  }

  public void show(){
    long receiveTime = System.currentTimeMillis();
    // firstTime is moved forward even when the call is suppressed, so the 60 s window slides.
    // Calls at 0 s, 30 s and 80 s give one dialog: 30 s is 30 s after 0, and 80 s is only 50 s
    // after 30.
    if (receiveTime - firstTime < 60 * 1000) {
      firstTime = receiveTime;
      return;
    }
    firstTime = receiveTime;
    Context context = ContextHolder.getContext();
    // The current activity must be an AppCompatActivity; its FragmentManager hosts the dialog, and
    // the right button finishes it.
    AppCompatActivity activity = (AppCompatActivity) ActivityManageHelper.getInstance().currentActivity();
    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
    // A new dialog is built only when there is none or the last one is no longer visible.
    if (devLostConnectTipsDialog == null || !devLostConnectTipsDialog.isVisible()){
      devLostConnectTipsDialog = new ShowTipsDialog.Builder()
          .setContext(context)
          .setTitle(LanguageHelper.getString(R.string.tips_camera_lost_connect))
          .setShowTitle(true)
          .setContentGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL)
          .setTips_content(LanguageHelper.getString(R.string.tips_make_sure_dev_isconnected))
          .setLeftActionText(LanguageHelper.getString(R.string.reconnect))
          .setRightActionText(LanguageHelper.getString(R.string.exit))
          .setLeftActionText_color(R.color.theme_hint_text_color)
          .setRightActionText_color(R.color.theme_text_color)
          .setFragmentManager(supportFragmentManager)
          .setTipsDialogEventsListener(new ShowTipsDialog.TipsDialogEventsListener() {

            @Override public void onRightAction(GenjiDialog genjiDialog, ShowTipsDialog dialog) {
              activity.finish();
            }

            @Override public void onLeftAction(GenjiDialog genjiDialog, ShowTipsDialog dialog) {
              // Opens Wi-Fi settings and leaves the dialog as it is, so the user can reconnect and
              // come back.
              SystemUtil.startWifiSettings(context);
            }
          })
          .create()
          .show();
    }
  }

  /**
   * Clearing the field after dismissing makes the next show build a fresh dialog.
   */
  public void dismiss(){
    if (devLostConnectTipsDialog != null) {
      devLostConnectTipsDialog.dismiss();
      devLostConnectTipsDialog = null;
    }
  }
}
