/*
 * Shows a one-button reminder dialog in the same pattern as ShowTipsDialog. A Builder holds the
 * context, fragment manager, listener and dismiss flag. create() binds the builder to the dialog
 * instance the builder owns, and show() then sizes, inflates and displays a GenjiDialog. When the
 * layout is converted, the single bt_know button is looked up. Tapping it optionally dismisses the
 * dialog and then reports onKnowAction. The back key closes the dialog only when dismiss is true.
 */
package com.obtafen.actioncamera.dialogFactory;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.Button;

import com.obtafen.actioncamera.R;
import com.android.utilkit.DisplayHelper;
import com.ly.genjidialog.GenjiDialog;
import com.ly.genjidialog.extensions.DialogExtensionKt;
import com.ly.genjidialog.other.DialogGravity;

public class SupportRemindDialog
{
    /**
     * Only one callback, because the layout wires only the bt_know button.
     */
    public interface TipsDialogEventsListener {

        void onKnowAction(GenjiDialog tipsDialog, SupportRemindDialog dialog);
    }
    public SupportRemindDialog.Builder builder;
    public GenjiDialog tipsDialog;
    public Button bt_know;
    public static class Builder {
        @NonNull
        Context context;
        @NonNull
        FragmentManager fragmentManager;

        @NonNull
        TipsDialogEventsListener tipsDialogEventsListener;
        boolean dismiss = true;
        String title;

        /**
         * One dialog object per builder; create() hands back this same instance each time.
         */
        SupportRemindDialog dialog = new SupportRemindDialog();

        public Context getContext() {
            return context;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TipsDialogEventsListener getTipsDialogEventsListener() {
            return tipsDialogEventsListener;
        }

        public Builder setTipsDialogEventsListener(TipsDialogEventsListener tipsDialogEventsListener) {
            this.tipsDialogEventsListener = tipsDialogEventsListener;
            return this;
        }
        public FragmentManager getFragmentManager()
        {
            return this.fragmentManager;
        }
        public Builder setFragmentManager(FragmentManager fragmentManager)
        {
            this.fragmentManager=fragmentManager;
            return this;
        }


        public boolean isDismiss() {
            return dismiss;
        }

        public Builder setDismiss(boolean dismiss) {
            this.dismiss = dismiss;
            return this;
        }



        /**
         * show() reads everything through the builder field set here, so create() must run first.
         */
        public SupportRemindDialog create() {
            dialog.builder = this;
            return dialog;
        }

    }

    public GenjiDialog show() {
        final Context context = builder.getContext();
        tipsDialog = DialogExtensionKt.newGenjiDialog((dialogOptions, genjiDialog) -> {
            dialogOptions.setLayoutId(R.layout.dialog_remind_surport_camera);
                // Multiplying before dividing keeps integer precision; 88/100 alone would be 0. A
                // 1080×1920 screen gives 1080*88/100 = 950 wide and 1920*65/100 = 1248 high.
                dialogOptions.setWidth(DisplayHelper.getScreenWidth(context)*88/100);
            dialogOptions.setHeight(DisplayHelper.getScreenHeight(context)*65/100);
            dialogOptions.setUnLeak(false);
            //false 点击radiogroup或者点击EditText可以回弹，true不能
            dialogOptions.setCanClick(false);
            dialogOptions.setOutCancel(false);
            dialogOptions.setTouchCancel(false);


            DialogExtensionKt.convertListenerFun(dialogOptions, (viewHolder, genjiDialogConvert) -> {

                bt_know=viewHolder.getView(R.id.bt_know);

                // Unlike ShowTipsDialog, the listener is called without a null check, so one must
                // be set before the button is tapped or the click throws.
                bt_know.setOnClickListener(v -> {
                    if (builder.isDismiss()) {
                        tipsDialog.dismiss();
                    }
                    builder.tipsDialogEventsListener.onKnowAction(tipsDialog, this);

                });





                return null;
            });
            // Back is consumed whether or not it dismisses, and it does not call onKnowAction.
            DialogExtensionKt.onKeyListenerForOptions(dialogOptions, (keyCode, keyEvent) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //返回键
                    if (builder.isDismiss()) {
                        tipsDialog.dismiss();
                    }
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
            return null;
        });
        // Always centred, with its own enter/exit animation style.
        tipsDialog.showOnWindow(builder.fragmentManager, DialogGravity.CENTER_CENTER, R.style.TopTransAlphaADAnimation);
        return tipsDialog;
    }


}
