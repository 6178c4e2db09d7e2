/*
 * Copies this app's colour, drawable and style resource IDs into the gallery library's shared
 * AlbumGlobalConfig, then registers the gallery tabs and bottom menus there. config() is the
 * single public entry: it assigns every scalar field directly and finishes by calling
 * menusConfig(), which fans out to one private helper per tab list or menu. Each helper builds its
 * items and either appends them to a list held by AlbumGlobalConfig or passes a fresh list to one
 * of its setup methods. This object keeps no state of its own, and everything it writes lives in
 * AlbumGlobalConfig.
 */
package com.torbedex.obtafen.configure

import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.datamodel.BottomMenuItem
import com.solvafen.gallery.datamodel.SmartTabBean
import com.solvafen.gallery.define.BottomMenuID
import com.solvafen.gallery.define.SupportLocalTab
import com.solvafen.gallery.define.SupportRemoteTab
import com.torbedex.obtafen.R

object AlbumObtafenConfig {
    fun config() {
        
        // These four fields take R.color resource IDs, not resolved colour values, and the title
        // and selection text both use white.
        AlbumGlobalConfig.dateViewDelegateTitleColor = R.color.white
        AlbumGlobalConfig.selectTitleColor = R.color.white
        AlbumGlobalConfig.normalTextColor = R.color.theme_text_color
        AlbumGlobalConfig.lightTextColor = R.color.colorPrimary

        AlbumGlobalConfig.viewstate_empty_img = R.drawable.viewstate_empty_img
        AlbumGlobalConfig.viewstate_error_img = R.drawable.viewstate_error_img
        AlbumGlobalConfig.viewstate_no_sdcard = R.drawable.viewstate_no_sdcard
        AlbumGlobalConfig.viewstate_device_offline = R.drawable.viewstate_device_offline
        AlbumGlobalConfig.viewstate_device_is_recording = R.drawable.viewstate_device_is_recording
        AlbumGlobalConfig.viewState_album_no_rw_perm_placeholder = R.drawable.tools_album_viewstate_norw_permission
        AlbumGlobalConfig.viewstate_empty_btn_background = R.drawable.viewstate_empty_btn_background
        AlbumGlobalConfig.viewstate_error_btn_background = R.drawable.viewstate_error_btn_background
        AlbumGlobalConfig.viewstate_album_empty_preview = R.drawable.viewstate_album_empty_preview

        // download_ic_download points at album_download, the same drawable the remote Download
        // menu items use, so changing that file changes both.
        AlbumGlobalConfig.download_ic_complete = R.drawable.download_complete
        AlbumGlobalConfig.download_ic_error = R.drawable.download_error
        AlbumGlobalConfig.download_ic_pause = R.drawable.download_pause
        AlbumGlobalConfig.download_ic_ready = R.drawable.download_ready
        AlbumGlobalConfig.download_ic_start = R.drawable.download_start
        AlbumGlobalConfig.download_ic_downloaded = R.drawable.album_downloaded
        AlbumGlobalConfig.download_ic_download = R.drawable.album_download
        AlbumGlobalConfig.download_swipe_ic_delete = R.drawable.download_swipe_ic_delete
        AlbumGlobalConfig.download_swipe_bg = R.drawable.bg_download_swipe_delete
        AlbumGlobalConfig.download_ic_un_support_pause = R.drawable.downloading_un_support_pause
        AlbumGlobalConfig.download_ic_item_cover_placeholder = R.drawable.download_item_ic_placeholder

        AlbumGlobalConfig.nav_edit_normal = R.drawable.nav_gallery_edit_normal
        AlbumGlobalConfig.nav_edit_select = R.drawable.nav_gallery_edit_light
        AlbumGlobalConfig.nav_tab_item_selected_background = R.drawable.bg_gallery_nav_tab_selected


        AlbumGlobalConfig.flag_ic_downloaded = R.drawable.flag_ic_downloaded
        AlbumGlobalConfig.flag_ic_type_video = R.drawable.flag_ic_type_video
        AlbumGlobalConfig.menu_ic_like_on= R.drawable.menu_ic_like_on
        AlbumGlobalConfig.menu_ic_like_off= R.drawable.menu_ic_like_off
        AlbumGlobalConfig.menu_ic_lock_on= R.drawable.menu_ic_lock_on
        AlbumGlobalConfig.menu_ic_lock_off= R.drawable.menu_ic_lock_off



        AlbumGlobalConfig.dateViewSeleBtnBg= R.drawable.btn_album_select

        // Error and loading placeholders share placeholder_loading, so an image that fails to load
        // keeps showing the loading picture.
        AlbumGlobalConfig.placeholderErrorResId=R.drawable.placeholder_loading
        AlbumGlobalConfig.placeholderLoadingResId=R.drawable.placeholder_loading


        AlbumGlobalConfig.tip_device_offline=R.drawable.tip_device_offline

        AlbumGlobalConfig.tip_dialog_lock_icon=R.drawable.tip_dialog_lock_icon

        AlbumGlobalConfig.tip_dialog_un_lock_icon=R.drawable.tip_dialog_un_lock_icon



        AlbumGlobalConfig.tip_dialog_like_icon=R.drawable.tip_dialog_like_icon
        AlbumGlobalConfig.tip_dialog_un_like_icon=R.drawable.tip_dialog_un_like_icon

        AlbumGlobalConfig.themeGalleryStyle = R.style.ThemeGalleryStyle
        AlbumGlobalConfig.themeDownloadStyle = R.style.ThemeDownloadStyle

        // Runs last, after all resource fields are set, and only touches the tab lists and the
        // menu setup calls.
        menusConfig()

    }

