/*
 * Ten run status codes, 0 to 9, for the recorder; the annotation has SOURCE retention, so only its
 * int constants reach compiled code, inlined where they are used.
 */
package com.obtafen.hisicore.oldCGI;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//设备当前运行的DvState状态
@Retention(RetentionPolicy.SOURCE)
public @interface DvState {
    int DVStatusLoopRecordStart = 0;         // 定时视频
    int DVStatusRecordStart = 1;             //视频
    int DVStatusTimelapseStart = 2;          // 延时录影启动
    int DVStatusTimerStart = 3;              // 摄影启动
    int DVStatusRecordStop = 4;              // 视频结束
    int DVStatusTimelapseStop = 5;           // 延时摄影结束
    int DVStatusTimerStop = 6;               // 摄影结束
    int DVStatusIDLE = 7;                    // 空闲
    int DVStatusRecordTimelapse = 8;         // 延时录影
    int DVStatusNone = 9;                    // 空
}
