package com.obtafen.fastui.dialog.listener

import com.obtafen.fastui.dialog.SuperDialog
import com.obtafen.fastui.dialog.ViewHolder

/**
 * Binds a [SuperDialog]'s inflated layout once its view exists; holder looks views up by id.
 */
interface ViewConvertListener {
    fun convertView(holder: ViewHolder, dialog: SuperDialog)
}
