/*
 * Receives whether every storage permission was granted. A refusal notifies the fragment, and a
 * grant loads the local camera album with callbacks bound to the fragment.
 */
package com.solvafen.gallery.local

class RwPermissionResultCallback(private val fragment: LocalAlbumGroupFragment) :
        (Boolean) -> Unit {

    override fun invoke(weatherAllAccord: Boolean) {
        if (!weatherAllAccord) {
            fragment.notifyDeniedRWPermission()
            return
        }

        fragment.viewModel.loadCameraLocalAlbum(
                successCallback = RwPermissionLoadSuccess(fragment),
                errorCallback = RwPermissionLoadFailure(fragment))
    }

}
