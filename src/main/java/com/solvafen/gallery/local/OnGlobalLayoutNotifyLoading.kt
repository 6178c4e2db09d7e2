/*
 * Callback that calls the fragment's notifyLoading when invoked.
 */
package com.solvafen.gallery.local

internal class OnGlobalLayoutNotifyLoading(
    private val fragment: LocalAlbumGroupFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.notifyLoading()
    }
}
