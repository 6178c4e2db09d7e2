package com.obtafen.customerservice.databean

/**
 * One media folder: name is the folder's path, size the number of media files in it, cover the
 * path of its newest file.
 */
data class FolderBean(val name: String, var size: Int, val cover: String)
