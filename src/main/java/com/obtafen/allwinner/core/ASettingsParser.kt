/*
 * Builds per-work-mode setting lists from two XML documents fetched with Jsoup. The items document
 * gives titles and mode names in its string entries and option lists in its string-array entries.
 * The keys document lists, in one string-array per mode, the setting keys for that mode.
 * getModeByKey turns each array name into a mode number, and each key is joined with its title and
 * options into a Setting. Any failure yields empty maps instead of an exception.
 */
package com.obtafen.allwinner.core

import java.net.URL

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class ASettingsParser {

    /**
     * keyIndex is the key's position inside its mode array. value is declared in the body, so the
     * generated equals, hashCode and toString leave it out, and callers fill it in later.
     */
    data class Setting(val title: String, val key: String, val keyIndex: Int, val items: List<String>) {
        var value = ""
    }

    /**
     * Pairs each work mode with the string name of its label in the items document;
     * parseSettingList turns these into display text.
     */
    private val modes = mapOf(
            WORK_MODE_VIDEO_NORMAL to "mode_normal_rec",
            WORK_MODE_VIDEO_SLOW to "mode_slowly_rec",
            WORK_MODE_VIDEO_LOOP to "mode_loop_rec",
            WORK_MODE_VIDEO_TIMELAPSE to "mode_timelapse_rec",
            WORK_MODE_PHOTO_NORMAL to "mode_normal_pic",
            WORK_MODE_PHOTO_TIMER to "mode_timing_pic",
            WORK_MODE_PHOTO_AUTO to "mode_auto_pic",
            WORK_MODE_PHOTO_BLURT to "mode_continue_pic"
    )

    /**
     * An unknown array name throws here, and the callers' catch turns that into empty results.
     */
    private fun getModeByKey(key: String): Int {
        return when(key) {
            "photo_normal_setting_keys"    -> WORK_MODE_PHOTO_NORMAL
            "photo_auto_setting_keys"      -> WORK_MODE_PHOTO_AUTO
            "photo_time_setting_keys"      -> WORK_MODE_PHOTO_TIMER
            "photo_burst_setting_keys"     -> WORK_MODE_PHOTO_BLURT
            "record_normal_setting_keys"   -> WORK_MODE_VIDEO_NORMAL
            "record_timelapse_setting_keys"-> WORK_MODE_VIDEO_TIMELAPSE
            "record_slow_setting_keys"     -> WORK_MODE_VIDEO_SLOW
            "record_loop_setting_keys"     -> WORK_MODE_VIDEO_LOOP
            "system_setting_keys"          -> WORK_MODE_SYSTEM
            else -> throw IllegalArgumentException("key:$key , 还没有映射")
        }
    }

    fun parseSettingList(keyXmlUrl: String, itemsXmlUrl: String, defaultItemsXmlUrl: String): Pair<Map<Int, String>, Map<Int, List<Setting>>> {
        // Items load from itemsXmlUrl with a 10 second timeout and fall back to
        // defaultItemsXmlUrl. If both fail, the method returns two empty maps at once.
        val doc: Document = try {
            Jsoup.parse(URL(itemsXmlUrl), 10 * 1000)
        } catch(e: Exception) { try { Jsoup.parse(URL(defaultItemsXmlUrl), 10 * 1000) } catch(e: Exception) { return Pair(mapOf(), mapOf()) } }

        try {
            val itemsMap = mutableMapOf<String, String>()
            val lists    = mutableMapOf<String, MutableList<String>>()
            doc.select("string").forEach {
                itemsMap[it.attr("name")] = it.text()
            }
            doc.select("string-array").forEach {
                val name  = it.attr("name")
                lists[name] = mutableListOf()
                it.children().forEach { item ->
                    lists[name]!!.add(item.text())
                }
            }

            // The keys document has no fallback; a failure to fetch it lands in the catch below.
            val keydoc = Jsoup.parse(URL(keyXmlUrl), 10 * 1000)
            val settingLists = mutableMapOf<Int, List<Setting>>()
            keydoc.select("string-array").forEach { array ->
                val key     = array.attr("name")
                val settings= mutableListOf<Setting>()
                // Arrays that map to the same mode replace each other, so the last one wins. An
                // array with no titled keys still yields an empty list for its mode.
                settingLists[ASettingsParser@getModeByKey(key)] = settings
                array.children().forEachIndexed { index, settingItem ->
                    val sKey = settingItem.text()
                    println("item:$sKey")
                    val sTitle     = itemsMap[sKey] ?: ""
                    // Untitled keys are skipped, but index still counts them: children a, b, c
                    // with b untitled give keyIndex 0 and 2.
                    if(sTitle.isEmpty()) return@forEachIndexed
                    val sItemList  = lists[sKey] ?: listOf()
                    settings.add(Setting(sTitle, sKey, index, sItemList))
                }
            }

            val modes = mutableMapOf<Int, String>()
            // Modes whose name key has no string are left out.
            this.modes.forEach { (mode, nameKey) ->
                itemsMap[nameKey]?.let { modes.put(mode, it) }
            }

            return Pair(modes, settingLists)

        }catch(e: Exception) {
            return Pair(mapOf(), mapOf())
        }
    }
    fun parseForUrl(keyXmlUrl: String, itemsXmlUrl: String, defaultItemsXmlUrl: String): Map<Int, List<Setting>> {
        val doc: Document = try {
            Jsoup.parse(URL(itemsXmlUrl), 10 * 1000)
        } catch(e: Exception) { try { Jsoup.parse(URL(defaultItemsXmlUrl), 10 * 1000) } catch(e: Exception) { return mapOf() } }

        try {
            val itemsMap = mutableMapOf<String, String>()
            val lists    = mutableMapOf<String, MutableList<String>>()
            doc.select("string").forEach {
                itemsMap[it.attr("name")] = it.text()
            }
            doc.select("string-array").forEach {
                val name  = it.attr("name")
                lists[name] = mutableListOf()
                it.children().forEach { item ->
                    lists[name]!!.add(item.text())
                }
            }

            val keydoc = Jsoup.parse(URL(keyXmlUrl), 10 * 1000)
            val settingLists = mutableMapOf<Int, List<Setting>>()
            keydoc.select("string-array").forEach { array ->
                val key     = array.attr("name")
                val settings= mutableListOf<Setting>()
                settingLists[ASettingsParser@getModeByKey(key)] = settings
                array.children().forEachIndexed { index, settingItem ->
                    val sKey       = settingItem.text()
                    // Unlike parseSettingList, untitled keys stay with an empty title, so each
                    // keyIndex equals the Setting's position.
                    val sTitle     = itemsMap[sKey] ?: ""
                    val sItemList  = lists[sKey] ?: listOf()
                    settings.add(Setting(sTitle, sKey, index, sItemList))
                }
            }

            return settingLists

        }catch(e: Exception) {
            return mapOf()
        }
    }

}
