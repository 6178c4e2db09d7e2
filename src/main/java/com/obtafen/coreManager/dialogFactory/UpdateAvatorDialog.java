/*
 * Shows a full-screen, bottom-anchored dialog with choose-album, take-photo and cancel options,
 * passing each tap to an OnClickListenerCallback.
 */
package com.obtafen.coreManager.dialogFactory;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import android.widget.TextView;

import com.obtafen.coreManager.R;
import com.android.utilkit.DisplayHelper;
import com.ly.genjidialog.GenjiDialog;
import com.ly.genjidialog.extensions.DialogExtensionKt;
import com.ly.genjidialog.other.DialogGravity;
import com.ly.genjidialog.other.DialogOptions;
import com.ly.genjidialog.other.ViewHolder;

public class UpdateAvatorDialog {
    /**
     * Holds the dialog from the latest show call; nothing else in this class reads it.
     */
    GenjiDialog avatarDialog;

    public UpdateAvatorDialog() {
    }

    /**
     * onClickListenerCallback is used without a null check, so a non-null callback must be passed.
     */
    public void show(Context context, FragmentManager manager, OnClickListenerCallback onClickListenerCallback) {
        avatarDialog = DialogExtensionKt.newGenjiDialog((DialogOptions dialogOptions, GenjiDialog genjiDialog) -> {
            dialogOptions.setLayoutId(R.layout.dialog_bottom_select);
            dialogOptions.setWidth(DisplayHelper.getScreenWidth(context));
            dialogOptions.setHeight(DisplayHelper.getScreenHeight(context));
            dialogOptions.setUnLeak(false);
            DialogExtensionKt.convertListenerFun(dialogOptions, (ViewHolder viewHolder, GenjiDialog convertDialog) -> {
                TextView tv_choose = viewHolder.getView(R.id.tv_choose);
                TextView tv_takephoto = viewHolder.getView(R.id.tv_takephoto);
                TextView tv_cancel = viewHolder.getView(R.id.tv_cancel);
                // Each option dismisses the dialog first and only then notifies the callback, so
                // the callback runs after the dismiss has been requested.
                tv_choose.setOnClickListener(v -> {
                    convertDialog.dismiss();
                    onClickListenerCallback.onChooseAlbum();
                });
                tv_takephoto.setOnClickListener(v -> {
                    convertDialog.dismiss();
                    onClickListenerCallback.onTakePhoto();
                });
                tv_cancel.setOnClickListener(v -> {
                    convertDialog.dismiss();
                    onClickListenerCallback.onCancel();
                });
                return null;
            });
            return null;
        }).showOnWindow(manager, DialogGravity.CENTER_BOTTOM, R.style.BottomTransAlphaAcceAnimation);
    }

    /**
     * Called only from the three option clicks in show, one method per tap.
     */
    public interface OnClickListenerCallback {
        void onChooseAlbum();

        void onTakePhoto();

        void onCancel();
    }

}
