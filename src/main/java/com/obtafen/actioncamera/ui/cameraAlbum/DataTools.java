/*
 * Groups camera SD-card file lists by date into a flat list of DateCategory headers, each followed
 * by its FileInfoBean entries, and merges newly fetched pages into the list already shown.
 * filterSDFileList is the entry point: it reads the current edit state with isEditMode, builds the
 * grouped page with getFitlterGroupList, then prepends it on refresh or appends it on load-more,
 * merging headers for the same day. Results go out through DataFilterCallback, which always
 * receives the same Items instance the caller passed in, now changed in place. filterDeletedData
 * is a separate pass that drops headers left with no files under them.
 */
package com.obtafen.actioncamera.ui.cameraAlbum;

import android.util.Log;

import com.obtafen.actioncamera.utils.DataFilterHelper;
import com.obtafen.coreManager.dataModel.FileInfoBean;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

/**
 * @Package: com.obtafen.actioncamera.ui.cameraAlbum
 * @Description: 过滤数据
 */

public class DataTools {
    private static String TAG = DataTools.class.getSimpleName();

    //判断是否编辑模式
    public static boolean isEditMode(Items items) {
        boolean editMode = false;
        for (Object item : items) {
            if (item instanceof FileInfoBean) {
                FileInfoBean fileInfoBean = (FileInfoBean) item;
                if (fileInfoBean.getCanEdit()) {
                    editMode = true;
                    break;
                }
            }
        }
        return editMode;
    }

    //1。filter list group
    public static Items getFitlterGroupList(boolean editMode, List<FileInfoBean> fileList) {
        List<String> groundList = DataFilterHelper.Companion.foudSameAttrListByDate(fileList);
        Log.i(TAG, "fileList:" + fileList.size() + " GroundList:" + groundList.size() + " groundList data : " + groundList.toString());
        Items groupFileList = new Items();
        DateCategory spacialDateCategory;
        for (String dateGroup : groundList) {
            spacialDateCategory = new DateCategory(dateGroup);
            groupFileList.add(spacialDateCategory);
            List<FileInfoBean> listFlterFiles = DataFilterHelper.Companion.filterCreate(dateGroup, fileList);
            if (editMode) {
                for (FileInfoBean fileInfoBean : listFlterFiles) {
                    fileInfoBean.setCanEdit(true);
                    fileInfoBean.setSelected(false);
                }
            }
            groupFileList.addAll(listFlterFiles);
        }
        return groupFileList;
    }


    /**
     * Receives the outcome of filterSDFileList: notLoadMoreAblum when the new batch produced no
     * groups, otherwise the merged list and the refresh flag.
     */
    public interface DataFilterCallback {
        void notLoadMoreAblum();

        void filerFileListCallback(Items multItems, boolean isRefresh);
    }

    /**
     * 此方法中将进行过滤数据的结果跟原来的结果进行融合并重置之
     *
     * @param multItems            旧的数据
     * @param updateVideofileList  要过滤的数据
     * @param isRefresh            是否是拉动下拉刷新
     * @param dataFilterCallback   回调
     */
    public static void filterSDFileList(Items multItems,
                                        List<FileInfoBean> updateVideofileList,
                                        boolean isRefresh,
                                        DataFilterCallback dataFilterCallback) {

        boolean editMode = isEditMode(multItems);
        Items groupFileList = getFitlterGroupList(editMode, updateVideofileList);
        // An empty grouped result leaves multItems untouched and only reports that there is
        // nothing more to load.
        if (groupFileList.size() == 0) {
            dataFilterCallback.notLoadMoreAblum();
        } else {
            if (multItems.size() == 0) {
                //如果是首次进入
                multItems.addAll(groupFileList);
                dataFilterCallback.filerFileListCallback(multItems, isRefresh);
            } else {
                // Pull-to-refresh prepends the new page. If its first header has the same
                // formatted time as the current first header, the day's files go under the
                // existing header. Example: old [H(d1), a, b] and new [H(d1), x, H(d0), y] give
                // [H(d0), y, H(d1), x, a, b].
                if (isRefresh) {
                    assert multItems.get(0) instanceof DateCategory;
                    assert groupFileList.get(0) instanceof DateCategory;
                    DateCategory dateCategoryHeader = (DateCategory) multItems.get(0);
                    DateCategory updateCateGoryHeader = (DateCategory) groupFileList.get(0);
                    //如果分组相同日，则直接插入到第一组的头部，且需要去掉分组
                    if (updateCateGoryHeader.getCreateFormatTime().equals(dateCategoryHeader.getCreateFormatTime())) {
                        List<FileInfoBean> infoBeanList = new ArrayList<>();
                        List<Object> objectList = groupFileList.subList(1, groupFileList.size());
                        int i = 0;
                        // Collects only the files that follow the first new header, stopping at
                        // the next DateCategory, so that later groups keep their own headers.
                        for (; i < objectList.size() && objectList.get(i) instanceof FileInfoBean; i++) {
                            infoBeanList.add((FileInfoBean) objectList.get(i));
                        }
                        multItems.addAll(1, infoBeanList);
                        // Inserted at index 0 after the same-day files were placed at index 1, so
                        // the existing first header stays above them.
                        multItems.addAll(0, objectList.subList(i, objectList.size()));
                    } else {
                        multItems.addAll(0, groupFileList);
                    }
                    dataFilterCallback.filerFileListCallback(multItems, isRefresh);
                } else {
                    //最后一条数据日期
                    FileInfoBean oldEndFileInfo = (FileInfoBean) multItems.get(multItems.size() - 1);
                    DateCategory updateFirstDateCategory = (DateCategory) groupFileList.get(0);
                    //下次分页加载的的一条数据日期
                    FileInfoBean updateFirstFileInfo = (FileInfoBean) groupFileList.get(1);
                    String oldEndFileTimeYMD = oldEndFileInfo.getCreateYmd();
                    String updateFirstTimeYMD = updateFirstFileInfo.getCreateYmd();
                    Log.i(TAG, "oldEndFileTimeYMD:" + oldEndFileTimeYMD + " updateFirstTimeYMD:" + updateFirstTimeYMD);
                    // When the new page continues the day the old list ended on, its leading
                    // header is dropped so the day is not shown with a second header.
                    if (oldEndFileTimeYMD.equals(updateFirstTimeYMD)) {
                        groupFileList.remove(updateFirstDateCategory);
                    }
                    multItems.addAll(groupFileList);
                    dataFilterCallback.filerFileListCallback(multItems, isRefresh);
                }
            }
        }
    }

    /**
     * 数据过滤（二轮除重）
     */
    public static void filterDeletedData(Items items) {
        List<DateCategory> dateCategoryList = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            Object objItem = items.get(i);
            if (objItem instanceof DateCategory) {
                if (i == 0) {
                    if (items.size() == 1) {
                        dateCategoryList.add((DateCategory) items.get(0));
                    }

                    if (items.size() > 1 && (items.get(i + 1) instanceof DateCategory)) {
                        dateCategoryList.add((DateCategory) objItem);
                    }

                }
                if (i > 0) {
                    if (i < items.size() - 1 && (items.get(i + 1) instanceof DateCategory)) {
                        dateCategoryList.add((DateCategory) objItem);
                    }

                    if (i == items.size() - 1) {
                        dateCategoryList.add((DateCategory) objItem);
                    }
                }
            }
        }

        for (DateCategory dateCategory : dateCategoryList) {
            items.remove(dateCategory);
        }
    }
}
