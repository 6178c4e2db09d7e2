package com.obtafen.coreManager.callback;

/**
 * Actions of the gallery's edit menu.
 */
public interface GalleryEditMenuListener {

    void onShareClick();

    void onDownloadClick();

    void onDeleteClick();
}
