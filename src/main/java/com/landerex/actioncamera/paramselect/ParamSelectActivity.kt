/*
 * Shows a list of parameter values passed in through the launching intent, marks the one that
 * matches the current value, and sends the value the user taps through the shared settings view
 * model. `open` packs the title, the list and the current value into extras, and `onViewCreated`
 * reads them back into `supportParams` and builds the adapter. The `isAlive` flags on those items
 * hold the selection and are changed both at start-up and in the click handler. Each status
 * reported by `sendSelectParam` drives the loading indicator, an error tip or closing the screen.
 * A lost camera connection also closes it.
 */
package com.landerex.actioncamera.paramselect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvafen.core.base.BaseAppActivity
import com.solvafen.core.dialog.showTips
import com.solvafen.core.settings.BaseSettingViewModel
import com.solvafen.core.settings.ShareParamSettingsViewModelStore
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.fastui.PreferenceView
import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.recyclerview.awesome.SuperAdapter
import com.obtafen.fastui.statusPadding
import com.obtafen.frame.Status
import com.camera.resource.GlobalThemeConfig
import com.landerex.actioncamera.R
import java.io.Serializable

class ParamSelectActivity : BaseAppActivity<BaseSettingViewModel>() {

    companion object {
        fun open(
            context: Context,
            title: String,
            supportParams: List<PreferenceItem.Param>,
            curValue: String
        ) {
            val intent = Intent(context, ParamSelectActivity::class.java)
            val bundle = Bundle()
            bundle.putString("title", title)
            // The list is stored with `putSerializable`, so the concrete list and its items must
            // be `Serializable` for the cast and the extras to work.
            bundle.putSerializable("supportParams", supportParams as Serializable?)
            bundle.putString("curValue", curValue)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun bindViewModel(): BaseSettingViewModel? {
        // The view model is taken from the shared store instead of being created here, so it must
        // be stored before this activity starts, or this throws.
        return ShareParamSettingsViewModelStore.getShareViewModel()
            ?: throw RuntimeException("Please share viewModel is extend  BaseSettingViewModel");
    }

    override fun bindLayout(): Int {
        return R.layout.activity_param_settings;
    }

    lateinit var viewParamRecyclerView: RecyclerView;
    lateinit var viewTitlebar: SuperToolbar;
    lateinit var adapter: SuperAdapter
    /**
     * This is the activity's own list backing the adapter, and the `isAlive` flag on each item
     * marks the selected row.
     */
    val supportParams = mutableListOf<PreferenceItem.Param>()

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        darkMode(GlobalThemeConfig.darkMode);
        immersive();
        viewModel!!.bindLoadingEvent(this)

        viewTitlebar = findViewById(R.id.viewTitlebar)
        viewParamRecyclerView = findViewById(R.id.viewParamRecyclerView)
        viewTitlebar.statusPadding();

        viewTitlebar.setNavigationOnClickListener {
            finish();//返回按钮关闭当前界面
        }
        // The `!!` makes a missing title extra throw here.
        viewTitlebar.setTitle(intent.extras?.getString("title")!!)

        val supportParams =
            intent.extras?.getSerializable("supportParams") as List<PreferenceItem.Param>
        val curValue = intent.extras?.getString("curValue")
        this.supportParams.addAll(supportParams)
        // Every flag is cleared and then only the first item whose value equals `curValue` is
        // marked. For values "1080p" and "4K" with `curValue` "4K", only the second row shows as
        // selected. If nothing matches, or `curValue` is null, no row is selected.
        for (param in this.supportParams) {
            param.isAlive = false
        }
        this.supportParams.firstOrNull {
            it.value == curValue
        }?.isAlive = true
        Log.i("SETTING", "curValue:$curValue\nsupportParams:${this.supportParams}")
        initParamAdapter()

        //监听相机断连情况
        DeviceConnectManager.observeLostConnected(this) {
            // In the foreground the screen closes once the tip is dismissed; otherwise it closes
            // at once.
            if (isFront()) {
                supportFragmentManager.showTips(context, "Camera lost connected")
                    .addOnDismissListener {
                        finish()//关闭当前界面
                    }
            } else {
                finish()//关闭当前界面
            }
        }
    }

    fun selectParam(param: PreferenceItem.Param) {
        viewModel!!.sendSelectParam(param) {
            // LOADING shows the spinner, SUCCESS hides it and closes, and ERROR hides it, shows a
            // tip and closes.
            when (it.status) {
                Status.ERROR -> {//失败
                    dismissLoading().run {
                        supportFragmentManager.showTips(
                            context,
                            "Settings failed.maybe cannot support this param or complicated"
                        )
                        finish()//关闭当前界面
                    }
                }
                Status.SUCCESS -> {//成功
                    dismissLoading()
                    finish()//关闭当前界面
                }
                Status.LOADING -> {//加载中
                    showLoading()
                }
            }
        }
    }


    private fun initParamAdapter() {
        viewParamRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = SuperAdapter.create(supportParams, 0, 1,
            R.layout.layout_preferenceview,
            (object : SuperAdapter.OnViewLoadedListener {
                override fun onViewLoaded(itemView: View, any: Any, position: Int) {
                    val preferenceView = itemView as PreferenceView
                    val param = any as PreferenceItem.Param
                    // The right arrow appears only for items that carry a nested `levelParam`
                    // list.
                    if (!param.levelParam.isNullOrEmpty()) {
                        preferenceView.showArrowRightIcon(true)
                    } else {
                        preferenceView.showArrowRightIcon(false)
                    }
                    preferenceView.showSwitch(false)
                    val id = param.valueId
                    val alias = param.valueAlias
                    // A non-empty alias is shown in place of the raw value.
                    if (alias.isNotEmpty()) {
                        preferenceView.setPreferenceName(alias)
                    } else {
                        preferenceView.setPreferenceName(param.value)
                    }

                    preferenceView.showSelected(param.isAlive)
                    preferenceView.showTextSummary(false)
                    // Disabled items are drawn at half opacity, and the click handler ignores
                    // them.
                    if (!param.enable) {
                        preferenceView.alpha = 0.5f
                    } else {
                        preferenceView.alpha = 1f
                    }
                }

                override fun onViewClicked(itemView: View, any: Any, position: Int) {
                    val param = any as PreferenceItem.Param
                    if (!param.enable) {
                        return
                    }
                    val preferenceView = itemView as PreferenceView
                    // Tapping the row that is already selected does nothing, so the same value is
                    // not sent again.
                    if (supportParams[position].isAlive) return
                    // Clearing every flag before marking the tapped row keeps at most one row
                    // selected, and the full rebind after that removes the old mark.
                    supportParams.map { it.isAlive = false }
                    supportParams[position].isAlive = !supportParams[position].isAlive
                    adapter.notifyDataSetChanged()
                    // Only items without a nested level are sent to the camera. Items with one
                    // just move the selection mark.
                    if (param.levelParam.isNullOrEmpty()) {
                        selectParam(param)
                    } else {
                        //更深层级设置页
                    }
                }

            })
        )
        viewParamRecyclerView.adapter = adapter
    }

    override fun onActivityResume() {
        super.onActivityResume()
    }

    override fun onActivityPause() {
        super.onActivityPause()
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        // The shared view model is not owned by this screen, so its response data, loading event
        // and running job are reset here rather than kept for the next screen that uses it.
        viewModel!!.resetDoSettingResponseLiveData()
        dismissLoading();
        viewModel!!.dismissLoading()
        viewModel!!.loadingEvent = null
        viewModel!!.job?.cancel()
        viewModel!!.job = null
    }
}
