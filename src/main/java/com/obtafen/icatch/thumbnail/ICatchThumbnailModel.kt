/*
 * Describes one camera file's thumbnail request for Glide; toString builds the iCatch_thumb: key
 * that the loaders parse and cache by.
 */
package com.obtafen.icatch.thumbnail

class ICatchThumbnailModel(
    val fid:Int = -1,
    val fileType: Int,
    val fileName: String,
    val fileSize: Long,
    val fileTimeStamp: Long
) {
    // 重写toString，作为缓存的key用
    override fun toString(): String {
        return "iCatch_thumb:${fid}@fileType=${fileType}&fileName=${fileName}&fileSize=${fileSize}&fileTimeStamp=${fileTimeStamp}"
    }

    override fun equals(other: Any?): Boolean {

        if (fid == -1){
            return false
        }
        if (other is ICatchThumbnailModel) {
            // Models match when fid, name, size and timestamp agree; fileType is not compared.
            return other.fid == fid &&
            other.fileName == fileName &&
            other.fileSize == fileSize &&
                    other.fileTimeStamp == fileTimeStamp

        }
        return false
    }

    override fun hashCode(): Int {

        if (fid == -1){
            return 0
        }

        // The hash comes from the full key string, fileType included, while every model with fid
        // -1 hashes to 0.
        return this.toString().hashCode()
    }
}
