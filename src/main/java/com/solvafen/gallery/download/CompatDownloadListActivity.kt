/*
 * Shows the list of pending device downloads. On creation it queues any media passed in the
 * launching intent, fetches the not-downloaded list through viewModel.launchIO and fills the list
 * on the main thread. Download status and progress events from DeviceProxy are pushed into the
 * adapter. Back navigation, device loss and SD card removal each decide whether downloads are
 * paused, cancelled or left running, depending on whether HTTP download is supported.
 */
package com.solvafen.gallery.download

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.dialog.DownloadDialogs
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.DownloadLiveDataManager
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CompatDownloadListActivity : BaseUIDownloadActivity<CompatDownloadViewModel>() {

    private val TAG = "CompatDownloadListActivity"

    /**
     * Builds the view model by reflection through its (LifecycleOwner, Context) constructor,
     * passing this activity as both; changing that parameter list makes getConstructor throw
     * NoSuchMethodException at runtime.
     */
    override fun bindViewModel(): CompatDownloadViewModel {
        return CompatDownloadViewModel::class.java
            .getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        viewTitlebar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Without a device connection the list is shown empty and no download, fetch or event
        // observation is started.
        if (!DeviceConnectManager.isConnected()) {
            setupRecyclerViewData(mutableListOf())
            return
        }

        // Reads the list stored by openDownloadDialogActivity under the same key; that launcher
        // always supplies a list, empty by default.
        val waitDownloadFileList = (intent?.extras?.getSerializable("waitDownloadFileList") as MutableList<MediaInfo>)

        if (waitDownloadFileList.isNotEmpty()) {
            // Only a non-empty list is handed to DeviceProxy to download.
            DeviceProxy.download("", waitDownloadFileList)
        }

        // The list stays hidden behind the loading indicator until the not-downloaded list
        // arrives, in both branches below.
        showLoading()
        viewRecyclerView.visibility = View.INVISIBLE

        viewModel.launchIO {
            // For the ICatch chip the list is fetched at once and made visible before its data is
            // set; for any other chip the fetch starts after 1800 ms and the list is revealed 200
            // ms after its data is set, so loading lasts at least about 2 seconds.
            if (ChipManager.getInstance().supportChip == SupportChip.ICatch) {
                val notDownloadedList = DeviceProxy.requestNotDownloadedList()

                // setupRecyclerViewData and view visibility are touched only inside
                // launch(Dispatchers.Main).
                launch(Dispatchers.Main) {
                    viewRecyclerView.visibility = View.VISIBLE
                    setupRecyclerViewData(notDownloadedList)
                    dismissLoading()
                }
            } else {
                delay(1800)
                val notDownloadedList = DeviceProxy.requestNotDownloadedList()

                launch(Dispatchers.Main) {
                    setupRecyclerViewData(notDownloadedList)
                    delay(200)
                    viewRecyclerView.visibility = View.VISIBLE
                    dismissLoading()
                }

            }
        }

        // Status events are matched to rows by file name, with a null name passed as an empty
        // string, while progress events are matched by path; both are logged first.
        DeviceProxy.observerDownloadEventListener(
            this,
            downloadStatusCallback = object : DownloadStatusCallback {
                override fun updateDownloadStatus(downloadState: DownloadLiveDataManager.DownloadState) {
                    val fileName: String? = downloadState.fileName;
                    val resourcePath: String? = downloadState.resourcePath;
                    val status: Int = downloadState.status;
                    Log.i(TAG, "下载状态[updateDownloadStatus] :" + status + " fileName:" + fileName + "  resourcePath: " + resourcePath + "  downLoadStatus: " + status);
                    adapter.updateStateByName(fileName.orEmpty(),status)
                }

                override fun updateDownloadingSpeedProgress(downloadingSpeedProgress: DownloadLiveDataManager.DownloadingSpeedProgress) {
                    Log.i(TAG, "下载进度[updateDownloadingSpeedProgress] : downloadingSpeedProgress:$downloadingSpeedProgress");
                    adapter.updateDownloadingProgress(
                        downloadingSpeedProgress.path,
                        downloadingSpeedProgress.state,
                        downloadingSpeedProgress.downloadingSpeed,
                        downloadingSpeedProgress.progress,
                        downloadingSpeedProgress.receiveSize,
                        downloadingSpeedProgress.totalSize
                    )
                }
            })
    }

    /**
     * On lost connection, HTTP-capable devices have all downloads paused, while other transports
     * have them cancelled.
     */
    override fun deviceLostConnected() {
        super.deviceLostConnected()
        if (DeviceProxy.supportHttpDownload()) {
            DeviceProxy.pauseAllDownload();
        } else {
            DeviceProxy.cancelAllDownload();
        }
    }

    /**
     * Same pause-or-cancel choice as deviceLostConnected, applied when the SD card is removed.
     */
    override fun sdcardRemovedEvent() {
        super.sdcardRemovedEvent()
        if (DeviceProxy.supportHttpDownload()) {
            DeviceProxy.pauseAllDownload();
        } else {
            DeviceProxy.cancelAllDownload();
        }
    }

    /**
     * Only an active non-HTTP download on a connected device with tasks listed asks for
     * confirmation; confirming cancels everything and finishes this activity after the view
     * model's delay, every other case closes immediately.
     */
    override fun onBackPressed() {
        //没有下载任务，直接关闭界面
        if (downloadTaskList.isEmpty()) {
            super.onBackPressed()
            return
        }

        //判断设备是否连接，没有连接就不需要停止下载，直接关闭界面
        if (!DeviceConnectManager.isConnected()) {
            super.onBackPressed()
            return
        }
        //如果是 Http 下载，不需要取消所有下载
        if (DeviceProxy.supportHttpDownload()) {
            super.onBackPressed()
            return
        }
        //非http下载，判断下载任务是否执行中，如果已经停止则不需要提醒
        if (!DeviceProxy.isDownloadWorking()) {
            super.onBackPressed()
            return
        }

        DownloadDialogs.tipDownloading(supportFragmentManager) {
            viewModel.manualCancelAllDownload(this)
        }
    }

    companion object {
        /**
         * 打开下载对话框
         * @param waitDownloadFileList 等待下载的数据
         */
        fun openDownloadDialogActivity(context: Context, waitDownloadFileList: MutableList<MediaInfo> = mutableListOf()) {
            // The list goes into a Bundle as Serializable under the key onViewCreated reads; the
            // default empty list opens the screen without queuing new downloads.
            val intent = Intent(context, CompatDownloadListActivity::class.java)
            val bundle = Bundle().apply {
                putSerializable("waitDownloadFileList", waitDownloadFileList as Serializable)
            }

            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
