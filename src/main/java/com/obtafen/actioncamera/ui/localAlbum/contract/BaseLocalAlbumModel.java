/*
 * Model contract for the local album: read/write permission checks and requests, loading albums by
 * a LocalFileLoadType value, the shared album list, reloading, binding adapter items, saving and
 * restoring collection state through a Bundle, and teardown.
 */
package com.obtafen.actioncamera.ui.localAlbum.contract;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.obtafen.coreManager.annotation.LocalFileLoadType;
import com.talbelia.fastdev.mvp.IModel;
import com.zhihu.matisse.internal.entity.Item;

import java.util.List;

import me.drakeet.multitype.Items;

public interface BaseLocalAlbumModel extends IModel {

    void checkRWPermissions();

    void requestRWPermissions();

    boolean haveRWPerm();

    void loadTotalAlbums(@LocalFileLoadType int loadType);

    List<Item> getGlobalAlbumList();

    void reLoadAlbumFiles();

    void setAdapterItems(Items adapterItems);

    void onSaveInstanceState(Bundle outState);

    void albumCollectionInit(@Nullable Bundle savedInstanceState);

    void destroy();
}
