/*
 * Builds and immediately shows ShowTipsDialog prompts for permission requests, one method per
 * permission, each with fixed message, button texts and mostly a header icon. The
 * push-notification method supplies its own listener: the left button does nothing, and the right
 * button opens the notification settings for the current activity. The other three methods pass
 * the caller's listener straight through. Every method here leaves dismiss true, either explicitly
 * or by default. So ShowTipsDialog closes the dialog on either button or on the back key before
 * any listener runs.
 */
package com.obtafen.actioncamera.dialogFactory;

import android.content.Context;
import androidx.fragment.app.FragmentManager;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.permission.AppPermissions;
import com.talbelia.fastdev.helper.ActivityManageHelper;
import com.ly.genjidialog.GenjiDialog;

/**
 * 权限显示提示
 */

public class PermissionTipsDialog {
    /**
     * 开启推送权限提示
     */
    public void requestOpenPushPerm(Context context, FragmentManager fragmentManager, ShowTipsDialog.TipsDialogEventsListener tipsDialogEventsListener){
        // A null title is skipped by ShowTipsDialog's empty check, and showTitle keeps its default
        // of false, so no title row appears.
        ShowTipsDialog.Builder builder=new ShowTipsDialog.Builder()
                .setContext(context)
                .setTitle(null)
                .setDismiss(true)
                .setHeaderThemeIcon(R.drawable.tip_bell)
                .setTips_content( context.getString(R.string.tips_open_notifypush_permisson))
                .setLeftActionText(context.getString(R.string.cancel))
                .setShowLeft(true)
                .setLeftActionText_color(R.color.theme_hint_text_color)
                .setRightActionText_color(R.color.theme_text_color)
                .setRightActionText(context.getString(R.string.agree))
                .setFragmentManager(fragmentManager)
                .setTipsDialogEventsListener(new ShowTipsDialog.TipsDialogEventsListener() {
                    // Nothing to do on cancel: dismiss is true, so ShowTipsDialog has already
                    // closed the dialog.
                    @Override
                    public void onLeftAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {

                    }

                    @Override
                    public void onRightAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                        // Uses the foreground activity from ActivityManageHelper rather than the
                        // context argument, so the settings screen opens from whatever activity is
                        // on top when the button is tapped.
                        AppPermissions.openNotitycationPush(ActivityManageHelper.getInstance().currentActivity());

                    }
                });
        builder.create().show();

    }

    /**
     * 验证开启Wlan权限
     */
    public void requestOpenWLanPerm(final Context context, FragmentManager fragmentManager,
                                    ShowTipsDialog.TipsDialogEventsListener dialogEventsListener){
        ShowTipsDialog.Builder builder=new ShowTipsDialog.Builder()
                .setContext(context)
                .setTitle(null)
                .setDismiss(true)
                .setHeaderThemeIcon(R.drawable.tip_wifi_closed)
                .setTips_content(context.getString(R.string.tip_perm_wlan_change))
                .setLeftActionText(context.getString(R.string.cancel))
                .setLeftActionText_color(R.color.transparent50_white)
                .setShowLeft(true)
                .setRightActionText_color(R.color.colorAccent)
                .setRightActionText(context.getString(R.string.agree))
                .setFragmentManager(fragmentManager)
                .setTipsDialogEventsListener(dialogEventsListener);
        builder.create().show();

    }
    public void requestOpenScanWLanPerm(final Context context, FragmentManager fragmentManager,
                                        ShowTipsDialog.TipsDialogEventsListener dialogEventsListener){
        // No setHeaderThemeIcon call, so headerThemeIcon stays 0 and ShowTipsDialog hides the
        // header icon.
        ShowTipsDialog.Builder builder=new ShowTipsDialog.Builder()
                .setContext(context)
                .setTitle(null)
                .setDismiss(true)
                .setTips_content(context.getString(R.string.tip_perm_wlan_scan_need))
                .setLeftActionText(context.getString(R.string.cancel))
                .setLeftActionText_color(R.color.transparent50_white)
                .setShowLeft(true)
                .setRightActionText_color(R.color.colorAccent)
                .setRightActionText(context.getString(R.string.agree))
                .setFragmentManager(fragmentManager)
                .setTipsDialogEventsListener(dialogEventsListener);
        builder.create().show();

    }
    public void requestOpenRWAlbumPerm(final Context context, FragmentManager fragmentManager,
                                       ShowTipsDialog.TipsDialogEventsListener dialogEventsListener){
        // Dismiss, showLeft and both colours are left at their defaults. Since ShowTipsDialog
        // applies a colour only when the id is above 0, both buttons keep the colours from the
        // layout.
        ShowTipsDialog.Builder builder=new ShowTipsDialog.Builder()
                .setContext(context)
                .setTitle(null)
                .setHeaderThemeIcon(R.drawable.tip_no_gallery_permisson)
                .setTips_content( context.getString(R.string.tip_access_phone_album_permissions))
                .setLeftActionText(context.getString(R.string.decline))
                .setRightActionText(context.getString(R.string.allow))
                .setFragmentManager(fragmentManager)
                .setTipsDialogEventsListener(dialogEventsListener);
        builder.create().show();

    }




}
