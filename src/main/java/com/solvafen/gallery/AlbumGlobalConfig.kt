/*
 * Holds gallery settings for the whole process in one mutable singleton: a grid span count,
 * smart-tab lists, integer resource ids, theme values and four bottom-menu lists. Callers assign
 * fields or call the setup methods, and gallery code reads them afterwards; nothing here checks
 * values or call order.
 */
package com.solvafen.gallery

import com.solvafen.gallery.datamodel.BottomMenuItem
import com.solvafen.gallery.datamodel.SmartTabBean

object AlbumGlobalConfig {
    /**
     * Defaults to 3 and has no bound, so zero or negative values pass through unchanged.
     */
    var SPAN_COUNT: Int = 3
    /**
     * The smart-tab lists start empty and change only by direct mutation or reassignment, since no
     * setup method covers them.
     */
    var supportLocalGallerySmartTab = mutableListOf<SmartTabBean>()
    var supportRemoteGallerySmartTab = mutableListOf<SmartTabBean>()
    /**
     * Every Int field from here down starts at -1 and keeps it until a caller assigns a value; no
     * field is validated.
     */
    var dateViewDelegateTitleColor: Int = -1
    var selectTitleColor: Int = -1
    var normalTextColor: Int = -1
    var lightTextColor: Int = -1
    var dateViewSeleBtnBg: Int = -1
    var viewState_album_no_rw_perm_placeholder: Int = -1
    var viewstate_empty_img: Int = -1
    var viewstate_error_img: Int = -1
    var viewstate_no_sdcard: Int = -1
    var viewstate_device_offline: Int = -1
    var viewstate_device_is_recording: Int = -1
    var viewstate_empty_btn_background: Int = -1
    var viewstate_error_btn_background: Int = -1
    var viewstate_album_empty_preview: Int = -1
    var nav_edit_normal: Int = -1
    var nav_edit_select: Int = -1
    var download_ic_complete: Int = -1
    var download_ic_error: Int = -1
    var download_ic_pause: Int = -1
    var download_ic_start: Int = -1
    var download_ic_ready: Int = -1
    var download_ic_downloaded: Int = -1
    var download_ic_download: Int = -1
    var download_swipe_ic_delete: Int = -1
    var download_swipe_bg: Int = -1
    var download_ic_un_support_pause: Int = -1
    var download_ic_item_cover_placeholder: Int = -1
    var flag_ic_downloaded: Int = -1
    var flag_ic_type_video: Int = -1
    var placeholderErrorResId: Int = -1
    var placeholderLoadingResId: Int = -1
    var tip_device_offline: Int = -1
    var tip_dialog_lock_icon: Int = -1
    var tip_dialog_un_lock_icon: Int = -1
    var tip_dialog_like_icon: Int = -1
    var tip_dialog_un_like_icon: Int = -1
    var menu_ic_lock_off: Int = -1
    var menu_ic_lock_on: Int = -1
    var menu_ic_like_off: Int = -1
    var menu_ic_like_on: Int = -1
    var nav_tab_item_selected_background: Int = -1
    var themeGalleryStyle: Int = -1
    var themeDownloadStyle: Int = -1
    /**
     * The four menu lists start empty; each setup method below refills exactly one of them.
     */
    var fileLocalPreviewBottomMenu = mutableListOf<BottomMenuItem>()
    var fileRemotePreviewBottomMenu = mutableListOf<BottomMenuItem>()
    var albumLocalTabBottomMenu = mutableListOf<BottomMenuItem>()
    var albumRemoteTabBottomMenu = mutableListOf<BottomMenuItem>()

    /**
     * 设置本地媒体文件预览时底部菜单栏显示的功能item(显示哪几个功能)
     * @param filePreviewBottomMenu 需要显示的功能和功能item
     */
    fun setupLocalMediaFilePreviewBottomMenu(filePreviewBottomMenu: List<BottomMenuItem>) {
        // Clearing first replaces rather than appends, so calls with [A, B] then [C] leave [C];
        // order and duplicates are kept, and an empty argument empties the menu. The list instance
        // stays the same, so existing holders of this reference see the new items.
        fileLocalPreviewBottomMenu.clear()
        fileLocalPreviewBottomMenu.addAll(filePreviewBottomMenu)
    }

    /**
     * 设置远程媒体文件预览时底部菜单栏显示的功能item(显示哪几个功能)
     * @param filePreviewBottomMenu 需要显示的功能和功能item
     */
    fun setupRemoteMediaFilePreviewBottomMenu(filePreviewBottomMenu: List<BottomMenuItem>) {
        // Replaces the remote preview menu contents in place, as the local version does.
        fileRemotePreviewBottomMenu.clear()
        fileRemotePreviewBottomMenu.addAll(filePreviewBottomMenu)
    }

    /**
     * 设置本地相册tab编辑时底部菜单栏显示的功能item(显示哪几个功能)
     * @param albumTabBottomMenu 需要显示的功能和功能item
     */
    fun setupLocalAlbumEditMenu(albumTabBottomMenu: List<BottomMenuItem>) {
        // Replaces the local album-tab edit menu contents in place.
        albumLocalTabBottomMenu.clear()
        albumLocalTabBottomMenu.addAll(albumTabBottomMenu)
    }

    /**
     * 设置远程相册tab编辑时底部菜单栏显示的功能item(显示哪几个功能)
     * @param albumTabBottomMenu 需要显示的功能和功能item
     */
    fun setupRemoteAlbumEditMenu(albumTabBottomMenu: List<BottomMenuItem>) {
        // Replaces the remote album-tab edit menu contents in place.
        albumRemoteTabBottomMenu.clear()
        albumRemoteTabBottomMenu.addAll(albumTabBottomMenu)
    }
}
