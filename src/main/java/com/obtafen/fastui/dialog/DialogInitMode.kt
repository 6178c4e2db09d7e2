/*
 * Lists three modes in which a dialog can be initialised.
 */
package com.obtafen.fastui.dialog

enum class DialogInitMode {
    NORMAL,DRAW_COMPLETE,LAZY
}
