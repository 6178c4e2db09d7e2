/*
 * Annotation whose companion holds two mutable style codes: dialog is 1, activity is 2.
 */
package com.solvafen.core.dialog

annotation class ShowTipStyle {
    companion object {
        var dialog = 1
        var activity = 2
    }
}
