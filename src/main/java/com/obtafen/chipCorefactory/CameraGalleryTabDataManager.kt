/*
 * Keeps four in-memory lists of MediaInfo, one for all files and one each for the video, photo and
 * lock categories. Each list has the same set of operations: cache replaces its contents, a getter
 * hands it out, have reports whether it is non-empty, clean empties it, and remove drops entries
 * by name. The getters return the live list typed as List and not a copy, so callers see every
 * later change made here.
 */
package com.obtafen.chipCorefactory

import com.obtafen.chipCorefactory.model.MediaInfo

object CameraGalleryTabDataManager {
    /**
     * The allFileCache property exposes this same list object read-only.
     */
    var allFileCacheList = mutableListOf<MediaInfo>()
    private var videoCateFileCacheList= mutableListOf<MediaInfo>()
    private var photoCateFileCacheList= mutableListOf<MediaInfo>()
    private var lockCateFileCacheList= mutableListOf<MediaInfo>()

    /**
     * Returns the backing list itself, so a caller holding it sees later cacheAllFile, clean and
     * remove calls take effect.
     */
    val allFileCache: List<MediaInfo>
        get() = allFileCacheList

    /**
     * Refills the existing list in place instead of assigning a new one, so references handed out
     * earlier by allFileCache or the getters stay valid and show the new contents.
     */
    fun cacheAllFile(allMediaInfoList: List<MediaInfo>) {
        allFileCacheList.clear()
        allFileCacheList.addAll(allMediaInfoList)
    }

    fun cacheVideoCateFile(videoCateMediaInfoList: List<MediaInfo>) {
        videoCateFileCacheList.clear()
        videoCateFileCacheList.addAll(videoCateMediaInfoList)
    }

    fun cachePhotoCateFile(photoCateMediaInfoList: List<MediaInfo>){
        photoCateFileCacheList.clear()
        photoCateFileCacheList.addAll(photoCateMediaInfoList)
    }

    fun cacheLockCateFile(lockCateMediaInfoList: List<MediaInfo>){
        lockCateFileCacheList.clear()
        lockCateFileCacheList.addAll(lockCateMediaInfoList)
    }

    fun getVideoFileCache(): List<MediaInfo> {
        return videoCateFileCacheList
    }

    fun getPhotoFileCache(): List<MediaInfo> {
        return photoCateFileCacheList
    }

    fun getLockFileCache(): List<MediaInfo> {
        return lockCateFileCacheList
    }

    /**
     * The list is never null, so this is true once a non-empty list has been cached and not since
     * cleared or fully removed.
     */
    fun haveAllCateFileCache(): Boolean {
        return !allFileCacheList.isNullOrEmpty()
    }

    fun haveVideoCateFileCache(): Boolean {
        return !videoCateFileCacheList.isNullOrEmpty()
    }

    fun havePhotoCateFileCache(): Boolean {
        return  !photoCateFileCacheList.isNullOrEmpty()
    }

    fun haveLockCateFileCache(): Boolean {
        return !lockCateFileCacheList.isNullOrEmpty()
    }

    fun cleanAllCateFileCache() {
        allFileCacheList.clear()
    }

    fun cleanVideoCateFileCache() {
        videoCateFileCacheList.clear()
    }

    fun cleanPhotoCateFileCache() {
        photoCateFileCacheList.clear()
    }

    fun cleanLockCateFileCache() {
        lockCateFileCacheList.clear()
    }

    /**
     * Matches on name alone: only the first entry whose name equals the argument's is removed, any
     * later entries with the same name stay, and no match leaves the list unchanged.
     */
    fun removeAllCateFile(mediaInfo: MediaInfo) {
        allFileCacheList.firstOrNull { it.name == mediaInfo.name }?.also {
            allFileCacheList.remove(it)
        }
    }

    /**
     * Delegates item by item, so each input name removes at most one entry and the cache is
     * scanned once per item.
     */
    fun removeAllCateFile(mediaInfos: List<MediaInfo>) {
        for (mediaInfo in mediaInfos) {
            removeAllCateFile(mediaInfo)
        }
    }

    /**
     * Same name-based, first-match-only removal as for the all-files list.
     */
    fun removeVideoCateFile(mediaInfo: MediaInfo) {
        videoCateFileCacheList.firstOrNull { it.name == mediaInfo.name }?.also {
            videoCateFileCacheList.remove(it)
        }
    }

    fun removeVideoCateFile(mediaInfos: List<MediaInfo>) {
        for (mediaInfo in mediaInfos) {
            removeVideoCateFile(mediaInfo)
        }
    }

    /**
     * Same name-based, first-match-only removal as for the all-files list.
     */
    fun removePhotoCateFile(mediaInfo: MediaInfo) {
        photoCateFileCacheList.firstOrNull { it.name == mediaInfo.name }?.also {
            photoCateFileCacheList.remove(it)
        }
    }

    fun removePhotoCateFile(mediaInfos: List<MediaInfo>) {
        for (mediaInfo in mediaInfos){
            removePhotoCateFile(mediaInfo)
        }
    }

    /**
     * Same name-based, first-match-only removal as for the all-files list.
     */
    fun removeLockCateFile(mediaInfo: MediaInfo) {
        lockCateFileCacheList.firstOrNull { it.name == mediaInfo.name }?.also {
            lockCateFileCacheList.remove(it)
        }
    }

    fun removeLockCateFile(mediaInfos: List<MediaInfo>) {
        for (mediaInfo in mediaInfos){
            removeLockCateFile(mediaInfo)
        }
    }

}
