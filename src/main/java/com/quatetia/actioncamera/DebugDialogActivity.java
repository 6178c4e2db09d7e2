/*
 * Debug screen whose showDialog handler builds a GenjiDialog from debug_dialog_layout and shows it
 * at the top center with the TopTransAlphaADAnimation style. onCreate lets content draw under a
 * transparent status bar before inflating debug_activity_dialog.
 */
package com.quatetia.actioncamera;

import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import com.android.utilkit.DisplayHelper;
import com.talbelia.fastdev.helper.StatusBarHelper;
import com.ly.genjidialog.GenjiDialog;
import com.ly.genjidialog.extensions.DialogExtensionKt;
import com.ly.genjidialog.other.DialogGravity;

public class DebugDialogActivity extends AppCompatActivity {
     /**
      * Each showDialog call overwrites this with a newly built dialog.
      */
     GenjiDialog dialog;
     /**
      * The single View parameter matches the signature a layout onClick attribute requires.
      */
     public void showDialog(View view) {
        //创建一个GenjiDialog对象
        dialog = DialogExtensionKt.newGenjiDialog((dialogOptions,genjiDialog) -> {
            dialogOptions.setLayoutId(R.layout.debug_dialog_layout);// 设置Layout
            dialogOptions.setWidth(DisplayHelper.getScreenWidth(this));//设置GenjiDialog宽度
            // Half the screen height by integer division, e.g. 1921 pixels gives 960.
            dialogOptions.setHeight(DisplayHelper.getScreenHeight(this)/2); //设置GenjiDialog高度
            dialogOptions.setUnLeak(true);
            //Base convert
            DialogExtensionKt.convertListenerFun(dialogOptions, (viewHolder, genjiDialogConvert) -> null);
            // Returning null satisfies the Kotlin Unit return type of the builder function.
            return null;
        });
         // 设置显示GenjiDialog
         dialog.showOnWindow(getSupportFragmentManager(), DialogGravity.CENTER_TOP,R.style.TopTransAlphaADAnimation);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            //透明状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        StatusBarHelper.setTransparentForWindow(this);
        setContentView(R.layout.debug_activity_dialog);
    }
}