    /**
     * Tabs are registered before menus, local before remote. Each of the four menu helpers builds
     * its own list, so their order among themselves does not change what any setup call receives.
     */
    private fun menusConfig() {
        localTabSupport()
        remoteTabSupport()

        localEditModeBottomMenu()

        remoteEditModeBottomMenu()
        localPreviewModeBottomMenu()
        remoteSDFilePreviewModeBottomMenu()
    }

    private fun localEditModeBottomMenu() {
        // Edit mode for local files offers Delete then Share, and the list order is the order
        // passed to setupLocalAlbumEditMenu. Each BottomMenuItem takes an ID, an icon, the boolean
        // true and a label string resource.
        val list = mutableListOf<BottomMenuItem>()
        list.add(BottomMenuItem(BottomMenuID.delete, R.drawable.album_delete, true, R.string.file_menu_delete))
        list.add(BottomMenuItem(BottomMenuID.share, R.drawable.album_share, true, R.string.file_menu_share))
        AlbumGlobalConfig.setupLocalAlbumEditMenu(list)
    }

    private fun remoteEditModeBottomMenu() {
        // Same shape as the local edit menu, but the second item is Download instead of Share.
        val list = mutableListOf<BottomMenuItem>()
        list.add(BottomMenuItem(BottomMenuID.delete, R.drawable.album_delete, true, R.string.file_menu_delete))
        list.add(BottomMenuItem(BottomMenuID.download, R.drawable.album_download, true, R.string.file_menu_download))
        AlbumGlobalConfig.setupRemoteAlbumEditMenu(list)
    }


    private fun localTabSupport() {

        // Appends rather than replaces, so each call to config() adds three more entries to
        // supportLocalGallerySmartTab, and one call yields All, Video, Photo in that order. Labels
        // here are literal strings, unlike the R.string labels on the menu items.
        AlbumGlobalConfig.supportLocalGallerySmartTab.add(
            SmartTabBean(
                "All",
                SupportLocalTab.ALL, R.drawable.ic_album_all
            )
        )
        AlbumGlobalConfig.supportLocalGallerySmartTab.add(
            SmartTabBean(
                "Video",
                SupportLocalTab.VIDEO, R.drawable.ic_album_video
            )
        )
        AlbumGlobalConfig.supportLocalGallerySmartTab.add(
            SmartTabBean(
                "Photo",
                SupportLocalTab.PHOTO, R.drawable.ic_album_photo
            )
        )
    }

    private fun remoteTabSupport() {

        // Mirrors the local tabs with the same labels and icons, but tagged with SupportRemoteTab
        // values and appended to the remote list, again three entries per config() call.
        AlbumGlobalConfig.supportRemoteGallerySmartTab.add(
            SmartTabBean(
                "All",
                SupportRemoteTab.ALL, R.drawable.ic_album_all
            )
        )
        AlbumGlobalConfig.supportRemoteGallerySmartTab.add(
            SmartTabBean(
                "Video",
                SupportRemoteTab.VIDEO, R.drawable.ic_album_video
            )
        )
        AlbumGlobalConfig.supportRemoteGallerySmartTab.add(
            SmartTabBean(
                "Photo",
                SupportRemoteTab.PHOTO, R.drawable.ic_album_photo
            )
        )
    }

    //====================================== S 以下是点击进入的预览模式底部菜单 ================================================
    private fun localPreviewModeBottomMenu() {
        // Preview mode for a single local file uses the same Delete and Share pair as local edit
        // mode, built as a separate list.
        val list = mutableListOf<BottomMenuItem>()
        list.add(BottomMenuItem(BottomMenuID.delete, R.drawable.album_delete, true, R.string.file_menu_delete))
        list.add(BottomMenuItem(BottomMenuID.share, R.drawable.album_share, true, R.string.file_menu_share))
        AlbumGlobalConfig.setupLocalMediaFilePreviewBottomMenu(list)
    }

    private fun remoteSDFilePreviewModeBottomMenu() {
        // Preview for a remote file pairs Delete with Download, matching the remote edit menu.
        val list = mutableListOf<BottomMenuItem>()
        list.add(BottomMenuItem(BottomMenuID.delete, R.drawable.album_delete, true, R.string.file_menu_delete))
        list.add(BottomMenuItem(BottomMenuID.download, R.drawable.album_download, true, R.string.file_menu_download))
        AlbumGlobalConfig.setupRemoteMediaFilePreviewBottomMenu(list)
    }
}
