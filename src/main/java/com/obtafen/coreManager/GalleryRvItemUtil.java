package com.obtafen.coreManager;

import android.content.Context;

import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.zhihu.matisse.internal.entity.Item;

import java.util.List;

import me.drakeet.multitype.Items;

/**
 * Turns a tapped gallery row into the file list the preview screen pages through.
 */
public class GalleryRvItemUtil {

    /**
     * Adds every file row of items (camera FileInfoBeans and phone-album Items; date headers are
     * skipped) to fileInfoList, in list order, and returns the index in fileInfoList of the tapped
     * data, or 0 when it is not among them. Phone-album Items become local FileInfoBeans whose
     * path is the content URI.
     */
    public static int getRvItemClickIndex(Context context, Items items, List<FileInfoBean> fileInfoList, Object data) {
        int index = 0;
        for (Object row : items) {
            FileInfoBean fileInfoBean;
            if (row instanceof FileInfoBean) {
                fileInfoBean = (FileInfoBean) row;
            } else if (row instanceof Item) {
                Item item = (Item) row;
                fileInfoBean = new FileInfoBean();
                fileInfoBean.setLocal(true);
                fileInfoBean.setPath(item.getContentUri().toString());
                fileInfoBean.setType(item.isVideo() ? 2 : 1);
            } else {
                continue;
            }
            if (row == data) {
                index = fileInfoList.size();
            }
            fileInfoList.add(fileInfoBean);
        }
        return index;
    }
}
