/*
 * Declares the callbacks a preview screen can receive for orientation, device status, capture
 * progress, storage text, live stream control and menu rendering. Every method has an empty
 * default body, so an implementer overrides only what its layout shows and any other call does
 * nothing. The caller decides when each one is called; nothing here enforces an order.
 */
package com.landerex.actioncamera.camerapreview

import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.chipCorefactory.model.WorkingMode
import com.landerex.actioncamera.cameraevent.SDCardAction

/**
 * Resolution, remaining photo count, remaining record time and image size arrive as Strings, so
 * the caller formats them and the screen only shows them. sdCardAction and workmodeKeyDefine are
 * plain ints tagged with the SDCardAction and SupportWorkMode annotations.
 */
interface IPreviewActivity {
    ////////////UI相关回调，具体根据界面样式，需要则实现//////////////////
    // 横屏
    fun changeToLandscapeLayout() {
    }

    // 竖屏
    fun changeToPortraitLayout() {

    }

    // 更新电量级别
    fun onBatteryChange(
        capacityLevel: Int,
        charge: Boolean
    ) {

    }

    // SD卡状态改变，挂载或卸载
    fun onSDCardChange(exist: Boolean, @SDCardAction sdCardAction: Int) {

    }

    // 更新wifi信号质量
    fun onWifiSignalLevelChange(rssiLevel: Int) {

    }

    // 通知录制进度
    fun onNotifyIsRecording(recordingTime: Int) {

    }

    // 更新连拍剩余照片数量
    fun onWaitBurstPhotoOver(burstNumber: Int) {

    }

    // 更新延时拍照剩余照片数量
    fun onWaitTimerPhoto(photoTimer: Int) {

    }

    // 刷新分辨率
    fun onRefreshResolution(resolution: String) {

    }

    // 刷新剩余照片数量
    fun onRefreshPhotoSpaceNumbers(spaceNumbers: String) {

    }

    // 刷新剩余视频时长
    fun onRefreshRecordSpaceTime(spaceRemind: String) {

    }

    // 更新画幅
    fun onRefreshImageSize(imageSize: String) {

    }

    // 恢复视频录制状态
    fun restoreRecording() {

    }

    // 更新子工作模式UI
    fun updateCurSubWorkMode(subworkmode: Subworkmode) {

    }

    // 显示实时预览
    fun showStreamPreview() {

    }

    // 恢复实时预览
    fun resumeStreamPreview() {

    }

    // 终止实时预览
    fun terminationStreamPreview() {

    }

    // 渲染光学菜单
    fun renderOpticalMenu(opticalMemuItemArray: List<OpticalMemuItem?>) {

    }

    // 渲染工作模式
    fun renderWorkModeList(workModeList: List<WorkMode>) {

    }

    // 刷新当前工作模式
    fun refreshWorkMode(
        workingMode: WorkingMode,
        @SupportWorkMode workmodeKeyDefine: Int
    ) {
    }

}
