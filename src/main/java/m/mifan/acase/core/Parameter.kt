package m.mifan.acase.core

/**
 * One camera setting as the preference screens show it. uiType: 1 list, 2 switch, 4 SD card
 * format, 5 reset, 6 read-only text. items are the choices of a list: key is what is sent to the
 * camera, value is the name shown.
 */
class Parameter(
    val key: String,
    val title: String,
    val uiType: Int,
    val value: String,
    val items: List<Item> = emptyList(),
    val enable: Boolean = true
) {
    class Item(val key: String, val value: String)

    companion object {
        const val UI_LIST = 1
        const val UI_SWITCH = 2
        const val UI_FORMAT = 4
        const val UI_RESET = 5
        const val UI_TEXT = 6
    }
}
