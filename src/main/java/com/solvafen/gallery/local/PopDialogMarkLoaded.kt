/*
 * Callback that sets the fragment's initLoaded flag to true when invoked.
 */
package com.solvafen.gallery.local

internal class PopDialogMarkLoaded(
    private val fragment: LocalAlbumGroupFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.initLoaded = true
    }
}
