/*
 * Wraps local files as multipart form-data parts named by the given field, each using the file's
 * own name as its filename. The Kotlin extensions take a content type that defaults to
 * multipart/form-data, while the create functions fix that type for Java callers. Through JvmName,
 * Java sees all of them as PartFactory.create overloads, told apart by receiver and argument
 * count.
 */
@file:JvmName("PartFactory")

package com.net.rxhttp.body

import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Description: kotlin中扩展函数,当把文件上传到网络时使用,文件变成 MultipartBody.Part
 */
@JvmName("create")
fun String.toPart(name: String, contentType: String = "multipart/form-data"): MultipartBody.Part {
    val file = File(this)
    // The file is opened only when the body is written, not here. An unparseable content type
    // gives a body with no media type.
    return file.asRequestBody(contentType.toMediaTypeOrNull())
        .let { MultipartBody.Part.createFormData(name, file.name, it) }
}

@JvmName("create")
fun File.toPart(name: String, contentType: String = "multipart/form-data"): MultipartBody.Part {
    return this.asRequestBody(contentType.toMediaTypeOrNull())
        .let { MultipartBody.Part.createFormData(name, this.name, it) }
}

@JvmName("create")
fun List<String>.toPartList(
    name: String,
    contentType: String = "multipart/form-data"
): List<MultipartBody.Part> {
    val list = ArrayList<MultipartBody.Part>()
    // One part per path, in list order, all under the same field name; an empty list yields an
    // empty list.
    for (item in this) {
        val file = File(item)
        val build = file.asRequestBody(contentType.toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData(name, file.name, build)
        list.add(part)
    }
    return list
}

/**
 * java中使用
 */
fun String.create(name: String): MultipartBody.Part {
    val file = File(this)
    return file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        .let { MultipartBody.Part.createFormData(name, file.name, it) }
}

fun File.create(name: String): MultipartBody.Part {
    return this.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        .let { MultipartBody.Part.createFormData(name, this.name, it) }
}


fun List<String>.create(name: String): List<MultipartBody.Part> {
    val list = ArrayList<MultipartBody.Part>()
    for (item in this) {
        val file = File(item)
        val build = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData(name, file.name, build)
        list.add(part)
    }
    return list
}
