/*
 * Event posted after files are deleted from the camera, carrying a selection flag and the list of
 * deleted file names.
 */
package com.obtafen.actioncamera.rxEvents;

import java.util.ArrayList;

/**
 * 从相机中删除文件成功后，发出此事件给订阅者, 携带被删除的文件名集合
 */
public class NotifyDeleteCameraFilesSuc {
    public boolean bySelect;
    public ArrayList<String> delectListFileName;
    public NotifyDeleteCameraFilesSuc(boolean bySelect, ArrayList<String> delectListFileName){
        this.bySelect = bySelect;
        this.delectListFileName = delectListFileName;
    }

}
