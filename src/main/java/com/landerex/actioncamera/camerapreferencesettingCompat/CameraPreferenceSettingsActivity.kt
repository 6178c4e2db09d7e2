/*
 * Shows the camera's preference list in one of two shapes and sends each edit back to a view
 * model. A static helper starts the screen with two extras. onViewCreated copies them into
 * showSystem and subworkmode. requestSettingListData then uses them either to prune the full list
 * by the current main work mode or to build a short list for one sub work mode. The base class
 * gets the adapter from provideAdapter, which binds this activity as its event callback, and the
 * view model from provideViewModel. Each callback override forwards its arguments to a matching
 * view model method, adding settingItemList and settingTypeAdapter where that method takes them.
 */
package com.landerex.actioncamera.camerapreferencesettingCompat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.settings.BaseCameraSettingActivity
import com.solvafen.core.settings.CameraPreferenceSettingAdapter
import com.solvafen.core.settings.CameraPreferenceSettingEventCallback
import com.solvafen.core.settings.CameraPreferenceSettingViewModel
import com.solvafen.core.settings.ShareParamSettingsViewModelStore
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.define.SupportTimeLapseSubWorkMode
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.PreferenceView
import com.obtafen.fastui.darkMode
import com.camera.resource.GlobalThemeConfig

/**
 * Acts as the settings screen and also as the CameraPreferenceSettingEventCallback that
 * provideAdapter hands to its adapter through bindViewEvent, so the overrides below run on this
 * instance.
 */
