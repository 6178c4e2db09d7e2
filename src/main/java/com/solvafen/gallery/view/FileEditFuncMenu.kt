/*
 * Shows a horizontal row of bottom-menu buttons for media and turns taps into one of five
 * callbacks. setUpMenu must run first: it copies the given items into bottomMenuGroup and builds
 * the adapter over that list, and the update methods depend on both. Those update methods look
 * items up by menuID, change their icon resource and able flag in place, then refresh the adapter
 * so onViewLoaded rebinds dimmed or full views. The lock and like handlers read an item's current
 * icon to choose the int sent to their callback, so the icon set by the update methods also
 * carries the toggle state.
 */
package com.solvafen.gallery.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.datamodel.BottomMenuItem
import com.solvafen.gallery.define.BottomMenuID
import com.android.utilkit.extensions.clickWithDuration
import com.android.utilkit.extensions.gone
import com.android.utilkit.extensions.visible
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.downloader.define.DownloadStatus
import com.obtafen.fastui.recyclerview.awesome.SuperAdapter

// Menu ids: 1 download, 2 delete, 3 share, 4 lock, 5 like.
// Download status 5 means the file has been downloaded completely.
class FileEditFuncMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) :

    RecyclerView(context, attrs, defStyleAttr) {
    private val TAG = "FileEditFuncMenu"

    /**
     * Holds the same item objects the caller passed, and the adapter reads this list, so the
     * update methods edit items here in place instead of rebuilding the adapter. It is empty until
     * setUpMenu, so every lookup returns null before then.
     */
    private val bottomMenuGroup = mutableListOf<BottomMenuItem>()

    /**
     * Null until addMenuEventCallback runs; the handler invokes them with ?. so taps before
     * registration do nothing.
     */
    private var onMenuDownloadEvent: (() -> Unit)? = null
    private var onMenuShareEvent: (() -> Unit)? = null
    private var onMenuDeleteEvent: (() -> Unit)? = null
    private var onMenuLockEvent: ((Int) -> Unit)? = null

    private var onMenuLikeEvent: ((Int) -> Unit)? = null

    /**
     * Assigned only in setUpMenu. updateBottomMenuView, updateDownloadMenuStatus and
     * notifyDataSetChanged touch it unconditionally, so calling them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomMenuAdapter: SuperAdapter

    init {
        // Turning off change animations keeps the frequent notifyItemChanged and
        // notifyDataSetChanged refreshes below from crossfading the buttons; the cast expects the
        // default animator, which is a SimpleItemAnimator.
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    fun setUpMenu(
        menuGroup: List<BottomMenuItem>,
    ) {
        // Clearing first makes a repeated setUpMenu replace the buttons rather than append to
        // them.
        bottomMenuGroup.clear()
        bottomMenuGroup.addAll(menuGroup)
        bottomMenuAdapter = SuperAdapter.create(
            bottomMenuGroup,
            bottomMenuGroup.size,
            0,
            R.layout.item_preview_buttom_btn,
            object : SuperAdapter.OnViewLoadedListener {
                override fun onViewLoaded(view: View, model: Any, position: Int) {
                    val menu = view.findViewById<ImageView>(R.id.viewMenu)
                    val tvMenu = view.findViewById<TextView>(R.id.textName)
                    val root = view.findViewById<LinearLayout>(R.id.root)
                    model as BottomMenuItem
                    val id = model.menuID
                    val name = model.menuName
                    val res = model.menuRes
                    menu.setImageResource(res)
                    // Disabled items stay visible but drop to half alpha, with both icon and row
                    // made non-enabled and non-clickable.
                    if (model.able) {
                        menu.isEnabled = true
                        menu.alpha = 1f
                        menu.isClickable = true
                        root.isEnabled = true
                        root.alpha = 1f
                        root.isClickable = true
                    } else {
                        menu.isEnabled = false
                        menu.alpha = 0.5f
                        menu.isClickable = false
                        root.isEnabled = false
                        root.alpha = 0.5f
                        root.isClickable = false
                    }
                    // menuName is nullable: null hides the label, otherwise it is passed to
                    // setText as a string resource id.
                    name ?: run { tvMenu.gone() }
                    name?.let {
                        tvMenu.visible()
                        tvMenu.setText(it)
                    }
                    // Icon taps call the handler directly without reading able; row taps arrive
                    // through onViewClicked, which returns early for items that are not able.
                    menu.clickWithDuration {
                        handleBottomMenuClickEvent(model)
                    }
                }

                override fun onViewClicked(view: View, model: Any, position: Int) {
                    model as BottomMenuItem

                    if (!model.able) return

                    this@FileEditFuncMenu.handleBottomMenuClickEvent(model)

                }

            }
        )
        adapter = bottomMenuAdapter
    }

    /**
     * Replaces all five handlers at once, so a second call overrides every earlier one.
     */
    fun addMenuEventCallback(
        onMenuDownloadEvent: (() -> Unit),
        onMenuShareEvent: (() -> Unit),
        onMenuDeleteEvent: (() -> Unit),
        onMenuLockEvent: ((Int) -> Unit),
        onMenuLikeEvent: ((Int) -> Unit),
    ) {
        this.onMenuDownloadEvent = onMenuDownloadEvent
        this.onMenuShareEvent = onMenuShareEvent
        this.onMenuDeleteEvent = onMenuDeleteEvent
        this.onMenuLockEvent = onMenuLockEvent
        this.onMenuLikeEvent = onMenuLikeEvent
    }

    /**
     * Ids that match none of these branches do nothing.
     */
    fun handleBottomMenuClickEvent(bottomMenuItem: BottomMenuItem) {
        when (bottomMenuItem.menuID) {
            BottomMenuID.download -> {
                onMenuDownloadEvent?.invoke()
            }

            BottomMenuID.delete -> {
                onMenuDeleteEvent?.invoke()
            }

            BottomMenuID.share -> {
                onMenuShareEvent?.invoke()
            }

            BottomMenuID.lock -> {

                // The int comes from the icon currently shown: lock_on sends 1, any other icon
                // sends 0. For example, updateLockMenuStatusBySelected(false) sets lock_on, so the
                // next tap sends 1.
                if (bottomMenuItem.menuRes == AlbumGlobalConfig.menu_ic_lock_on) {
                    onMenuLockEvent?.invoke(1)
                } else {
                    onMenuLockEvent?.invoke(0)
                }


            }

            BottomMenuID.like -> {

                // Like is mapped the other way round: media with isLove true shows like_on via
                // updateBottomMenuView, and tapping it sends 0; any other icon sends 1.
                if (bottomMenuItem.menuRes == AlbumGlobalConfig.menu_ic_like_on) {
                    onMenuLikeEvent?.invoke(0)
                } else {
                    onMenuLikeEvent?.invoke(1)
                }


            }

        }
    }

    /**
     * Refreshes the menu for one previewed item; menu ids absent from the group are skipped
     * through ?.
     */
    fun updateBottomMenuView(visibleMediaInfo: MediaInfo) {
        val menuShare = bottomMenuGroup.firstOrNull { it.menuID == BottomMenuID.share }
        val menuDownload =
            bottomMenuGroup.firstOrNull { it.menuID == BottomMenuID.download }
        val menuLock = bottomMenuGroup.firstOrNull { it.menuID == BottomMenuID.lock }
        val menuLike = bottomMenuGroup.firstOrNull { it.menuID == BottomMenuID.like }

        val isLock = visibleMediaInfo.isLock
        val isLike = visibleMediaInfo.isLove

        // These icons mirror isLock and isLove, and handleBottomMenuClickEvent later reads them
        // back to choose the callback argument.
        menuLock?.menuRes =
            if (isLock) AlbumGlobalConfig.menu_ic_lock_on else AlbumGlobalConfig.menu_ic_lock_off
        menuLike?.menuRes =
            if (isLike) AlbumGlobalConfig.menu_ic_like_on else AlbumGlobalConfig.menu_ic_like_off

        menuDownload?.able = visibleMediaInfo.isLocal

        // Non-local file: download starts enabled with the download icon, and share is enabled
        // only when downloadStatus is 5. Status 5 then swaps in the downloaded icon and disables
        // download; statuses 1 to 4 and any other value keep download enabled.
        if (!visibleMediaInfo.isLocal) {
            menuDownload?.apply {
                able = true
                menuRes = AlbumGlobalConfig.download_ic_download
            }

            menuShare?.apply {
                able = visibleMediaInfo.downloadStatus == 5
            }

            when (visibleMediaInfo.downloadStatus) {
                1,
                2,
                3,
                4, -> {
                    menuDownload?.apply {
                        able = true
                        menuRes = AlbumGlobalConfig.download_ic_download
                    }
                }

                5 -> {
                    menuDownload?.apply {
                        able = false
                        menuRes = AlbumGlobalConfig.download_ic_downloaded
                    }
                }
            }

        } else {
            // A local file shows the downloaded icon with download still enabled, and share always
            // on.
            menuDownload?.apply {
                able = true
                menuRes = AlbumGlobalConfig.download_ic_downloaded
            }

            menuShare?.apply {
                able = true
            }
            // This branch refreshes and returns on its own; the non-local branch falls through to
            // notifyDataSetChanged below, and both rebind every button.
            bottomMenuAdapter.notifyDataSetChanged()
            return
        }
        notifyDataSetChanged()
    }

    /**
     * Refreshes only when a share item exists, so before setUpMenu it changes nothing.
     */
    fun updateShareEnable(enable: Boolean) {
        bottomMenuGroup.firstOrNull { it.menuID == BottomMenuID.share }?.run {
            able = enable
            notifyDataSetChanged()
        }
    }

    /**
     * For a selection: true shows download as done and disables it, false restores the download
     * icon and enables it; only that one row is rebound.
     */
    fun updateDownloadMenuStatusBySelected(isAllDownload: Boolean) {
        bottomMenuGroup.firstOrNull { it.menuID == BottomMenuID.download }?.let {
            if (isAllDownload) {
                it.menuRes = AlbumGlobalConfig.download_ic_downloaded
                it.able = false
            } else {
                it.menuRes = AlbumGlobalConfig.download_ic_download
                it.able = true
            }
            bottomMenuAdapter.notifyItemChanged(bottomMenuGroup.indexOf(it))
        }
    }

    /**
     * Only the delete row is rebound after its able flag changes.
     */
    fun updateDeleteMenuStatusBySelected(isCanDelete: Boolean) {
        bottomMenuGroup.firstOrNull { it.menuID == BottomMenuID.delete }?.let {
            if (isCanDelete)
                it.able = false
            else it.able = true
            bottomMenuAdapter.notifyItemChanged(bottomMenuGroup.indexOf(it))
        }
    }

    /**
     * Both branches keep lock enabled; the flag only swaps icon and label. With isAllLocked true
     * the icon becomes lock_off, so handleBottomMenuClickEvent sends 0 on the next tap.
     */
    fun updateLockMenuStatusBySelected(isAllLocked: Boolean) {
        Log.i(TAG, "updateLockMenuStatusBySelected -> isAllLocked = ${isAllLocked}")

        bottomMenuGroup.firstOrNull { it.menuID == BottomMenuID.lock }?.let {
            if (isAllLocked) {
                it.menuRes = AlbumGlobalConfig.menu_ic_lock_off
                it.menuName = R.string.file_menu_un_lock
                it.able = true
            } else {
                it.menuRes = AlbumGlobalConfig.menu_ic_lock_on
                it.menuName = R.string.file_menu_lock
                it.able = true
            }

            bottomMenuAdapter.notifyItemChanged(bottomMenuGroup.indexOf(it))
        }
    }

    /**
     * Every branch leaves download enabled. Only status 5 shows the downloaded icon and enables
     * share; any other value, including unknown ones, shows the download icon and disables share.
     */
    fun updateDownloadMenuStatus(@DownloadStatus downloadStatus: Int) {
        val menuDownload =
            bottomMenuGroup.firstOrNull { it.menuID == BottomMenuID.download }
        val menuShare = bottomMenuGroup.firstOrNull { it.menuID == BottomMenuID.share }
        when (downloadStatus) {
            1,
            3,
                -> {
                menuDownload?.apply {
                    menuRes = AlbumGlobalConfig.download_ic_download
                    able = true
                }
                menuShare?.apply {
                    able = false
                }
            }

            2 -> {
                menuDownload?.apply {
                    menuRes = AlbumGlobalConfig.download_ic_download
                    able = true
                }
                menuShare?.apply {
                    able = false
                }
            }

            4 -> {
                menuDownload?.apply {
                    menuRes = AlbumGlobalConfig.download_ic_download
                    able = true
                }
                menuShare?.apply {
                    able = false
                }


            }

            5 -> {
                menuDownload?.apply {
                    menuRes = AlbumGlobalConfig.download_ic_downloaded
                    able = true
                }
                menuShare?.apply {
                    able = true
                }
            }

            6 -> {
                menuDownload?.apply {
                    menuRes = AlbumGlobalConfig.download_ic_download
                    able = true
                }

                menuShare?.apply {
                    able = false
                }
            }

            else -> {
                menuDownload?.apply {
                    menuRes = AlbumGlobalConfig.download_ic_download
                    able = true
                }

                menuShare?.apply {
                    able = false
                }
            }
        }
        notifyDataSetChanged()

    }

    /**
     * Not inherited from RecyclerView; it forwards to bottomMenuAdapter and so needs setUpMenu to
     * have run.
     */
    fun notifyDataSetChanged() {
        bottomMenuAdapter.notifyDataSetChanged()
    }
}
