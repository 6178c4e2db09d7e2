/*
 * Streams a response body into a file at the given path, closes both, and returns that file.
 */
package com.net.rxhttp.body

import java.io.File
import java.io.FileOutputStream
import okhttp3.ResponseBody

fun ResponseBody.toFile(pathname: String): File {
    val file = File(pathname)
    this.use {
        val intputStream = this.byteStream()
        FileOutputStream(file).use { fos ->
            intputStream.copyTo(fos)
        }
    }
    return file
}
