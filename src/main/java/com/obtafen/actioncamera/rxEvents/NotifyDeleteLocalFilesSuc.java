/*
 * Event posted after local files are deleted, carrying a selection flag and the names of the
 * deleted files.
 */
package com.obtafen.actioncamera.rxEvents;

import java.util.ArrayList;

/**
 * 删除本地文件成功时发出此事件
 */
public class NotifyDeleteLocalFilesSuc {
    public boolean bySelect = true;//默认true
    public ArrayList<String> deletedFileNames;
    public NotifyDeleteLocalFilesSuc(boolean bySelect, ArrayList<String> deletedFileNames){
        this.bySelect = bySelect;
        this.deletedFileNames = deletedFileNames;
    }
}
