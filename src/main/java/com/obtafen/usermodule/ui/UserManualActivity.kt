/*
 * Shows a two-tab help screen: a user manual page and an FAQ page, each a fragment stacked in one
 * container and switched by show/hide. Tapping a tab slides an indicator view from the current
 * position to the chosen one. Only when that animation ends does changePage show the matching
 * fragment and set the toolbar title, so the indicator and the page switch in that order. The
 * activity listens to both fragments' selections: an FAQ item opens FAQActivity and a manual item
 * opens a web view. The toolbar's right action opens customer chat for the signed-in account.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import androidx.core.content.ContextCompat
import com.obtafen.customerservice.view.chat.ChatActivity
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.webView.SuperWebViewActivity
import com.obtafen.frame.base.EmptyBaseViewModel
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.R
import com.obtafen.usermodule.bean.FAQDataModel
import com.obtafen.usermodule.bean.ManualBean
import com.obtafen.usermodule.fragment.QuestionFragment
import com.obtafen.usermodule.fragment.UserManualFragment
import com.obtafen.usermodule.uiabs.UMBaseActivity
import com.obtafen.usermodule.util.UserConstant
import com.camera.resource.GlobalThemeConfig
import com.google.gson.Gson

/**
 * Position 0 is the manual tab and position 1 is the FAQ tab, for the start index, the buttons and
 * the indicator offset alike.
 */
class UserManualActivity : UMBaseActivity<EmptyBaseViewModel>(), QuestionFragment.EventListener, UserManualFragment.EventListener {

    /**
     * Index of the tab the indicator rests on, and the start offset of the next slide.
     */
    private var curPosition = 0

    companion object{
        @JvmStatic
        fun startUserManualActivity(packageContext: Context, pageIndex: Int){
            val intent = Intent(packageContext, UserManualActivity::class.java)
            // The new-task flag lets callers pass a non-activity context, such as the application
            // context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(UserConstant.BUNDLE_PAGE_INDEX, pageIndex)
            packageContext.startActivity(intent)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_user_manual
    }

    override fun bindViewModel(): EmptyBaseViewModel {
        return EmptyBaseViewModel(this, this)
    }

    override fun bindTheme(): Int {
        return 0
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        immersive()
        darkMode(false)
        initView()
    }

    override fun onActivityResume() {

    }

    override fun onActivityPause() {

    }

    override fun onActivityDestroy() {

    }

    private var superToolbar: com.obtafen.fastui.SuperToolbar? = null

    private fun initView(){
        // A missing extra gives 0, so the manual tab opens by default.
        val pageIndex = intent.getIntExtra(UserConstant.BUNDLE_PAGE_INDEX, 0)
        // Only 0 and 1 are kept; any other value, e.g. 5 or -1, falls back to 0.
        val curPageIndex = if(pageIndex <= 1 && pageIndex >= 0){
            pageIndex
        }else{
            0
        }
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // Reuses fragments the manager already holds, e.g. after the activity is recreated,
        // instead of the fresh instances from the field initialisers, so no tab is added twice.
        manager.fragments.filterIsInstance<UserManualFragment>().firstOrNull()?.let { userManualFragment = it }
        manager.fragments.filterIsInstance<QuestionFragment>().firstOrNull()?.let { questionFragment = it }
        // Listeners are set on whichever instances were kept, because reused fragments come back
        // without them.
        questionFragment.eventListener = this
        userManualFragment.eventListener = this
        if (!userManualFragment.isAdded) transaction.add(R.id.layoutContainer, userManualFragment)
        if (!questionFragment.isAdded) transaction.add(R.id.layoutContainer, questionFragment)
        // commitNow attaches both fragments at once, so they are added before changePage later
        // shows or hides them.
        transaction.commitNow()

        // The zero-duration slide places the indicator and then switches to the start page without
        // a visible animation.
        moveToPosition(curPageIndex, false)

        findViewById<View>(R.id.btn_manual).setOnClickListener {
            moveToPosition(0, true)
        }

        findViewById<View>(R.id.btn_question).setOnClickListener {
            moveToPosition(1, true)
        }

        superToolbar = findViewById(R.id.superToolbar)
        superToolbar?.statusPadding()
        superToolbar?.setNavigationOnClickListener {
            finish()
        }
        superToolbar?.setRightActionOnClickListener {
            ChatActivity.startChatActivity(context, UserManager.getInstance().userAccount)
        }
    }

    private var userManualFragment = UserManualFragment()

    private var questionFragment = QuestionFragment()

    /**
     * Shows one fragment and hides the other in a single transaction. Positions other than 0 and 1
     * change nothing but still update curPosition.
     */
    private fun changePage(position: Int){
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        when(position){
            0 -> {
                transaction.show(userManualFragment)
                transaction.hide(questionFragment)
                transaction.commit()
                superToolbar?.setTitle(context.getString(R.string.user_manual))
            }

            1 -> {
                transaction.show(questionFragment)
                transaction.hide(userManualFragment)
                transaction.commit()
                superToolbar?.setTitle(context.getString(R.string.user_faq))
            }
        }
        this.curPosition = position
    }

    /**
     * Slides the indicator and defers the page switch to the animation's end. If the indicator
     * view is not found, it returns early and the page stays as it was.
     */
    private fun moveToPosition(position: Int, needAni: Boolean){
        if(position < 0 || position > 1){
            return
        }

        // Offsets are fractions of the indicator's own width, so moving from 0 to 1 shifts it
        // right by one full width.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, curPosition * 1.0f, Animation.RELATIVE_TO_SELF, position * 1.0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
        if(needAni){
            translateAnimation.duration = 200
        }else{
            translateAnimation.duration = 0
        }

        translateAnimation.interpolator = LinearInterpolator()
        // fillAfter keeps the indicator at its end offset once the animation finishes.
        translateAnimation.fillAfter = true
        translateAnimation.setAnimationListener(object: Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                curPosition = position
                changePage(curPosition)
            }

            override fun onAnimationStart(animation: Animation?) {}

        })

        val curSelectBtn = findViewById<View>(R.id.btn_translate) ?: return

        curSelectBtn.startAnimation(translateAnimation)
    }

    override fun onQSelect(questionBean: FAQDataModel) {
        val intent = Intent(this, FAQActivity::class.java)
        // The FAQ item is sent to FAQActivity as a JSON string under the "faq" key.
        intent.putExtra("faq", Gson().toJson(questionBean))
        startActivity(intent)
    }

    override fun onManualSelect(manualBean: ManualBean) {
        // Opens the manual's file path with its name as title, colours taken from the theme
        // resources, and the global dark-mode flag.
        SuperWebViewActivity.openSuperWebViewActivity(getActivity(), manualBean.filePath, manualBean.name, ContextCompat.getColor(this, R.color.theme_text_color), ContextCompat.getColor(this, R.color.theme_background_color), R.drawable.nav_return, GlobalThemeConfig.getDarkMode())
    }
}
