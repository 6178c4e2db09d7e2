/*
 * View model that loads one page of media from the camera card through the inherited case and
 * scope. It converts each Media into a FileInfoBean and pushes three lists (all, videos, images)
 * to the SDGalleryViewContract view. The event field must be assigned before loadMediaFiles runs.
 */
package com.obtafen.actioncamera.compat.ui.camera.album

import androidx.lifecycle.LifecycleOwner
import android.content.Context

import com.obtafen.actioncamera.compat.ui.viewmodel.CaseViewModel
import com.obtafen.coreManager.contract.SDGalleryViewContract
import com.obtafen.coreManager.dataModel.FileInfoBean

import kotlinx.coroutines.launch

import m.mifan.acase.core.Media
import m.mifan.acase.core.format

class CameraAlbumViewModel(lifecycleOwner: LifecycleOwner, context: Context): CaseViewModel(lifecycleOwner, context){

    /**
     * Must be set before loadMediaFiles; a coroutine that reaches it first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var event: SDGalleryViewContract.View

    fun loadMediaFiles(pageNum: Int) {
        scope.launch {
            // The first argument is -1 and the second is the requested page.
            val mediaFiles = case.getMediaFiles(-1,pageNum)

            val videoFileList = ArrayList<FileInfoBean>()
            val imageFileList = ArrayList<FileInfoBean>()
            val multFileList = ArrayList<FileInfoBean>()

            mediaFiles.forEach {
                val fileInfoBean = toFileInfoBean(it)
                // type 2 is a video, everything else is treated as an image
                when(it.type) {
                    2 ->{
                        videoFileList.add(fileInfoBean)
                    }
                    else -> {
                        imageFileList.add(fileInfoBean)
                    }
                }
                // Every item also goes into the combined list, so it holds as many entries as the
                // video and image lists together.
                multFileList.add(fileInfoBean)
            }

            // The false flag is passed unchanged to all three render calls.
            event.renderMultFileList(multFileList,false)
            event.renderVideoFileList(videoFileList,false)
            event.renderImageFileList(imageFileList,false)


            // An empty page, for example when page 3 returns nothing, tells the view there is no
            // more data to load.
            if(videoFileList.isEmpty() && imageFileList.isEmpty()){
                event.loadmoreEnd(true)
            }

        }
    }

    private fun toFileInfoBean(media: Media): FileInfoBean{
        val fileInfoBean = FileInfoBean()
        // The date is formatted as year/month/day, for example 2021/07/04.
        fileInfoBean.create_ymd = media.date.format("yyyy/MM/dd")
        fileInfoBean.isCompat = true
        fileInfoBean.thumbUrl = media.thumbUrl
        fileInfoBean.sourceUrl = media.source
        fileInfoBean.type = media.type
        fileInfoBean.path = media.path
        fileInfoBean.size = media.size.toString()
        fileInfoBean.time = media.duration.toString()
        return fileInfoBean
    }

    /**
     * Same mapping as toFileInfoBean, applied to a whole list, but loadMediaFiles does not call
     * it.
     */
    private fun toFileInfoBeanList(medias: List<Media>): List<FileInfoBean>{
        return medias.map { media ->
            FileInfoBean().apply {
                create_ymd = media.date.format("yyyy/MM/dd")
                isCompat = true
                thumbUrl = media.thumbUrl
                sourceUrl = media.source
                type = media.type
                path = media.path
                size = media.size.toString()
                time = media.duration.toString()
            }
        }
    }

}
