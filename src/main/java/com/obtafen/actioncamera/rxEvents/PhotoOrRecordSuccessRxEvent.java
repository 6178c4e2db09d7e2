/*
 * Event posted when a photo or recording succeeds, carrying an integer number.
 */
package com.obtafen.actioncamera.rxEvents;

/***
 * 照相/录像成功后的事件通知
 */
public class PhotoOrRecordSuccessRxEvent {
    public int number;

    public PhotoOrRecordSuccessRxEvent(int number){
        this.number = number;
    }
}
