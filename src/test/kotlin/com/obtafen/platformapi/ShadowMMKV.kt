package com.obtafen.platformapi

import android.content.Context
import com.tencent.mmkv.MMKV
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * MMKV's store is native code built for devices only; under Robolectric this keeps the default
 * store in memory, with the members the platform managers use.
 */
@Implements(MMKV::class)
class ShadowMMKV {
    companion object {
        val store = HashMap<String, Any?>()
        private var instance: MMKV? = null

        @JvmStatic
        @Implementation
        fun initialize(context: Context): String = context.filesDir.absolutePath + "/mmkv"

        @JvmStatic
        @Implementation
        fun defaultMMKV(): MMKV = instance ?: ReflectionHelpers.callConstructor(
            MMKV::class.java, ClassParameter.from(Long::class.javaPrimitiveType, 1L)
        ).also { instance = it }
    }

    @Implementation
    fun encode(key: String, value: String?): Boolean {
        store[key] = value
        return true
    }

    @Implementation
    fun encode(key: String, value: Boolean): Boolean {
        store[key] = value
        return true
    }

    @Implementation
    fun encode(key: String, value: Int): Boolean {
        store[key] = value
        return true
    }

    @Implementation
    fun decodeInt(key: String, defaultValue: Int): Int = store[key] as Int? ?: defaultValue

    @Implementation
    fun decodeInt(key: String): Int = decodeInt(key, 0)

    @Implementation
    fun decodeString(key: String, defaultValue: String?): String? = store[key] as String? ?: defaultValue

    @Implementation
    fun decodeString(key: String): String? = decodeString(key, null)

    @Implementation
    fun decodeBool(key: String, defaultValue: Boolean): Boolean = store[key] as Boolean? ?: defaultValue

    @Implementation
    fun decodeBool(key: String): Boolean = decodeBool(key, false)

    @Implementation
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = decodeBool(key, defaultValue)

    @Implementation
    fun clearAll() = store.clear()

    @Implementation
    fun clearMemoryCache() {
    }
}
