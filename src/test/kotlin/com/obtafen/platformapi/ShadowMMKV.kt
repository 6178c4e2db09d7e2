/*
 * Replaces MMKV's native store with plain maps so platform code can run under Robolectric.
 * `mmkvWithID` builds a real MMKV object without native set-up and tags its shadow with the id.
 * Every read and write then goes through that id's map in `store`. `defaultMMKV` caches one such
 * object, and that object outlives `store.clear()` because `mine` recreates its map on the next
 * access.
 */
package com.obtafen.platformapi

import android.content.Context
import com.tencent.mmkv.MMKV
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * MMKV's store is native code built for devices only; under Robolectric this keeps the default
 * store and those opened by id in memory (each apart: clearAll empties its own), with the members
 * the platform managers use. `store.clear()` empties them all.
 */
@Implements(MMKV::class)
class ShadowMMKV {
    companion object {
        /**
         * Keyed first by store id, then by value key; public so tests can empty it or drop keys,
         * as `PlatformSession.signIn` does with the `_nodeBaseUrl` entries.
         */
        val store = HashMap<String, HashMap<String, Any?>>()
        private var instance: MMKV? = null

        @JvmStatic
        @Implementation
        fun initialize(context: Context): String = context.filesDir.absolutePath + "/mmkv"

        @JvmStatic
        @Implementation
        fun defaultMMKV(): MMKV = instance ?: mmkvWithID("mmkv.default").also { instance = it }

        @JvmStatic
        @Implementation
        fun mmkvWithID(mmapID: String): MMKV = ReflectionHelpers.callConstructor(
            MMKV::class.java, ClassParameter.from(Long::class.javaPrimitiveType, 1L)
        ).also { Shadow.extract<ShadowMMKV>(it).id = mmapID }
    }

    private var id = ""
    /**
     * A read on an id not seen yet creates its empty map, so lookups never meet a missing store.
     */
    private val mine get() = store.getOrPut(id) { HashMap() }

    @Implementation
    fun encode(key: String, value: String?): Boolean {
        mine[key] = value
        return true
    }

    @Implementation
    fun encode(key: String, value: Boolean): Boolean {
        mine[key] = value
        return true
    }

    @Implementation
    fun encode(key: String, value: Int): Boolean {
        mine[key] = value
        return true
    }

    /**
     * A missing key or a stored null gives `defaultValue`.
     */
    @Implementation
    fun decodeInt(key: String, defaultValue: Int): Int = mine[key] as Int? ?: defaultValue

    @Implementation
    fun decodeInt(key: String): Int = decodeInt(key, 0)

    @Implementation
    fun decodeString(key: String, defaultValue: String?): String? = mine[key] as String? ?: defaultValue

    @Implementation
    fun decodeString(key: String): String? = decodeString(key, null)

    @Implementation
    fun decodeBool(key: String, defaultValue: Boolean): Boolean = mine[key] as Boolean? ?: defaultValue

    @Implementation
    fun decodeBool(key: String): Boolean = decodeBool(key, false)

    @Implementation
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = decodeBool(key, defaultValue)

    /**
     * Empties only this id's map; the other stores keep their values.
     */
    @Implementation
    fun clearAll() = mine.clear()

    @Implementation
    fun removeValuesForKeys(arrKeys: Array<String>) {
        arrKeys.forEach { mine.remove(it) }
    }

    /**
     * Does nothing, since `store` is the only copy there is.
     */
    @Implementation
    fun clearMemoryCache() {
    }
}
