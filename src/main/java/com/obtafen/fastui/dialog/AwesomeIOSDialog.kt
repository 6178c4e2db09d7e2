package com.obtafen.fastui.dialog

/**
 * Adds no behaviour; both constructors forward unchanged to RxDialog.
 */
class AwesomeIOSDialog:RxDialog{
    constructor():super()
    constructor(themeId: Int) : super(themeId)

}
