/*
 * Computes a file's MD5 by streaming its bytes through MessageDigest in 8192-byte chunks, so the
 * whole file is never held in memory at once.
 */
package com.obtafen.customerservice.utils

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

object FileUtils {

    /**
     * MD5 of the file's bytes as 32 lower-case hex digits; null when the file cannot be read.
     */
    @JvmStatic
    fun getFileMD5Str(file: File): String? {
        // Directories and missing paths give null before any stream is opened.
        if (!file.isFile) return null
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read != -1) {
                    // Only the bytes filled this round are hashed, since the last chunk is usually
                    // shorter than the buffer.
                    digest.update(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
