package m.mifan.acase.ui.shortcutmenu

import com.google.gson.annotations.SerializedName

/**
 * One shortcut setting of the control screen (read from assets/shortcut_menu/<chip>.json): key is
 * the camera's setting key, icon the drawable name, entry its choices; value is the choice the
 * camera has now.
 */
class Item(
    val key: String = "",
    val icon: String = "",
    // the families' menu files (shared with their chip cores) name the choices paramEntry
    @field:SerializedName(value = "entry", alternate = ["paramEntry"]) val entry: List<Entry> = emptyList()
) {
    var value: String = ""

    override fun toString(): String = "Item(key=$key, value=$value, entries=${entry.size})"
}
