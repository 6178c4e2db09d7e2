/*
 * Keeps one shared registry of album callbacks and sends filtered image or video lists to every
 * registered callback. A lazily loaded holder class creates the singleton. Callbacks are kept in
 * registration order in a plain list.
 */
package com.obtafen.actioncamera.ui.localAlbum;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

/**
 * 将筛选后的相册数据分发给已注册的回调
 */
public class LocalAlbumDataShareManager {

    private static class DataShareManagerHolder {
        static final LocalAlbumDataShareManager instance = new LocalAlbumDataShareManager();
    }

    public static LocalAlbumDataShareManager getInstance() {
        return DataShareManagerHolder.instance;
    }

    /**
     * Duplicates are allowed, so a callback added twice is called twice per update.
     */
    private List<DataFilterCallback> dataFilterCallbackList = new ArrayList<>();


    public void addDataFilterCallback(DataFilterCallback dataFilterCallback) {
        dataFilterCallbackList.add(dataFilterCallback);
    }

    public void removeDataFilterCallback(DataFilterCallback dataFilterCallback) {
        // Removes only the first matching registration.
        dataFilterCallbackList.remove(dataFilterCallback);
    }


    public void updateVideoList(final Items videoList) {
        // Iterates the live list, so a callback must not add or remove callbacks during a
        // dispatch; each callback gets the same Items instance.
        for (DataFilterCallback dataFilterCallback : dataFilterCallbackList) {
            dataFilterCallback.filterVideoListCallback(videoList);
        }
    }

    public void updateImageList(final Items imageList) {
        for (DataFilterCallback dataFilterCallback : dataFilterCallbackList) {
            dataFilterCallback.filterImageListCallback(imageList);
        }
    }

    public interface DataFilterCallback {
        void filterImageListCallback(Items imageList);

        void filterVideoListCallback(Items videoList);
    }
}
