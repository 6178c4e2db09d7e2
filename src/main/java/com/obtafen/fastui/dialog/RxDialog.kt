package com.obtafen.fastui.dialog

import androidx.annotation.StyleRes

/**
 * A [SuperDialog] whose window uses a given theme.
 */
open class RxDialog : SuperDialog {
    constructor() : super()

    constructor(@StyleRes themeId: Int) : super() {
        themeResId = themeId
    }
}