class CameraPreferenceSettingsActivity
    :BaseCameraSettingActivity<CameraPreferenceSettingViewModel, CameraPreferenceSettingAdapter>(),
    CameraPreferenceSettingEventCallback {
    // Chooses the list shape in requestSettingListData: true prunes the full list by main work
    // mode, false builds a short list for subworkmode. The true default holds only when the intent
    // has no extras; with extras present but no key, Bundle.getBoolean yields false.
    private var showSystem = true
    // Tag for the main work mode and beep result logs.
    private val TAG = "CameraPreferenceSettingsActivity"

    // Holds a constant from one of the three annotated sub work mode sets; requestSettingListData
    // compares it against all of them. The -1 default applies only when the intent carries no
    // extras; a bundle that lacks the key yields 0 instead.
    @SupportPhotoSubWorkMode
    @SupportRecordSubWorkMode
    @SupportTimeLapseSubWorkMode
    private var subworkmode = -1

    companion object{
        /**
         * Starts this screen with showSystem and subworkmode packed as extras. subworkmode has no
         * default value, so every caller passes one, though it is only consulted when showSystem
         * is false. No task flags are added to the intent.
         */
        fun openCameraPreferenceSettingsActivity(context: Context,showSystem:Boolean = true,@SupportPhotoSubWorkMode @SupportRecordSubWorkMode @SupportTimeLapseSubWorkMode subworkmode:Int){
            val intent = Intent(context,CameraPreferenceSettingsActivity::class.java)
            val bundle =Bundle()
            // These key strings must match the ones read in onViewCreated; a mismatch makes those
            // reads fall back to false and 0.
            bundle.putBoolean("showSystem",showSystem)
            bundle.putInt("subworkmode",subworkmode)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    // Creates the list adapter and registers this activity as its event callback before returning
    // it, so row events reach the overrides below.
    override fun provideAdapter(): CameraPreferenceSettingAdapter {
        return CameraPreferenceSettingAdapter().apply {
            bindViewEvent(this@CameraPreferenceSettingsActivity)
        }
    }

    // Runs super first, then applies the global dark mode flag, then copies the launch extras into
    // fields. requestSettingListData reads showSystem and subworkmode, so it reflects the launch
    // values only when it runs after this copy.
    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        darkMode(this@CameraPreferenceSettingsActivity,GlobalThemeConfig.darkMode)
        val intent = this@CameraPreferenceSettingsActivity.intent
        // When extras is null, both fields keep their initializers (true and -1). Otherwise any
        // missing key falls back to the Bundle defaults, false and 0.
        intent?.extras?.let {
            showSystem = it.getBoolean("showSystem")
            subworkmode = it.getInt("subworkmode")
        }
    }

    // Asks the view model for all preference items and passes a filtered list to block from inside
    // that callback. Example: with showSystem false and subworkmode
    // record_subworkmode_slow_motion, block receives at most two items: the first with
    // itemFunction 50, then the first with itemFunction 503. The title becomes SlowMotion
    // settings.
    override fun requestSettingListData(block: (MutableList<PreferenceItem>) -> Unit) {
        viewModel.getPreferenceItemList {
            // Copies the incoming list, so the removals below do not touch the collection the view
            // model handed over.
            val _list = it.toMutableList()
            // Filled only on the showSystem false path; the pruning path passes _list instead.
            val showList:MutableList<PreferenceItem> = arrayListOf()
            // Keeps every item except those tied to the other main work modes. A main work mode
            // outside the three branches throws RuntimeException inside the view model callback,
            // and block is never called.
            if (showSystem){
                viewTitlebar.setTitle("Camera settings")
                // Read each time the list callback runs, so the pruning follows the mode current
                // at that moment rather than at launch.
                val curMainWorkModeMagic = DeviceProxy.getCurMainWorkModeMagic()
                Log.i(TAG, "WorkingDataStore.cur_mainWorkmode = $curMainWorkModeMagic")
                // 隐藏不属于当前主工作模式的设置项
                when(curMainWorkModeMagic){
                    // Drops the timelapse category with its interval and duration rows, and the
                    // photo category with its burst, image size and capture delay rows. Every
                    // other item stays in its original order. Each lookup removes only the first
                    // item with that alias, so a repeated alias leaves later copies in place, and
                    // an absent alias is skipped.
                    SupportWorkMode.workmode_record ->{
                        _list.firstOrNull{
                            it.alias == "setting_category_timelapse"
                        }?.let{
                            _list.remove(it)
                        }
                        _list.firstOrNull{
                            it.alias == "setting_item_timelapse_interval"
                        }?.let{
                            _list.remove(it)
                        }
                        _list.firstOrNull{
                            it.alias == "setting_item_timelapse_duration"
                        }?.let{
                            _list.remove(it)
                        }
                        _list.firstOrNull{
                            it.alias == "setting_category_photo"
                        }?.let{
                            _list.remove(it)
                        }
                        _list.firstOrNull{
                            it.alias == "setting_item_burst"
                        }?.let{
                            _list.remove(it)
                        }
                        _list.firstOrNull{
                            it.alias == "setting_item_image_size"
                        }?.let{
                            _list.remove(it)
                        }
                        _list.firstOrNull{
                            it.alias == "setting_item_capture_delay"
                        }?.let{
                            _list.remove(it)
                        }
                        // Each pruning branch hands block the trimmed copy, still in source order.
                        block.invoke(_list)
                    }
                    // Drops the video category with its resolution, slow motion and fast motion
                    // rows, plus the timelapse category with its interval and duration rows.
                    SupportWorkMode.workmode_photo ->{
                        _list.firstOrNull {
                            it.alias == "setting_category_video"
                        }?.let {
                            _list.remove(it)
                        }
                        _list.firstOrNull {
                            it.alias == "setting_item_resolution"
                        }?.let {
                            _list.remove(it)
                        }
                        _list.firstOrNull {
                            it.alias == "setting_item_slowmotion"
                        }?.let {
                            _list.remove(it)
                        }
                        _list.firstOrNull {
                            it.alias == "setting_item_fastmotion"
                        }?.let {
                            _list.remove(it)
                        }
                        _list.firstOrNull {
                            it.alias == "setting_category_timelapse"
                        }?.let {
                            _list.remove(it)
                        }
                        _list.firstOrNull {
                            it.alias == "setting_item_timelapse_interval"
                        }?.let {
                            _list.remove(it)
                        }
                        _list.firstOrNull {
                            it.alias == "setting_item_timelapse_duration"
                        }?.let {
                            _list.remove(it)
                        }
                        block.invoke(_list)
                    }
                    // Drops the video category, the slow motion row, and the photo category with
                    // its burst, image size and capture delay rows. setting_item_resolution and
                    // setting_item_fastmotion are not looked up here, so they stay in the list
                    // along with the timelapse items.
                    SupportWorkMode.workmode_timeLapse ->{
                        _list.firstOrNull {
                            it.alias == "setting_category_video"
                        }?.let {
                            _list.remove(it )
                        }
                        _list.firstOrNull {
                            it.alias == "setting_item_slowmotion"
                        }?.let {
                            _list.remove(it )
                        }
                        _list.firstOrNull {
                            it.alias == "setting_category_photo"
                        }?.let {
                            _list.remove(it )
                        }
                        _list.firstOrNull {
                            it.alias == "setting_item_burst"
                        }?.let {
                            _list.remove(it )
                        }
                        _list.firstOrNull {
                            it.alias == "setting_item_image_size"
                        }?.let {
                            _list.remove(it )
                        }
                        _list.firstOrNull {
                            it.alias == "setting_item_capture_delay"
                        }?.let {
                            _list.remove(it )
                        }
                        block.invoke(_list)
                    }
                    else -> throw RuntimeException("请保证curSupportWorkModeMagic值在@SupportWorkMode 范围内")
                }
            }else{
                // Each lookup takes the first item carrying that itemFunction code, or null when
                // none does. A null is simply not added below, so a short list may hold fewer rows
                // than its branch names.
                val resolution= _list.firstOrNull { value -> value.itemFunction == 1 }
                val burstnumber = _list.firstOrNull { value -> value.itemFunction == 2 }
                val timershot = _list.firstOrNull { value -> value.itemFunction == 3 }

                val recordResolution = _list.firstOrNull { value -> value.itemFunction == 50 }
                val timelapseduration = _list.firstOrNull { value -> value.itemFunction == 52 }
                val timelapseinterval = _list.firstOrNull { value -> value.itemFunction == 51 }
                val slowMotion = _list.firstOrNull { value -> value.itemFunction == 503 }
                val fastMotion = _list.firstOrNull { value -> value.itemFunction == 55 }
                // Branches are tested in source order, so if constants from different sub work
                // mode sets share a value, the earliest branch wins. A value that matches no
                // branch leaves the title unchanged and never calls block; this includes the 0 and
                // -1 defaults unless some constant equals them.
                when(subworkmode){
                    // Standard photo shows the itemFunction 1, 2 and 3 items, in that order.
                    SupportPhotoSubWorkMode.photo_subworkmode_standard ->{
                        resolution?.let {
                            showList.add(it)
                        }
                        burstnumber?.let {
                            showList.add(it)
                        }
                        timershot?.let {
                            showList.add(it)
                        }
                        viewTitlebar.setTitle("Photo standard settings")
                        block.invoke(showList)
                    }
                    // Burst keeps the 1 and 2 items but not the 3 item.
                    SupportPhotoSubWorkMode.photo_subworkmode_burst ->{
                        resolution?.let {
                            showList.add(it)
                        }
                        burstnumber?.let {
                            showList.add(it)
                        }
                        viewTitlebar.setTitle("Burst settings")
                        block.invoke(showList)
                    }
                    // Timer and option build the same two items, 1 then 3, and differ only in the
                    // title.
                    SupportPhotoSubWorkMode.photo_subworkmode_timer ->{
                        resolution?.let {
                            showList.add(it)
                        }
                        timershot?.let {
                            showList.add(it)
                        }
                        viewTitlebar.setTitle("Timer settings")
                        block.invoke(showList)
                    }
                    SupportPhotoSubWorkMode.photo_subworkmode_option ->{
                        resolution?.let {
                            showList.add(it)
                        }
                        timershot?.let {
                            showList.add(it)
                        }
                        viewTitlebar.setTitle("Photo settings")
                        block.invoke(showList)
                    }
                    // Every record sub mode starts with the itemFunction 50 item; slow motion adds
                    // 503 after it and fast motion adds 55.
                    SupportRecordSubWorkMode.record_subworkmode_standard ->{
                        recordResolution?.let {
                            showList.add(it)
                        }
                        viewTitlebar.setTitle("Record settings")
                        block.invoke(showList)
                    }
                    SupportRecordSubWorkMode.record_subworkmode_slow_motion ->{
                        recordResolution?.let {
                            showList.add(it)
                        }
                        slowMotion?.let {
                            showList.add(it)
                        }
                        viewTitlebar.setTitle("SlowMotion settings")
                        block.invoke(showList)
                    }
                    SupportRecordSubWorkMode.record_subworkmode_fast_motion ->{
                        recordResolution?.let {
                            showList.add(it)
                        }
                        fastMotion?.let {
                            showList.add(it)
                        }
                        viewTitlebar.setTitle("FastMotion settings")
                        block.invoke(showList)
                    }
                    // Loop sets its title before adding the item, unlike the branches above. Since
                    // block runs last either way, the order of these steps does not change the
                    // list.
                    SupportRecordSubWorkMode.record_subworkmode_loop ->{
                        viewTitlebar.setTitle("Loop record settings")
                        recordResolution?.let {
                            showList.add(it)
                        }
                        block.invoke(showList)
                    }
                    // Standard time lapse adds interval (51), then duration (52), then the 50
                    // item. The output order follows these adds, not the source list.
                    SupportTimeLapseSubWorkMode.timeLapse_Standard ->{
                        viewTitlebar.setTitle("TimeLapse settings")
                        timelapseinterval?.let {
                            showList.add(it)
                        }
                        timelapseduration?.let {
                            showList.add(it)
                        }
                        recordResolution?.let {
                            showList.add(it)
                        }
                        block.invoke(showList)
                    }
                    // Night lapse shows only interval and duration, without the 50 item.
                    SupportTimeLapseSubWorkMode.timeLapse_subworkmode_Night_Lapse ->{
                        viewTitlebar.setTitle("Night lapse settings")
                        timelapseinterval?.let {
                            showList.add(it)
                        }
                        timelapseduration?.let {
                            showList.add(it)
                        }
                        block.invoke(showList)
                    }
                }
            }

        }
    }

    // Builds the view model through its (LifecycleOwner, Context) constructor, passing this
    // activity for both arguments, and registers it before returning.
    override fun provideViewModel(): CameraPreferenceSettingViewModel {
        // The reflective lookup throws NoSuchMethodException if no public constructor with exactly
        // these two parameter types exists; there is no fallback.
        val vm = CameraPreferenceSettingViewModel::class.java
            .getConstructor(
                LifecycleOwner::class.java,
                Context::class.java
            ).newInstance(
                this@CameraPreferenceSettingsActivity,
                this@CameraPreferenceSettingsActivity //给CameraPreferenceSettingViewModel提供Activity对象
            )
        // Passes this same instance, together with the activity, to
        // ShareParamSettingsViewModelStore, so the store and the base class receive one object
        // rather than two.
        ShareParamSettingsViewModelStore.storeShareViewModel(this@CameraPreferenceSettingsActivity,vm)
        return vm
    }

    //设置分辨率
    override fun settingResolution(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    ) {
        // Forwards the row data with this activity, the shared settingItemList and
        // settingTypeAdapter; preferenceView is not passed on.
        viewModel.setResolution(
            position,
            curValue,
            preferenceItem,
            supportParams,
            preferenceView,
            this@CameraPreferenceSettingsActivity,
            settingItemList,
            settingTypeAdapter
        )
    }

    override fun setTimeLapseInterval(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {
        // The time lapse setters pass context and the adapter, but not settingItemList.
        viewModel.setTimeLapseIntervalTime(
            position,
            curValue,
            preferenceItem,
            supportParams,
            context,
            settingTypeAdapter
        )
    }

    override fun setTimeLapseDuration(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {
        // Same argument shape as setTimeLapseInterval: context and adapter, no item list.
        viewModel.setTimeLapseDuration(
            position,
            curValue,
            preferenceItem,
            supportParams,
            context,
            settingTypeAdapter
        )
    }

    override fun formatSDCard(
        position: Int,
        curValue: String,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    ) {
        // Only curValue is forwarded, together with context and supportFragmentManager; position
        // and the param list do not reach the view model.
        viewModel.formatSDCardAction(
            curValue,
            context,
            supportFragmentManager
        )
    }

    override fun setTVSystem(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {
        // Passes context and the adapter, like the time lapse setters.
        viewModel.setTVModeSystem(
            position,
            curValue,
            preferenceItem,
            supportParams,
            context,
            settingTypeAdapter
        )
    }

    override fun reset(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {
        // Hands over only the fragment manager; none of the row data reaches resetFactory.
        viewModel.resetFactory(
            supportFragmentManager
        )
    }

    override fun settingImageSize(
        position: Int,
        curValue: String,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    ) {
        // Image size takes no PreferenceItem; the view model gets position, value, params,
        // context, the item list and the adapter.
        viewModel.setPhotoImageSize(
            position,
            curValue,
            supportParams,
            context,
            settingItemList,
            settingTypeAdapter
        )
    }

    override fun settingBurstNumber(
        position: Int,
        curValue: String,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    ) {
        // The ?. call keeps a null param list null; otherwise toMutableList gives the view model a
        // fresh list instead of the caller's.
        viewModel.setPhotoBurstBate(
            position,
            curValue,
            supportParams?.toMutableList(),
            this@CameraPreferenceSettingsActivity,
            settingItemList,
            settingTypeAdapter
        )
    }

    override fun setLightFrequency(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    ) {
        // Passes the activity and the adapter, but no item list.
        viewModel.setLightFrequency(
            position,
            curValue,
            preferenceItem,
            supportParams,
            this@CameraPreferenceSettingsActivity,
            settingTypeAdapter
        )
    }

    override fun setBeepSound(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {
        // Wraps curValue in a new Param with -1 as its second argument. No adapter or item list is
        // passed. The result callback only logs isSuccess and code; msg and e are not used here.
        viewModel.setBeep(curValue,preferenceItem,PreferenceItem.Param(curValue,-1)) { isSuccess, code, msg, e ->
            Log.i(TAG, "setBeep success:${isSuccess} | code:${code}")
        }
    }

    override fun setPowerOff(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {
        // Same argument shape as the light frequency setter.
        viewModel.setAutoPowerOff(
            position,
            curValue,
            preferenceItem,
            supportParams,
            this@CameraPreferenceSettingsActivity,
            settingTypeAdapter
        )
    }

    override fun setAntiShake(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {
        // Anti-shake and record mute pass neither context nor the item list, only the row data and
        // the adapter.
        viewModel.setAntiShake(
            position,
            curValue,
            preferenceItem,
            supportParams,
            settingTypeAdapter
        )
    }

    override fun setRecordMute(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {
        viewModel.setRecordMute(
            position,
            curValue,
            preferenceItem,
            supportParams,
            settingTypeAdapter
        )
    }

    override fun setWhiteBalance(
        position: Int,
        curValue: String,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {
        // White balance, ISO, scene, exposure compensation, date stamp, lens angle, encode mode
        // and video segmentation all share this shape: row data, this activity, the item list and
        // the adapter.
        viewModel.setWhiteBalance(
            position,
            curValue,
            supportParams,
            this@CameraPreferenceSettingsActivity,
            settingItemList,
            settingTypeAdapter
        )
    }

    override fun setISO(
        position: Int,
        curValue: String,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {
        viewModel.setISO(
            position,
            curValue,
            supportParams,
            this@CameraPreferenceSettingsActivity,
            settingItemList,
            settingTypeAdapter
        )
    }

    override fun setScene(
        position: Int,
        curValue: String,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {
        viewModel.setScene(
            position,
            curValue,
            supportParams,
            this@CameraPreferenceSettingsActivity,
            settingItemList,
            settingTypeAdapter
        )
    }

    override fun setExposureCompensation(
        position: Int,
        curValue: String,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {
        viewModel.setExposureCompensation(
            position,
            curValue,
            supportParams,
            this@CameraPreferenceSettingsActivity,
            settingItemList,
            settingTypeAdapter
        )
    }

    override fun setDateStamp(
        position: Int,
        curValue: String,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    ) {
        // The date stamp row is routed to viewModel.setDataStamp.
        viewModel.setDataStamp(
            position,
            curValue,
            supportParams,
            this@CameraPreferenceSettingsActivity,
            settingItemList,
            settingTypeAdapter
        )
    }

    override fun setLensAngle(
        position: Int,
        curValue: String,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    ) {
        viewModel.setLensAngle(
            position,
            curValue,
            supportParams,
            this@CameraPreferenceSettingsActivity,
            settingItemList,
            settingTypeAdapter
        )
    }

    override fun setEncodeMode(
        position: Int,
        curValue: String,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    ) {
        viewModel.setEncodeMode(
            position,
            curValue,
            supportParams,
            this@CameraPreferenceSettingsActivity,
            settingItemList,
            settingTypeAdapter
        )
    }

    override fun setVideoSegmentation(
        position: Int,
        curValue: String,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    ) {
        viewModel.setVideoSegmentation(
            position,
            curValue,
            supportParams,
            this@CameraPreferenceSettingsActivity,
            settingItemList,
            settingTypeAdapter
        )
    }

    override fun setDistortionCorrection(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {
        // Distortion correction and metering mode pass the PreferenceItem and the activity, but no
        // item list.
        viewModel.setDistortionCorrection(
            position,
            curValue,
            preferenceItem,
            supportParams,
            this@CameraPreferenceSettingsActivity,
            settingTypeAdapter
        )
    }

    override fun setMeteringMode(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {
        viewModel.setMeteringMode(
            position,
            curValue,
            preferenceItem,
            supportParams,
            this@CameraPreferenceSettingsActivity,
            settingTypeAdapter
        )
    }

    override fun setCaptureDelay(
        position: Int,
        curValue: String,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {
        // The capture delay row routes to setTimerPhotoParam, passing the item list and the
        // adapter.
        viewModel.setTimerPhotoParam(
            position,
            curValue,
            supportParams,
            this@CameraPreferenceSettingsActivity,
            settingItemList,
            settingTypeAdapter
        )
    }

    override fun setSlowMotion(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {
        // Together with settingResolution and setFastMotion, this is one of the only three setters
        // that pass both the PreferenceItem and settingItemList.
        viewModel.setSlowMotion(
            position,
            curValue,
            preferenceItem,
            supportParams,
            this@CameraPreferenceSettingsActivity,
            settingItemList,
            settingTypeAdapter
        )
    }

    override fun setFastMotion(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ) {
        viewModel.setFastMotion(
            position,
            curValue,
            preferenceItem,
            supportParams,
            this@CameraPreferenceSettingsActivity,
            settingItemList,
            settingTypeAdapter
        )
    }

}
