/*
 * Glide model loader that turns an IcatchThumbnailModel into a stream of thumbnail bytes read from
 * the connected camera case. buildLoadData keys the cache on the model itself, so Glide matches
 * entries through the model's equals and hashCode, and gives a new fetcher only the file id. The
 * fetcher asks CameraCompat for the current case and reads the thumbnail synchronously when
 * loadData runs. Factory creates a new loader on every build, and registering Factory with Glide
 * is what routes these models here.
 */
package com.obtafen.actioncamera.compat.ui.camera.album.icatch

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey

import java.io.ByteArrayInputStream
import java.io.InputStream

import m.mifan.acase.core.CameraCompat
import m.mifan.acase.icatch.IcatchCase

class IcatchThumbnailLoader : ModelLoader<IcatchThumbnailModel, InputStream> {

    override fun buildLoadData(
        model: IcatchThumbnailModel,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> = ModelLoader.LoadData(ObjectKey(model), IcathDataFetcher(model.fid))

    /**
     * Every model is accepted, including fid -1; that case is rejected later, inside loadData.
     */
    override fun handles(model: IcatchThumbnailModel): Boolean = true

    class IcathDataFetcher(private val fid: Int) : DataFetcher<InputStream> {

        private var data: InputStream? = null

        override fun cleanup() {
            try {
                data?.run {
                    close()
                }
                data = null
            } catch (e: Exception) {
                // ignored
            }
        }

        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        override fun getDataSource(): DataSource = DataSource.LOCAL

        override fun cancel() {
        }

        /**
         * Each call ends in exactly one callback: onDataReady with the bytes, or onLoadFailed.
         */
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            if (fid == -1) {
                callback.onLoadFailed(Exception("icath 缩略图获取：fid = -1"))
            } else {
                val caze = CameraCompat.getCase()
                // The load fails if the current case is not an IcatchCase or if getThumbnail
                // returns null.
                val data = if (caze is IcatchCase) caze.getThumbnail(fid) else null
                if (data != null) {
                    callback.onDataReady(ByteArrayInputStream(data))
                } else {
                    callback.onLoadFailed(Exception("icath 缩略图获取：data = null"))
                }
            }
        }
    }

    class Factory : ModelLoaderFactory<IcatchThumbnailModel, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<IcatchThumbnailModel, InputStream> {
            return IcatchThumbnailLoader()
        }

        override fun teardown() {
        }
    }
}
