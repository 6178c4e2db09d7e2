package m.mifan.acase.ui.shortcutmenu

/**
 * One choice of a shortcut setting: icon is the drawable name shown, key the value sent to the
 * camera.
 */
class Entry(val icon: String = "", val key: String = "")
