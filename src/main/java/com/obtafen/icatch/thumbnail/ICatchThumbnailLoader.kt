/*
 * Connects ICatchThumbnailModel to Glide: the factory creates the loader, the loader turns each
 * model into a fetcher keyed by the model, and the fetcher supplies the thumbnail bytes. The
 * fetcher parses fid, type, name and size from the model's string form, serves bytes cached in
 * ICatchCore.mmkv under that string when present, and otherwise asks ICatchPreview for the
 * thumbnail and caches the result under the same key. Every load fails at once while
 * CameraALiveDataManager reports a real-time preview stream.
 */
package com.obtafen.icatch.thumbnail

import android.util.Log

import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.logTime
import com.obtafen.icatch.compoment.ICatchPreview
import com.obtafen.icatch.core.ICatchCore
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.icatch.mobilecam.Log.AppLog

import java.io.ByteArrayInputStream
import java.io.InputStream

/**
 * icatch thumbnail
 *
 * ModelLoader<Model, Data> 表示用于获取“模型”的模型加载，提供data
 */
class ICatchThumbnailLoader : ModelLoader<ICatchThumbnailModel, InputStream> {


    class Factory : ModelLoaderFactory<ICatchThumbnailModel, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ICatchThumbnailModel, InputStream> {
            return ICatchThumbnailLoader()
        }

        override fun teardown() {
        }
    }


    override fun buildLoadData(
        model: ICatchThumbnailModel,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // The fetcher parses the model's toString text, while the model object is the Glide key,
        // so its equals and hashCode decide cache hits.
        return ModelLoader.LoadData(ObjectKey(model), ICathDataFetcher(model.toString()))
    }


    override fun handles(model: ICatchThumbnailModel): Boolean {
        return true
    }


    class ICathDataFetcher(private val iCatchmodel: String) : DataFetcher<InputStream> {
        private var data: InputStream? = null

        override fun cleanup() {
            try {
                data?.close()
                data = null
            } catch (e: Exception) {
            }
        }

        override fun cancel() {
        }

        override fun getDataClass(): Class<InputStream> {
            return InputStream::class.java
        }

        override fun getDataSource(): DataSource {
            return DataSource.LOCAL
        }

        override fun loadData(
            priority: Priority,
            callback: DataFetcher.DataCallback<in InputStream>
        ) {
            // During live preview this reports the load as failed without fetching.
            if (CameraALiveDataManager.isRealTimePreviewStream) {
                Log.i("ICatch", "ICatchThumbnailLoader --> 处于预览模式，不加载缩略图")
                callback.onLoadFailed(Exception("icath 缩略图获取：预览模式"))
                return
            }

            Log.i("ICatch", "ICatchThumbnailLoader --> ${CameraALiveDataManager.isRealTimePreviewStream} --> 加载ICatch相册封面Thumbnail中：${iCatchmodel}")

            // 格式: iCatch_thumb:fid@fileType=..&fileName=..&fileSize=..&fileTimeStamp=..
            val fidAndFields = iCatchmodel.substringAfter(":").split("@")
            // Example: iCatch_thumb:12@fileType=1&fileName=a.jpg&fileSize=2048&fileTimeStamp=0
            // gives fid 12, type 1, name a.jpg and size 2048. Each value is the text between the
            // first and second '='. These parses sit outside the try below, so a non-numeric fid
            // or a key with fewer fields throws from loadData instead of calling onLoadFailed.
            val fid = fidAndFields[0].toInt()
            val fields = fidAndFields[1].split("&")
            val fileType = fields[0].split("=")[1]
            val fileName = fields[1].split("=")[1]
            val fileSize = fields[2].split("=")[1]
            val fileTimeStamp = fields[3].split("=")[1]

            // -1 is the model's default fid, so a model built without one fails here before the
            // cache or camera is touched.
            if (fid == -1) {
                callback.onLoadFailed(Exception("icath 缩略图获取：fid = -1"))
                return
            }

            val fileTypeNum = fileType.toInt()

            // The cache key is the whole string, timestamp included, so a changed size or
            // timestamp misses the cache and fetches again.
            val decodeBytes = ICatchCore.mmkv?.decodeBytes(iCatchmodel, null)
            if (decodeBytes != null) {
                callback.onDataReady( decodeBytes.inputStream())
                Log.i("ICatch", "getICatchThumbnailWithIO -- 获取到缓存")

            } else {
                try {
                    // Runs synchronously on the thread Glide uses for this fetcher; a thrown
                    // exception is reported with the same failure message as a null result.
                    val data = ICatchPreview.getICatchThumbnail(fid, fileTypeNum, fileName, fileSize.toLong())
                    logTime("getICatchThumbnail()---end")
                    if (data != null) {
                        // Bytes are stored before being handed on, so later loads of the same key
                        // are served from mmkv.
                        ICatchCore.mmkv?.encode(iCatchmodel,data)
                        callback.onDataReady(ByteArrayInputStream(data))
                    } else {
                        callback.onLoadFailed(Exception("icath 缩略图获取：data = null"))
                    }
                } catch (e: Exception) {
                    AppLog.d("ICatchThumbnailLoader", "ICatchPreview.getICatchThumbnail")
                    e.printStackTrace()
                    callback.onLoadFailed(Exception("icath 缩略图获取：data = null"))
                }
            }
        }
    }
}
