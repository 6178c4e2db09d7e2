/*
 * Callbacks for album edit mode, the edit menu and deleted-file flags.
 */
package com.obtafen.actioncamera.compat.ui.camera.album

interface ICameraAlbumGroupFragmentCompat {
    fun notifyEdit(isEdit: Boolean)
    fun showAlbumEditMenu(isEdit: Boolean)
    fun updateLocalDeleteFlag(deletedFilenameList: ArrayList<String>)
}
