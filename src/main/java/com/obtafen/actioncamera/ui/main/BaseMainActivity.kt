/*
 * Hosts the app's main screen: a pager of three fragments (device, album group, user) is driven by
 * a bottom tab bar built from pairs of off and on drawables. The presenter comes from
 * initPresenter. render calls its notification-permission check, and onResume asks it to prompt
 * about sharing the last download. isAppVisible is set in onResume and cleared in onPause, and it
 * gates the handling of share events from the event stream. Leaving the app takes two back presses
 * within two seconds, which release the camera case before exit.
 */
package com.obtafen.actioncamera.ui.main

import android.os.Build
import android.os.Bundle
import com.google.android.material.snackbar.Snackbar
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.dialogFactory.remindShareLastDownload
import com.obtafen.actioncamera.rxEvents.NotifyUserShareDownloadFiles
import com.obtafen.actioncamera.ui.LocalCameraAlbumGroupFragment
import com.obtafen.actioncamera.ui.device.fragment.DeviceFragment
import com.obtafen.actioncamera.ui.user.fragment.UserFragment
import com.obtafen.actioncamera.widget.TestRepeatTab
import com.obtafen.coreManager.base.BaseCoreActivity
import com.obtafen.coreManager.contract.MainViewContract
import com.obtafen.coreManager.helper.SystemUtil
import com.obtafen.coreManager.user.CameraUserManager
import com.talbelia.fastdev.adapter.ViewpagerAdapter
import com.talbelia.fastdev.utils.BarModeColorUtils
import com.talbelia.fastdev.widget.ProhibitScrollableViewPager
import com.tencent.mmkv.MMKV
import m.mifan.acase.core.CameraCompat
import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

open class BaseMainActivity : BaseCoreActivity<MainPresenter, MainViewContract.View>(), MainViewContract.View {

    private var firstTime = 0L

    var isAppVisible = false
    val TAG =BaseMainActivity::class.java.simpleName

    override fun beforeSetContent() {
        super.beforeSetContent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView = window.decorView
            // Lets the layout draw under the status bar while keeping the insets stable; this is
            // applied only on KitKat and later.
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
        }
        setTransparentForWindow(this)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_main
    }

    override fun initPresenter(): MainPresenter? {
        return MainPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        swipeBack(false)
        val fragments = mutableListOf<Fragment>()
        fragments.add(DeviceFragment.newInstance())
        fragments.add(LocalCameraAlbumGroupFragment.newInstance(0))
        fragments.add(UserFragment.newInstance())
        findViewById<ProhibitScrollableViewPager>(R.id.viewPager).adapter = ViewpagerAdapter(supportFragmentManager, fragments)
        // With three pages, a limit of 2 keeps every fragment attached, so switching tabs never
        // recreates one.
        findViewById<ProhibitScrollableViewPager>(R.id.viewPager).offscreenPageLimit = 2
        findViewById<ProhibitScrollableViewPager>(R.id.viewPager).currentItem = 0
        // Swiping is turned off, so pages change only through the bottom tabs.
        findViewById<ProhibitScrollableViewPager>(R.id.viewPager).setScrollble(false)
        // The me tab is kept in mineView so hasUnReadMessage can toggle its badge later. The tabs
        // are added in the same order as the fragments above, so tab index matches page index.
        mineView = newItem(R.drawable.nav_menu_me_off, R.drawable.nav_menu_me_on) as TestRepeatTab
        mNavigationController = findViewById<PageNavigationView>(R.id.mTab).custom()
                .addItem(newItem(R.drawable.nav_menu_device_off, R.drawable.nav_menu_device_on))
                .addItem(newItem(R.drawable.nav_menu_gallery_off, R.drawable.nav_menu_gallery_on))
                .addItem(mineView!!)
                .enableAnimateLayoutChanges()
                .build()
        // Binds tab selection and pager position together.
        mNavigationController!!.setupWithViewPager(findViewById<ProhibitScrollableViewPager>(R.id.viewPager))
    }

    var mineView: TestRepeatTab? = null

    /**
     * Must run after initView, because mineView is null until then and the !! would throw.
     */
    fun hasUnReadMessage(have: Boolean){
        mineView!!.setHasMessage(have)
    }

    /**
     * 通过自定义layout来实例化Item的方式
     */
    private fun newItem(drawable: Int, checkedDrawable: Int): BaseTabItem {
        val testRepeatTab = TestRepeatTab(this)
        testRepeatTab.initialize(drawable, checkedDrawable)
        return testRepeatTab
    }

    private var mNavigationController: NavigationController? = null

    override fun render() {
        mPresenter.checkNotificationPermisson(supportFragmentManager)
    }

    /**
     * Only NotifyUserShareDownloadFiles is acted on, and only between onResume and onPause. Other
     * events, and events that arrive while the activity is paused, are dropped.
     */
    override fun recvRxEvents(rxPostEvent: Any) {
        when (rxPostEvent) {
            is NotifyUserShareDownloadFiles -> {
                if (isAppVisible)
                    CameraUserManager.getDefault().doShareCacheWillLocalFiles()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isAppVisible = true
        mPresenter.remindShareLastDownloadFile()
    }

    override fun onPause() {
        super.onPause()
        isAppVisible = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes MMKV when this activity is destroyed.
        MMKV.onExit()
    }

    override fun netReConnected(connectType: Int, connectName: String) {}

    override fun netDisConnected() {}

    /**
     * firstTime starts at 0, so the first press always shows the tip. For example, a press at
     * 10000 ms shows the snackbar and stores 10000. A press at 11500 ms (a difference of 1500)
     * releases the camera case and exits. A press at 12500 ms would instead show the tip again and
     * reset the window.
     */
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        if (secondTime - firstTime > 2000) {
            val message = getString(R.string.tip_exit_app)
            showSnackbar(message)
            firstTime = secondTime
        } else {
            CameraCompat.getCase().release()
            SystemUtil.exitApp(context)
        }
    }

    private fun showSnackbar(tips: String) {
        val snackbar = Snackbar.make(rootView, tips, Snackbar.LENGTH_SHORT)
        val sbView = snackbar.view

        // Recolors the snackbar background and its text to match the theme.
        if (sbView != null) {
            sbView.setBackgroundColor((ContextCompat.getColor(context, R.color.theme_background_color)))
            val textView = sbView.findViewById<TextView>(R.id.snackbar_text)
            textView.setTextColor((ContextCompat.getColor(context, R.color.white)))
        }

        snackbar.show()
    }

    override fun remindShareLastDownloadFile() {
        context.remindShareLastDownload(supportFragmentManager)
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    fun setBottomTabMenuVisible(visible: Int){
        findViewById<PageNavigationView>(R.id.mTab).visibility=visible
    }

    override fun renderTheme() {
        // Picks light or dark status-bar text from the theme's flag.
        BarModeColorUtils.setStatusTextColor(themeFactory.statuBarUseDart,activity)
    }
}
