/*
 * Shows a prompt reporting that the account was signed in elsewhere, through one lazily created
 * shared instance (the holder class is loaded on the first getInstance() call). The instance keeps
 * one timestamp that throttles the prompt across all calls. When a call gets past the throttle, it
 * builds a ShowTipsDialog on the current foreground activity. The left button dismisses the dialog
 * and starts a re-login. The right button dismisses it, clears the user manager and exits the app.
 */
package com.obtafen.actioncamera.dialogFactory;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.helper.SystemUtil;
import com.obtafen.coreManager.user.CameraUserManager;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.helper.ActivityManageHelper;
import com.ly.genjidialog.GenjiDialog;

/**
 * 登录处理回调
 */
public class OtherLoginDialog
{
    /**
     * Time in milliseconds of the last call to showOnDialog, whether or not it showed anything;
     * starting at 0 lets the first call pass.
     */
    private long firstTime=0;
    private static class OtherLoginDialogHolder {
        private static final OtherLoginDialog INSTANCE = new OtherLoginDialog();
    }

    /**
     * Returns the single instance, so every caller shares one firstTime throttle.
     */
    public static OtherLoginDialog getInstance() {
        return OtherLoginDialogHolder.INSTANCE;
    }
    public void showOtherLoginDialog(String msg_title,String msg_content)
    {
        long receiveTime = System.currentTimeMillis();
        // Every call moves firstTime forward, including suppressed ones, so the gap is measured
        // from the previous call and not from the last shown dialog. For example, calls at 0 s, 30
        // s and 80 s show only the first dialog, because 80−30 is under 60 s; a call at 150 s
        // would show again.
        if (receiveTime - firstTime < 60000) {
            //1分钟内，只显示一次
            firstTime = receiveTime;
        }
        else
        {
            firstTime = receiveTime;
            final ThemeBuilder themeBuilder=ThemeBuilder.Companion.getInstance();
            final Context context=ContextHolder.getContext();
            // The dialog is attached to this activity's support fragment manager, so the
            // foreground activity must be an AppCompatActivity or the cast throws.
            final AppCompatActivity activity=(AppCompatActivity) ActivityManageHelper.getInstance().currentActivity();
            FragmentManager fragmentManager= activity.getSupportFragmentManager();
            // setDismiss(false) stops ShowTipsDialog from closing the dialog on a button tap or
            // the back key, so each listener below dismisses it itself.
            ShowTipsDialog.Builder builder=new ShowTipsDialog.Builder().setContext(context)
                    .setTitle(msg_title)
                    .setDismiss(false)
                    .setHeaderThemeIcon(themeBuilder.getOtherLoginHeaderResId())
                    .setTips_content(msg_content)
                    .setLeftActionText(LanguageHelper.getString(R.string.action_relogin))
                    .setLeftActionText_color(R.color.theme_hint_text_color)
                    .setShowLeft(true)
                    .setRightActionText_color(R.color.theme_text_color)
                    .setRightActionText(LanguageHelper.getString(R.string.action_exit))
                    .setFragmentManager(fragmentManager)
                    .setTipsDialogEventsListener(new ShowTipsDialog.TipsDialogEventsListener() {
                        @Override
                        public void onLeftAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                            // Dismissed before reLogin so the dialog is gone before reLogin moves
                            // to the activity supplied by the theme.
                            tipsDialog.dismiss();
                            CameraUserManager.getDefault().reLogin(themeBuilder.getReLoginJumpActivity());
                        }

                        @Override
                        public void onRightAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                            tipsDialog.dismiss();
                            // The user data is cleared before exitApp so nothing of the session
                            // survives the exit.
                            CameraUserManager.getDefault().clear();
                            SystemUtil.exitApp(context);


                        }
                    });
            builder.create().show();
        }


    }
}
