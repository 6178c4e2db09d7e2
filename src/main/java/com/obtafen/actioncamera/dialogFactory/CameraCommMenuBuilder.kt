/*
 * Collects the settings a HisiOpticsSettingsDialog needs through chained setters that each return
 * the builder, then hands itself to that dialog in create. The dialog is made once along with the
 * builder, so every create call returns that same instance with the builder reattached. Context,
 * target view, fragment manager and listener are lateinit, so their getters throw
 * UninitializedPropertyAccessException until the matching setter has run; frame height and width
 * start at 0 and isPort at false.
 */
package com.obtafen.actioncamera.dialogFactory

import android.content.Context
import androidx.fragment.app.FragmentManager
import android.view.View

import com.obtafen.coreManager.callback.DialogShowDismissListener

/*
* 1、配置匹配窗体元素
* 2、其余的餐单元素等
* */
class CameraCommMenuBuilder {
    //options menu context
    private lateinit var context: Context
    //框架尺寸的宽和高：调节数据边框的尺寸
    private var adjusmMenuFrameHeigt: Int = 0
    private var adjustMenuFrameWidth: Int = 0
    //定义相应的视图元素
    private lateinit var targetView: View
    //是否是竖屏
    private var isPort: Boolean = false
    private lateinit var fragmentManager: FragmentManager
    //内部维持存在的dialog
    private val dialog = HisiOpticsSettingsDialog()
    //show or dismiss listener
    private lateinit var dialogShowDismissListener: DialogShowDismissListener

    fun getContext(): Context {
        return context
    }

    fun setContext(context: Context): CameraCommMenuBuilder {
        this.context = context
        return this
    }

    fun getAdjustMenuFrameHeigt(): Int {
        return adjusmMenuFrameHeigt
    }

    fun setAdjustMenuFrameHeigt(adjustMenuFrameHeigt: Int): CameraCommMenuBuilder {
        this.adjusmMenuFrameHeigt = adjustMenuFrameHeigt
        return this
    }

    fun getAdjustMenuFrameWidth(): Int {
        return adjustMenuFrameWidth
    }

    /**
     * Whatever the parameter name says, this sets the menu frame width.
     */
    fun setAdjustMenuFrameWidth(surfaceFrameWidth: Int): CameraCommMenuBuilder {
        this.adjustMenuFrameWidth = surfaceFrameWidth
        return this
    }

    fun getTargetView(): View {
        return targetView
    }

    fun setTargetView(targetView: View): CameraCommMenuBuilder {
        this.targetView = targetView
        return this
    }

    fun getIsPort(): Boolean {
        return this.isPort
    }

    fun setIsPort(isPort: Boolean): CameraCommMenuBuilder {
        this.isPort = isPort
        return this
    }

    fun getFragmentManager(): FragmentManager {
        return this.fragmentManager
    }

    fun setFragmentManager(fragmentManager: FragmentManager): CameraCommMenuBuilder{
        this.fragmentManager = fragmentManager
        return this
    }

    fun setDialogShowDismissListener(dialogShowDismissListener: DialogShowDismissListener): CameraCommMenuBuilder{
        this.dialogShowDismissListener = dialogShowDismissListener
        return this
    }

    fun getDialogShowDismissListener(): DialogShowDismissListener{
        return dialogShowDismissListener
    }

    /**
     * Points the dialog's builder at this object and returns the same dialog on every call.
     */
    fun create(): HisiOpticsSettingsDialog {
        dialog.builder = this
        return dialog
    }

}
