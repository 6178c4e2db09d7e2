/*
 * Shows a dialog for camera optics settings: a list of menu headers (indexes 0 to 3, paired with
 * the EV, ISO, white balance and scene values) and a snapping slider of values for the chosen
 * menu, and sends each choice to the device through Hi3559NewCGIManager. show builds the dialog,
 * and its view callback binds the lateinit views and runs initMenuHeader and initParamsView before
 * applying auto or manual mode from the cached modeType. The mode, selection and scroll methods
 * rely on those views and adapters, so they work only after that callback has run. Auto mode sends
 * four requests in sequence and counts answers in modeNo until weakHandler resets the cached
 * values. Manual mode fills paramList for the cached curMenu; the slider or a tap then calls
 * selectParam, which goes through setParam and, on success, updateEffectParamCache. The menu index
 * and mode are shared with OpticsCacheDataManager, and the current value per menu with
 * Hi3559DevWorkingManager.
 */
package com.elbelix.ui.opticssetting

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Message
import androidx.fragment.app.FragmentManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.obtafen.coreManager.ThemeBuilder
import com.obtafen.coreManager.callback.SetParamsCallback
import com.obtafen.coreManager.dataModel.KeyValueObject
import com.obtafen.coreManager.dataModel.MenuHeaderData
import com.obtafen.coreManager.hisi.Hi3559DevWorkingManager
import com.obtafen.coreManager.hisi.Hi3559NewCGIManager
import com.obtafen.coreManager.hisi.Hi3559ParamsManager
import com.obtafen.coreManager.hisi.opticssetting.OpticsCacheDataManager
import com.obtafen.coreManager.settings.IOpticsSettingsMenu
import com.talbelia.apemancore.listener.OnDialogShowDismissListener
import com.talbelia.apemancore.net.callback.HttpRequestCallback
import com.talbelia.apemancore.rv.SuperAdapter
import com.talbelia.apemancore.sliderPicker.SliderLayoutManagerDebug
import com.android.utilkit.DisplayHelper
import com.talbelia.fastdev.helper.WeakHandler
import com.talbelia.rxhttp.exception.ApiException
import com.ly.genjidialog.GenjiDialog
import com.ly.genjidialog.listener.DialogShowOrDismissListener
import com.ly.genjidialog.listener.OnKeyListener
import com.ly.genjidialog.listener.ViewConvertListener
import com.ly.genjidialog.other.DialogGravity
import com.ly.genjidialog.other.ViewHolder
import com.elbelix.obtafen.R

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import okhttp3.ResponseBody

class OpticsSettingsMenu : IOpticsSettingsMenu{
    lateinit var context: Context
     /**
      * Used as the log tag and as the key under which the show/dismiss listener is registered in
      * the dialog options.
      */
     var TAG: String = OpticsSettingsMenu::class.java.simpleName
    private var hi3559NewCGIManager: Hi3559NewCGIManager = Hi3559NewCGIManager.getInstance()
    val opticsCacheDataManager = OpticsCacheDataManager.getInstance()
    val  menusList: MutableList<MenuHeaderData> = ArrayList()
    val  paramList: MutableList<KeyValueObject> = ArrayList()
    val hi3559ParamsManager = Hi3559ParamsManager.getInstance()
    var hi3559DevWorkingManager = Hi3559DevWorkingManager.getInstance()
    /**
     * Slider position whose value is known to be in effect; -1 means none. onItemSelected sends a
     * request only when the reported position differs from it, so scrollToEffect and a successful
     * selectParam set it to stop the slider from re-sending the value already applied.
     */
    var selectParamPos: Int = -1
    /**
     * Passed to SuperAdapter.create for the param list; scaleValue below goes to the slider layout
     * manager's setScaleValue in initParamsView.
     */
    var showParamCount = 4
    var scaleValue = 0.8f
    private lateinit var adjustCommDialog: GenjiDialog
    private lateinit var paramSliderLayoutManager: SliderLayoutManagerDebug

