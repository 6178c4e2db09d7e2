package m.mifan.acase.core

import com.obtafen.coreManager.dataModel.WorkMode

/**
 * What the camera is doing when a control screen opens: its current work mode, whether it records
 * (and for how many seconds already), whether a time-lapse capture runs, the SD card, the
 * resolution of the mode and the modes it offers.
 */
class WorkState(
    val mode: String,
    val recording: Boolean,
    val recTime: Int,
    val captureWorking: Boolean,
    val hasSdcard: Boolean,
    val res: String,
    val workModeList: List<WorkMode>
)
