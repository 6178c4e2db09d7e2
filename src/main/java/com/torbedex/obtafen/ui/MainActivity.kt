/*
 * Hosts the main screen: a ViewPager2 holding a single HomeFragment, plus a coroutine that listens
 * on the shared event channel and opens a photo viewer or a remote video player for preview
 * events. It also observes login state, registering with LoginSubject when its view is created and
 * unregistering in onActivityDestroy. It forwards other-device-login and token-expiry callbacks to
 * the user module router.
 */
package com.torbedex.obtafen.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.solvafen.core.base.BaseMainActivity
import com.solvafen.gallery.event.PreviewFileEvent
import com.solvafen.gallery.filepreview.MediaFilePreviewActivity
import com.obtafen.chipCorefactory.define.MediaType
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.fastui.immersive
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.viewpager.VPCollectionAdapter
import com.obtafen.frame.channel.ChannelScope
import com.obtafen.frame.channel._channel
import com.obtafen.platformapi.user.LoginException
import com.obtafen.platformapi.user.LoginSubject
import com.obtafen.usermodule.UserModuleRouter
import com.torbedex.obtafen.R
import com.torbedex.obtafen.icatchplayfile.ICatchRemoteVideoPlayerActivity
import com.torbedex.obtafen.viewmodel.MainViewModel
import com.camera.resource.GlobalThemeConfig
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.consumeEach

/**
 * Implements LoginException so that LoginSubject can call otherDeviceLogin and tokenExpired on it
 * while it is registered.
 */
class MainActivity : BaseMainActivity<MainViewModel>(), LoginException {
    private val TAG = "MainActivity"
    private lateinit var viewPager: ViewPager2
    private lateinit var collectionAdapter: VPCollectionAdapter
    private lateinit var homeFragment: HomeFragment
    override fun bindLayout(): Int {
        return R.layout.activity_main
    }


    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        swipeBack(false)
        this.immersive()
        this.darkMode(GlobalThemeConfig.darkMode)
        // Paired with the unregisterObs call in onActivityDestroy, so the two calls must stay
        // matched.
        LoginSubject.getInstance().registerObs(this)
        viewPager = findViewById(R.id.viewPager2)
        // ViewPager2 keeps pages within three positions of the current one created, but with the
        // single page added below this has no effect.
        viewPager.offscreenPageLimit = 3

        val fragments = ArrayList<Fragment>()
        homeFragment = HomeFragment()
        fragments.add(homeFragment)

        collectionAdapter = VPCollectionAdapter(this)
        collectionAdapter.addFragments(fragments)
        viewPager.adapter = collectionAdapter
        viewPager.isUserInputEnabled = true

        // Opens the image viewer or the remote video player for each preview event on the bus
        ChannelScope(this).launch {
            // The array is empty, so the isEmpty check below lets events with any tag through.
            // Putting tags here would limit handling to buses carrying those tags.
            val tags = emptyArray<String>()
            _channel.openSubscription().consumeEach { bus ->
                if (bus.event is PreviewFileEvent) {
                    if (tags.isEmpty() || tags.contains(bus.tag)) {
                        val event = bus.event
                        var mediaInfo: MediaInfo
                        val previewFromLocal: Boolean = event.preViewFromLocal
                        mediaInfo = event.mediaInfo
                        // Both viewers are given a one-item list holding only the selected file.
                        var mediaInfoList = ArrayList<MediaInfo>()
                        mediaInfoList.add(mediaInfo)

                        // The photo and video checks are independent. A type that is neither opens
                        // nothing but is still logged below.
                        if (mediaInfo.type == MediaType.media_type_photo)
                        {
                            /**浏览图片   */
                            MediaFilePreviewActivity.opeMediaFilePreviewActivity(
                                context,
                                mediaInfoList,
                                event.mediaInfo,
                                event.preViewFromLocal
                            )
                        }

                        if (mediaInfo.type == MediaType.media_type_video)
                        {
                            /**视频播放   */
                            ICatchRemoteVideoPlayerActivity.openPlayerActivity(
                                this@MainActivity,
                                event.mediaInfo,
                                mediaInfoList
                            )
                        }

                        Log.i("FilePreview","isLocal:$previewFromLocal")
                    }
                }
            }
        }
    }

    /**
     * Builds the view model by reflection through a (LifecycleOwner, Context) constructor, passing
     * this activity as both arguments. If MainViewModel lacks that exact constructor,
     * getConstructor throws NoSuchMethodException.
     */
    override fun bindViewModel(): MainViewModel {

        return MainViewModel::class.java
            .getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }
    /**
     * Both login callbacks only forward to the user module's event handler, and this activity
     * takes no action of its own.
     */
    override fun otherDeviceLogin() {
        UserModuleRouter.userModuleEvent.otherLogin()
    }

    override fun tokenExpired() {
        UserModuleRouter.userModuleEvent.tokenExpired()
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        LoginSubject.getInstance().unregisterObs(this)
    }

    private fun crashDebug() {
        handler.postDelayed({
            // 定义一个空的集合
            val dataList: List<Int> = ArrayList()
            // 模拟错误：尝试访问集合中不存在的元素
            Log.i("crashDebug","dataList:" + dataList.get(100)) // 这里要访问索引为100的元素，这回导致 IndexOutOfBoundsException

            throw RuntimeException("Please --------------")
        }, 2000)
    }
}