    /**
     * Starts with the cached menu headers and the EV value list, so paramList already holds EV
     * entries when initParamsView first scrolls to cur_ev_value.
     */
    init {

        menusList.clear()
        menusList.addAll(opticsCacheDataManager.getMenusHeaderList())
        paramList.clear()
        paramList.addAll(hi3559ParamsManager.getEvMenuKeyValueList())
    }
    override fun show(context:Context,isPort: Boolean, fragmentManager: FragmentManager, onDialogShowDismissListener: OnDialogShowDismissListener) {
        // Kept for the adapters, the asset typeface and the color lookups, which all run after
        // this assignment.
        this.context = context

        val genjiDialog = GenjiDialog()
        val options = genjiDialog.dialogOptions
        if (isPort){
            options.setLayoutId(R.layout.view_optics)
            options.setFullHorizontal(true)
        }else{
            options.setLayoutId(R.layout.view_optics_land)
            // In landscape the dialog takes the full screen height, matching the vertical lists
            // sized in convertView.
            options.height = DisplayHelper.getScreenHeight(context)
            options.setFullHorizontal(true)
        }

        options.          setDimAmount(0f)

        options.                 setUnLeak(true)
        options.setCanClick(false)
        options.setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: ViewHolder, dialog: GenjiDialog) {
                // These views are lateinit and are assigned only here, so every method that
                // touches them works only once the dialog has converted its view; each !! throws
                // if the layout lacks that id.
                paramRecyclerView = holder.getView<RecyclerView>(R.id.paramRecyclerView)!!
                menuRecyclerView = holder.getView<RecyclerView>(R.id.menuRecyclerView)!!
                viewActionTypeAuto = holder.getView<ImageView>(R.id.viewActionTypeAuto)!!
                viewActionClose = holder.getView<ImageView>(R.id.viewActionClose)!!
                viewActionTypeCustom = holder.getView<ImageView>(R.id.viewActionTypeCustom)!!

                if (isPort){
                    val menuLayoutParams = menuRecyclerView.layoutParams
                    menuRecyclerView.setPadding(0,0,0,0)
                    // Portrait makes both lists 60dp-high strips 60dp narrower than the screen;
                    // landscape turns them into 60dp-wide columns 60dp shorter than the screen.
                    // Example: on a 1080px-wide screen where dpToPx(60) is 180, the portrait width
                    // is 900px.
                    menuLayoutParams.width = DisplayHelper.getScreenWidth(context) -  DisplayHelper.dpToPx(60)
                    menuLayoutParams.height = DisplayHelper.dpToPx(60)

                    val paramLayoutParams = paramRecyclerView.layoutParams
                    paramLayoutParams.width = DisplayHelper.getScreenWidth(context) -  DisplayHelper.dpToPx(60)
                    paramLayoutParams.height = DisplayHelper.dpToPx(60)
                }else{
                    val menuLayoutParams = menuRecyclerView.layoutParams
                    menuRecyclerView.setPadding(0,0,0,0)
                    menuLayoutParams.width =  DisplayHelper.dpToPx(60)
                    menuLayoutParams.height = DisplayHelper.getScreenHeight(context) - DisplayHelper.dpToPx(60)

                    val paramLayoutParams = paramRecyclerView.layoutParams
                    paramLayoutParams.width =  DisplayHelper.dpToPx(60)
                    paramLayoutParams.height = DisplayHelper.getScreenHeight(context) - DisplayHelper.dpToPx(60)
                }
                // Both adapters must exist before the mode calls below, which notify them. A
                // modeType other than 0 or 1 applies neither mode and leaves the lists as
                // initParamsView built them.
                initMenuHeader(isPort)
                initParamsView(isPort)

                when(opticsCacheDataManager.modeType){
                    0 ->{
                        setAutoMode()
                    }
                    1 ->{
                        setManualMode()
                    }
                }
                viewActionTypeAuto.setOnClickListener { setAutoMode() }
                viewActionTypeCustom.setOnClickListener { setManualMode() }
                viewActionClose.setOnClickListener { dialog.dismissAllowingStateLoss() }
            }
        })
        // Forwards the dialog's show and dismiss events to the caller's listener, registered under
        // TAG.
        options.showDismissMap[TAG] = DialogShowOrDismissListener().apply {
            onDialogShow { onDialogShowDismissListener.onDialogShow() }
            onDialogDismiss { onDialogShowDismissListener.onDialogDismiss() }
        }
        options.setOnKeyListener(object : OnKeyListener() {
            override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                Log.e("main",keyCode.toString())
                var b = false

                // Only the back key is consumed and closes the dialog; every other key returns
                // false and is handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    genjiDialog.dismiss()
                    b = true
                }
                return b
            }
        })
        adjustCommDialog = genjiDialog
        // Portrait anchors the dialog to the bottom centre with the bottom-sheet animation;
        // landscape anchors it to the right centre with AlphaEnterExitAnimation.
        if (isPort){
            adjustCommDialog.showOnWindow(fragmentManager, DialogGravity.CENTER_BOTTOM,R.style.Animation_Design_BottomSheetDialog)
        }else{
            adjustCommDialog.showOnWindow(fragmentManager, DialogGravity.RIGHT_CENTER,R.style.AlphaEnterExitAnimation)
        }

    }
    override fun setAutoMode(){
        // This loading indicator is dismissed by the handler once all four auto requests have
        // answered, or as soon as one of them fails.
        ThemeBuilder.getInstance().showLoading("")
        viewActionTypeAuto.setImageResource(R.drawable.mode_auto_on)
        viewActionTypeCustom.setImageResource(R.drawable.mode_custom_off)
        // In auto mode every header is drawn unfocused, and the value list is emptied, hidden and
        // disabled, so no value can be picked.
        for(item in menusList){
            item.canFocus = false
        }
        menusAdapter.notifyDataSetChanged()

        paramList.clear()
        paramAdapter.notifyDataSetChanged()
        paramRecyclerView.visibility = View.INVISIBLE
        paramRecyclerView.isEnabled = false
        paramRecyclerView.alpha = 0.5f

        // modeType 0 also makes header taps ignored in initMenuHeader.
        opticsCacheDataManager.modeType = 0

        // modeNo counts the answered auto requests of this round from zero; the handler acts only
        // when it reaches 4.
        modeNo = 0
        var int = hi3559DevWorkingManager.getCur_work_mode()
        // Each request pairs a menu index with its auto value: indexes 0 to 2 take "AUTO" and
        // index 3 takes "Auto", the same strings the handler later writes into the cached values.
        // menusList needs at least four entries or get throws.
        val evObservable = hi3559NewCGIManager.setCurParameter(int,menusList.get(0).getMenuName(), "AUTO")
        val isoObservable = hi3559NewCGIManager.setCurParameter(int,menusList.get(1).getMenuName(), "AUTO")
        val wbObservable = hi3559NewCGIManager.setCurParameter(int,menusList.get(2).getMenuName(), "AUTO")
        val sceneObservable = hi3559NewCGIManager.setCurParameter(int,menusList.get(3).getMenuName(), "Auto")
        // concat subscribes to the requests one after another, so they reach the device in order,
        // and the first error stops the rest. Example: if three answer and the fourth fails,
        // modeNo stays 3, the handler never sees 4, the cached values keep their old contents and
        // the error path dismisses the loading indicator.
        Observable.concat(evObservable,isoObservable,wbObservable,sceneObservable)
                .subscribe( object : Consumer<ResponseBody>{
                    override fun accept(responseBody: ResponseBody) {
                        modeNo += 1
                        // The count is checked and the cache reset inside weakHandler's
                        // handleMessage, on the handler's thread, not in this subscriber.
                        weakHandler.sendEmptyMessage(200)
                        Log.i(TAG,"concat responseBody:"+responseBody)
                    }

                }, object : Consumer<Throwable>{
                    override fun accept(throwable: Throwable) {
                        Log.e(TAG,"concat error:"+throwable)
                        weakHandler.post { ThemeBuilder.getInstance().dismissLoading() }
                    }
                })


    }
    override fun setManualMode(){
        viewActionTypeCustom.setImageResource(R.drawable.mode_custom_on)
        viewActionTypeAuto.setImageResource(R.drawable.mode_auto)
        for(item in menusList){
            item.canFocus = false
        }
        // Only the header at curMenu gets focus; an index outside menusList throws.
        menusList.get(opticsCacheDataManager.curMenu).canFocus = true
        menusAdapter.notifyDataSetChanged()

        paramRecyclerView.visibility = View.VISIBLE
        paramRecyclerView.isEnabled = true
        paramRecyclerView.alpha = 1f

        paramList.clear()
        // The param list is rebuilt from the values of the menu stored in curMenu.
        paramList.addAll(when (opticsCacheDataManager.curMenu) {
            1 -> hi3559ParamsManager.getISOKeyValueParams()
            2 -> hi3559ParamsManager.getAwbMenuKeyValueList()
            3 -> hi3559ParamsManager.getSceneMenuKeyValueList()
            else -> hi3559ParamsManager.getEvMenuKeyValueList()
        })
        paramAdapter.notifyDataSetChanged()
        // scrollToEffect marks the active value as selected after the notify above, which is why
        // the adapter is notified again at the end.
        scrollToEffect(gerCurMenuEffectParam())

        opticsCacheDataManager.modeType = 1
        paramAdapter.notifyDataSetChanged()
    }




    override  fun initMenuHeader(isPort: Boolean) {
        val int = if (isPort)  LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL
        // Headers run horizontally in portrait and vertically in landscape, the same orientation
        // initParamsView gives the value list.
        menusLayoutManager = LinearLayoutManager(context, int, false)
        menusAdapter = SuperAdapter.create(menusList, 4, int, R.layout.item_optics_menu,
                object : SuperAdapter.OnViewLoadedListener {
                    override fun onViewLoaded(itemView: View, any: Any) {
                        val iv_menu_value = itemView.findViewById<ImageView>(R.id.iv_menu_flag)
                        val opticsMenuModel = any as MenuHeaderData
                        // Focused headers show menuOnResId at full opacity; the others show
                        // menuResId, disabled and at half opacity.
                        var canFocus = opticsMenuModel.canFocus
                        if (canFocus) {
                            iv_menu_value.setImageResource(opticsMenuModel.menuOnResId)
                        } else {
                            iv_menu_value.setImageResource(opticsMenuModel.menuResId)
                        }
                        iv_menu_value.isEnabled = canFocus
                        iv_menu_value.alpha = if (canFocus) 1.0f else 0.5f
                    }

                    override fun onViewClicked(itemView: View, any: Any, postion: Int) {
                        // The list switch uses the layout position of the tapped view, while
                        // curMenu is later set from the adapter-supplied postion; both are logged.
                        val clickPosition = menuRecyclerView.getChildLayoutPosition(itemView)
                        Log.i(TAG, "onViewClicked:$clickPosition postion：$postion")
                        // Taps are ignored in auto mode (modeType 0).
                        if (opticsCacheDataManager.modeType != 0) {
                            for (item in menusList) {
                                item.canFocus = false
                            }
                            menusList[clickPosition].canFocus = true
                            menusAdapter.notifyDataSetChanged()
                            var curPosition = 0
                            paramList.clear()
                            when(clickPosition){
                                0 ->{
                                    paramList.addAll(hi3559ParamsManager.getEvMenuKeyValueList())
                                    // findKeyMapPosition locates the cached current value of the
                                    // tapped menu in its new list; that entry is then marked
                                    // selected, redrawn and scrolled into view.
                                    curPosition = hi3559DevWorkingManager.findKeyMapPosition(hi3559DevWorkingManager.cur_ev_value!!,paramList)
                                }
                                1 ->{
                                    paramList.addAll(hi3559ParamsManager.getISOKeyValueParams())
                                    curPosition = hi3559DevWorkingManager.findKeyMapPosition(hi3559DevWorkingManager.cur_iso_value!!,paramList)

                                }
                                2 ->{
                                    paramList.addAll(hi3559ParamsManager.getAwbMenuKeyValueList())
                                    curPosition = hi3559DevWorkingManager.findKeyMapPosition(hi3559DevWorkingManager.cur_wb_value!!,paramList)

                                }
                                3 ->{
                                    paramList.addAll(hi3559ParamsManager.getSceneMenuKeyValueList())
                                    curPosition = hi3559DevWorkingManager.findKeyMapPosition(hi3559DevWorkingManager.cur_scene_value!!,paramList)

                                }
                            }
                            paramList.get(curPosition).setSelected(true)
                            paramAdapter.notifyDataSetChanged()
                            paramRecyclerView.smoothScrollToPosition(curPosition)
                            // curMenu is written after the new list is in place, so later
                            // selectParam calls send values under this menu's name.
                            opticsCacheDataManager.curMenu = postion
                        }

                    }
                })
        menuRecyclerView.setLayoutManager(menusLayoutManager)
        menuRecyclerView.setAdapter(menusAdapter)

    }

    /**
     * Reads the cached current value for curMenu; for an index outside 0 to 3 the variable stays
     * null and the final !! throws NullPointerException.
     */
    override fun gerCurMenuEffectParam(): String{
        var curEffectedParam: String? = null
        when (opticsCacheDataManager.getCurMenu()) {
            0 -> curEffectedParam = hi3559DevWorkingManager.cur_ev_value!!
            1 -> curEffectedParam = hi3559DevWorkingManager.cur_iso_value!!
            2 -> curEffectedParam = hi3559DevWorkingManager.cur_wb_value!!
            3 -> curEffectedParam = hi3559DevWorkingManager.cur_scene_value!!
        }
        return curEffectedParam!!
    }
    /**
     * Called after a successful set: stores the applied value for the current menu and records its
     * list position in the cache; a curMenu outside 0 to 3 changes nothing.
     */
    override fun updateEffectParamCache(effectiveParam: String, postion: Int){
        when(opticsCacheDataManager.curMenu){
            0 -> {
                hi3559DevWorkingManager.cur_ev_value = effectiveParam
                opticsCacheDataManager.setEvMenuEffectivePosition(postion)
                Log.i(TAG,"cur_ev_value: "+ hi3559DevWorkingManager.cur_ev_value)
            }
            1 -> {
                hi3559DevWorkingManager.cur_iso_value = effectiveParam
                opticsCacheDataManager.setMenuISOEffectivePosition(postion)
                Log.i(TAG,"cur_iso_value: "+ hi3559DevWorkingManager.cur_iso_value)
            }
            2 -> {
                hi3559DevWorkingManager.cur_wb_value = effectiveParam
                opticsCacheDataManager.setMenuAWBEffectivePosition(postion)
                Log.i(TAG,"cur_wb_value: "+ hi3559DevWorkingManager.cur_wb_value)
            }
            3 -> {
                hi3559DevWorkingManager.cur_scene_value = effectiveParam
                opticsCacheDataManager.setMenuSceneEffectivePosition(postion)
                Log.i(TAG,"cur_scene_value: "+ hi3559DevWorkingManager.cur_scene_value)
            }
        }
    }
    /**
     * Count of successful auto-mode responses, reset by setAutoMode before sending and by the
     * handler once it reaches 4.
     */
    var modeNo = 0
    override  fun initParamsView(isPort: Boolean){
        val int = if (isPort)  LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL

        paramAdapter = SuperAdapter.create(paramList, showParamCount, int, R.layout.item_optics_param,
                object : SuperAdapter.OnViewLoadedListener {
                    override fun onViewLoaded(itemView: View, any: Any) {
                        val iv_menu_value = itemView.findViewById<ImageView>(R.id.iv_menu_flag)
                        val tv_menu_flag = itemView.findViewById<TextView>(R.id.tv_menu_flag)
                        val keyValueObject: KeyValueObject = any as KeyValueObject
                        val useKeyShow = keyValueObject.useKeyShow
                        val canFocus = keyValueObject.canFocus
                        val selected = keyValueObject.selected
                        val keyValue = keyValueObject.key
                        // Entries keyed "Temp" are drawn with both the text and the image gone.
                        if (keyValue.equals("Temp")) {
                            iv_menu_value.visibility = View.GONE
                            tv_menu_flag.visibility = View.GONE
                        } else {

                            // useKeyShow entries show their key as bold text, theme-colored when
                            // selected and black otherwise; the rest show the valueOn or value
                            // drawable. The typeface is loaded from assets on every bind.
                            if (useKeyShow) {
                                tv_menu_flag.setText(keyValue)
                                var mtypeface = Typeface.createFromAsset(context.getAssets(), "fonts/PingFang_Bold.ttf")
                                tv_menu_flag.setTypeface(mtypeface, Typeface.BOLD)
                                tv_menu_flag.visibility = View.VISIBLE
                                iv_menu_value.visibility = View.GONE
                                if (selected) {
                                    tv_menu_flag.setTextColor(ContextCompat.getColor(context, R.color.theme_color))
                                } else {
                                    tv_menu_flag.setTextColor(ContextCompat.getColor(context, R.color.md_black_1000))
                                }
                            } else {
                                if (selected) {
                                    iv_menu_value.setImageResource(keyValueObject.valueOn!!)
                                } else {
                                    iv_menu_value.setImageResource(keyValueObject.value!!)
                                }
                                iv_menu_value.visibility = View.VISIBLE
                                tv_menu_flag.visibility = View.GONE
                            }
                            iv_menu_value.isEnabled = canFocus
                            iv_menu_value.alpha = if (canFocus) 1.0f else 0.5f
                            tv_menu_flag.isEnabled = canFocus
                            tv_menu_flag.alpha = if (canFocus) 1.0f else 0.5f
                        }
                    }

                    // Taps go through the same selectParam as slider snaps.
                    override fun onViewClicked(itemView: View, any: Any, postion: Int) {
                        Log.i(TAG, "onViewClicked selectParamPos: $selectParamPos")
                        selectParam(postion )
                    }
                })
        // The slider layout manager with a LinearSnapHelper settles one item at a time and reports
        // it through onItemSelected; clipToPadding false lets items draw inside the padding.
        paramSliderLayoutManager = SliderLayoutManagerDebug(context, int)
        paramSliderLayoutManager.setScaleValue(scaleValue)
        paramSliderLayoutManager.setDifferLength(true)
        paramRecyclerView.setClipToPadding(false)
        paramRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        val helper = LinearSnapHelper()
        helper.attachToRecyclerView(paramRecyclerView)
        paramRecyclerView.setLayoutManager(paramSliderLayoutManager)

        if (isPort){
            // Padding of half the screen minus 10dp on each side lets the first and last items
            // reach the middle. Example: on a 1080px-wide screen with dpToPx(10) = 30, each side
            // gets 540 - 30 = 510px, and the same value is passed to the layout manager.
            val padding = DisplayHelper.getScreenWidth(context)/2- DisplayHelper.dpToPx(10)
            paramRecyclerView.setPadding(padding, 0, padding, 0)
            paramSliderLayoutManager.setPadding(padding)
        }else{
            val padding = DisplayHelper.getScreenHeight(context)/2- DisplayHelper.dpToPx(10)
            paramRecyclerView.setPadding(0, padding, 0, padding)
            paramSliderLayoutManager.setPadding(padding)
        }

        paramRecyclerView.setAdapter(paramAdapter)


        // Runs before any mode is applied, against the EV list loaded in init, so cur_ev_value
        // must be non-null here.
        scrollToEffect(hi3559DevWorkingManager.cur_ev_value!!)
        paramSliderLayoutManager.setCallback(object : SliderLayoutManagerDebug.OnItemSelectedListener {
            override fun onItemSelected(postion: Int) {
                Log.i(TAG, "------ onItemSelected  selectModePos : $selectParamPos postion： $postion ------- ")
                // Resetting to -1 before the call means that if the request fails or selectParam
                // returns early, a later report of the same position is still treated as new; only
                // a successful set stores the position again.
                if (selectParamPos != postion) {
                    selectParamPos = -1
                        selectParam(postion)
                }
            }
        })

    }

    override fun selectParam(postion: Int) {
        var curEffectedParam = gerCurMenuEffectParam()
        // The key of the chosen entry is the value sent to the device, under the name of the menu
        // held in curMenu.
        val selectParam = paramList.get(postion).getKey()!!
        val menuName = menusList.get(opticsCacheDataManager.curMenu).getMenuName()
        if(curEffectedParam.equals(selectParam)){
            Log.i(TAG,"选择参数和当前生效的参数一致，返回")
            return
        }else{
            // Selection, scroll and cache change only in the success callback; on error nothing is
            // updated and the previously selected entry stays highlighted.
            setParam(true,menuName,selectParam,object :  SetParamsCallback{
                override fun setParamSuccess(effectiveParam: String) {
                    for(item in paramList){
                        item.setSelected(false)
                    }
                    paramList[postion].setSelected(true)
                    paramAdapter.notifyDataSetChanged()
                    selectParamPos = postion
                    paramRecyclerView.smoothScrollToPosition(postion)
                    updateEffectParamCache(effectiveParam,postion)
                    Log.i(TAG,"参数设置完成,Scroll To :  $postion")
                }

                override fun setParamError(errorMsg: String?) {

                }
            })
        }


    }
    /**
     * Sends one value for the current work mode; when showLoading is true the indicator shows
     * while the request runs and is dismissed on every outcome. Only requestSuccess reaches the
     * callback, and it reports setParamValue itself rather than the returned Boolean.
     */
    override fun setParam(showLoading: Boolean, menuName: String, setParamValue: String,setParamsCallback: SetParamsCallback){
        Hi3559NewCGIManager.getInstance().setCurParameter(hi3559DevWorkingManager.getCur_work_mode(), menuName, setParamValue, object : HttpRequestCallback<Boolean> {
            override fun requesting() {
                if (showLoading) ThemeBuilder.getInstance().showLoading("")
            }

            override fun requestSuccess(aBoolean: Boolean?) {
                if (showLoading) ThemeBuilder.getInstance().dismissLoading()
                setParamsCallback.setParamSuccess(setParamValue)
            }

            override fun requestDataEmpty() {
                if (showLoading) ThemeBuilder.getInstance().dismissLoading()
            }

            override fun requestError(apiException: ApiException) {
                if (showLoading) ThemeBuilder.getInstance().dismissLoading()
            }
        })
    }
    override fun scrollToEffect(curParam: String) {
        // Records the position in selectParamPos before scrolling, so when the slider reports this
        // position onItemSelected sends no request; the entry is only flagged selected here, and
        // callers must notify the adapter to draw it.
        val curPosition = hi3559DevWorkingManager.findKeyMapPosition(curParam,paramList)
        selectParamPos = curPosition
            paramRecyclerView.smoothScrollToPosition(curPosition)
        paramList[curPosition].selected = true

    }
    lateinit var paramRecyclerView: RecyclerView
    lateinit var menuRecyclerView: RecyclerView
    lateinit var menusAdapter: SuperAdapter
    lateinit var paramAdapter: SuperAdapter
    lateinit var menusLayoutManager: LinearLayoutManager
    lateinit var viewActionTypeAuto: ImageView
    lateinit var viewActionClose: ImageView
    lateinit var viewActionTypeCustom: ImageView
    /**
     * Handles what 200, sent by setAutoMode after each auto response; other message codes are
     * ignored.
     */
    var weakHandler: WeakHandler  = object : WeakHandler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {

                // Once all four auto requests have answered, reset the cached values
                200 -> if (modeNo == 4) {
                    hi3559DevWorkingManager.cur_scene_value = "Auto"
                    hi3559DevWorkingManager.cur_iso_value = "AUTO"
                    hi3559DevWorkingManager.cur_wb_value = "AUTO"
                    hi3559DevWorkingManager.cur_ev_value = "AUTO"
                    ThemeBuilder.getInstance().dismissLoading()
                    // Reset so a later round counts from zero; setAutoMode also resets it before
                    // sending.
                    modeNo = 0
                }
            }
        }
    }

}
