package com.obtafen.actioncamera.ui.localAlbum.contract;

import com.talbelia.fastdev.mvp.IContractView;

import java.util.ArrayList;

import me.drakeet.multitype.Items;

/**
 * View contract for local album screens: what the album presenter reports back (permission state,
 * the grouped lists, a missing album, files deleted since the last load).
 */
public interface BaseLocalAlbumContractView extends IContractView {

    /** Read/write permission is granted; loading can start. */
    void haveRWPermissions();

    /** Permission is missing and has not been asked for yet. */
    void noRWPermissionsTips();

    /** The user refused the permission; declineByRemind is true when refused from the reminder. */
    void declineRWPermissionsTips(boolean declineByRemind);

    /** The app's own album is not on the device (or is empty). */
    void notFoundLocalObtafenAlbum();

    /** All items, grouped by date. */
    void updatedAllAlbumList(Items allItems);

    void updateVideoAlbumList(Items videoItems);

    void updateImageAlbumList(Items imageItems);

    /** File names that were in the album at the last load and are gone now. */
    void updateSDFileLocalFlag(ArrayList<String> deletedFileNameList);
}
