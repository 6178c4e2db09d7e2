/*
 * Loads the shortcut menu items for a chip from a JSON asset and parses them with Gson on the IO
 * dispatcher. The asset name is the chip name in lowercase, so a chip named ABC reads
 * shortcut_menu/abc.json. Any failure, such as a missing asset or malformed JSON, returns an empty
 * list instead of throwing.
 */
package com.obtafen.actioncamera.compat.ui.camera.control

import android.content.Context
import com.obtafen.coreManager.Chip
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import m.mifan.acase.ui.shortcutmenu.Item

object ShortcutMenuData {

    private fun getReader(context: Context, name: String): Reader {
        return context.resources.assets.open("shortcut_menu/$name").reader()
    }

    suspend fun get(chip: Chip, context: Context): List<Item> {
        val appCx = context.applicationContext
        return withContext(Dispatchers.IO) {
            try {
                val token: Type = object : TypeToken<List<Item>>() {}.type
                val gson = Gson()
                // use closes the reader even when parsing throws.
                getReader(appCx, "${chip.name.toLowerCase()}.json").use { reader -> gson.fromJson<List<Item>>(reader, token) }
            } catch (e: Exception) {
                emptyList<Item>()
            }
        }
    }

}
