package com.solvafen.core

import com.solvafen.core.dialog.ShowTipStyle

/**
 * Sent when a screen needs a connected camera to go on: from names the screen, showStyle is a
 * ShowTipStyle value saying how the tip is shown.
 */
class TipNeedConnectDevEventChannel(val from: String, @ShowTipStyle val showStyle: Int)
