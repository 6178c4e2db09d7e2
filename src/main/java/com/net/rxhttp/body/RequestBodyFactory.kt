/*
 * Builds OkHttp request bodies from strings, Gson-serialized objects, files or key-value pairs.
 * JSON is the default content type, and files default to multipart/form-data. The create functions
 * repeat these builds with fixed types for Java callers.
 */
@file:JvmName("RequestBodyFactory")

package com.net.rxhttp.body

import com.google.gson.Gson
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

@JvmName("create")
fun String.toRequestBody(contentType: String = "application/json"): RequestBody {
    // The inner call passes a MediaType?, so it resolves to OkHttp's extension rather than
    // recursing into this one.
    return this.toRequestBody(contentType.toMediaTypeOrNull())
}

@JvmName("create")
fun Any.toRequestBody(contentType: String = "application/json"): RequestBody {
    return Gson().toJson(this).toRequestBody(contentType.toMediaTypeOrNull())
}

@JvmName("create")
fun File.asRequestBody(contentType: String = "multipart/form-data"): RequestBody {
    return this.asRequestBody(contentType.toMediaTypeOrNull())
}

@JvmName("create")
inline fun jsonBodyOf(
    vararg params: Pair<String, Any>,
    block: HashMap<String, Any>.() -> Unit = {}
): RequestBody {
    // The pairs seed the map, then block may add, change or remove entries before serialization;
    // with a duplicate key, the last pair wins.
    val map: HashMap<String, Any> = hashMapOf(*params)
    map.block()
    val data = Gson().toJson(map)
    return data.toRequestBody("application/json".toMediaTypeOrNull())
}

/**
 * java中使用
 */
fun String.create(): RequestBody {
    return this.toRequestBody("application/json".toMediaTypeOrNull())
}

fun create(vararg params: Pair<String, Any>): RequestBody {
    val map: HashMap<String, Any> = hashMapOf(*params)
    val data = Gson().toJson(map)
    return data.toRequestBody("application/json".toMediaTypeOrNull())
}

fun File.create(): RequestBody {
    return this.asRequestBody("multipart/form-data".toMediaTypeOrNull())
}
